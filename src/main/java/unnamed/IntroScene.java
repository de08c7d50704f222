/*
 * Plays a timed logo sequence and then moves on to the main menu. update counts frames and passes
 * through phases 0 to 3 after fixed counts. At the end of phase 3 it replaces the scene list with
 * a MainMenu and returns 1; otherwise it returns -128. render draws the centred background and
 * then, depending on phase and frame count, the logo images at fixed positions; phase 2 shows only
 * the background. The constructor calls Game.releaseResources before loading any image.
 */
package unnamed;

public final class IntroScene extends Scene {
	private Image background;
	private Image logo0, logo1, logo4, logo2, logo3, logo5, logo51, logo52;
	private byte phase;
	private int frameCounter;
	
	public IntroScene() {
		Game.releaseResources();
		background = Game.loadImage("bg");
		logo4 = Game.loadImage("logo4");
		logo2 = Game.loadImage("logo2");
		logo3 = Game.loadImage("logo3");
		logo5 = Game.loadImage("logo5");
		logo51 = Game.loadImage("logo51");
		logo52 = Game.loadImage("logo52");
		logo0 = Game.loadImage("logo0");
		logo1 = Game.loadImage("logo1");
	}
	
	public final void onEnter() {
	}
	
	private void setPhase(byte phase) {
		// update() still increments after this, so a new phase is first rendered with frameCounter
		// 1.
		frameCounter = 0;
		this.phase = phase;
	}
	
	public final byte update() {
		switch (phase) {
		case 0:
			// A new phase starts with frameCounter 1. So phase 1 passes its check (greater than 1)
			// on the second update after it begins, and phase 3 is rendered for counts 1 to 37.
			if (frameCounter > 16) {
				setPhase((byte) 1);
			}
			break;
		case 1:
			if (frameCounter > 1) {
				setPhase((byte) 2);
			}
			break;
		case 2:
			if (frameCounter > 8) {
				setPhase((byte) 3);
			}
			break;
		case 3:
			if (frameCounter > 36) {
				// The scene list is replaced and 1 is returned without incrementing the counter.
				Game.setScenes(new Scene[] { new MainMenu() });
				return 1;
			}
			break;
		}
		++frameCounter;
		return -128;
	}
	
	public final byte onExit() {
		return -128;
	}
	
	public final void render() {
		// Centres the background in a 240 by 320 area, since 0xf0 is 240.
		int centerY = (320 - background.height) / 2;
		int x = (0xf0 - background.width) / 2;
		Game.drawImage(background, x, centerY);
		switch (phase) {
		case 0:
			// Phases 0 and 1 differ only in logo2, which sits one pixel higher in phase 1.
			Game.drawImage(logo2, 23, 139);
			Game.drawImage(logo0, 96, 148);
			Game.drawImage(logo1, 163, 148);
			break;
		case 1:
			Game.drawImage(logo2, 23, 138);
			Game.drawImage(logo0, 96, 148);
			Game.drawImage(logo1, 163, 148);
			break;
		case 3:
			// Phase 3 animates three spots: the centre, x 163 and x 23. Each spot cycles through
			// logo5, logo51 and logo52 on listed frames, then drops its logo in at y 145, 140, 130
			// and 133 before settling at 135. The drops begin at frame 13 for the centre, 18 for
			// the left and 24 for the right.
			if (frameCounter == 1 || frameCounter == 5 ||
			        frameCounter == 8 || frameCounter == 12) {
				// Each variant is shifted left by half its width difference from logo5 so it stays
				// centred on logo5's spot; logo5 40 wide and logo51 48 wide give left = centre -
				// 4. logo51 is also drawn 3 pixels lower.
				int center = (0xf0 - logo5.width) / 2;
				int distance = logo51.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo51, left, 129);
			} else if (frameCounter == 2 || frameCounter == 9) {
				int center = (0xf0 - logo5.width) / 2;
				int distance = logo5.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo5, left, 126);
			} else if (frameCounter == 3 ||
			        frameCounter == 6 || frameCounter == 10) {
				int center = (0xf0 - logo5.width) / 2;
				int distance = logo52.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo52, left, 126);
			}
			if (frameCounter == 13) {
				int center = (0xf0 - logo5.width) / 2;
				Game.drawImage(logo2, center, 145);
			} else if (frameCounter == 14) {
				int center = (0xf0 - logo5.width) / 2;
				Game.drawImage(logo2, center, 140);
			} else if (frameCounter == 15) {
				int center = (0xf0 - logo5.width) / 2;
				Game.drawImage(logo2, center, 130);
			} else if (frameCounter == 16) {
				int center = (0xf0 - logo5.width) / 2;
				Game.drawImage(logo2, center, 133);
			} else if (frameCounter >= 17) {
				int center = (0xf0 - logo5.width) / 2;
				Game.drawImage(logo2, center, 135);
			}
			if (frameCounter == 6 || frameCounter == 10 ||
			        frameCounter == 14 || frameCounter == 17 ||
			        frameCounter == 21) {
				int center = 163;
				int distance = logo5.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo5, left, 126);
			} else if (frameCounter == 7 || frameCounter == 11 ||
			        frameCounter == 15 || frameCounter == 18 ||
			        frameCounter == 22) {
				int center = 163;
				int distance = logo52.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo52, left, 126);
			} else if (frameCounter == 9 || frameCounter == 13 ||
			        frameCounter == 16 || frameCounter == 20) {
				int center = 163;
				int distance = logo51.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo51, left, 129);
			}
			if (frameCounter == 24) {
				Game.drawImage(logo3, 163, 145);
			} else if (frameCounter == 25) {
				Game.drawImage(logo3, 163, 140);
			} else if (frameCounter == 26) {
				Game.drawImage(logo3, 163, 130);
			} else if (frameCounter == 27) {
				Game.drawImage(logo3, 163, 133);
			} else if (frameCounter >= 28) {
				Game.drawImage(logo3, 163, 135);
			}
			if (frameCounter == 7 || frameCounter == 11 ||
			        frameCounter == 15) {
				int center = 23;
				int distance = logo51.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo51, left, 129);
			} else if (frameCounter == 8 || frameCounter == 12) {
				// logo5 needs no shift because its width difference from itself is zero.
				Game.drawImage(logo5, 23, 126);
			} else if (frameCounter == 9 || frameCounter == 13 ||
			        frameCounter == 16) {
				int center = 23;
				int distance = logo52.width - logo5.width;
				int left = center - distance / 2;
				Game.drawImage(logo52, left, 126);
			}
			if (frameCounter == 18) {
				Game.drawImage(logo4, 23, 145);
			} else if (frameCounter == 19) {
				Game.drawImage(logo4, 23, 140);
			} else if (frameCounter == 20) {
				Game.drawImage(logo4, 23, 130);
			} else if (frameCounter == 21) {
				Game.drawImage(logo4, 23, 133);
			} else if (frameCounter >= 22) {
				Game.drawImage(logo4, 23, 135);
			}
			break;
		}
	}
}
