package unnamed;

/**
 * Options over the menu: fire or left and right switch the music on and off; the right soft key
 * goes back.
 */
public final class OptionsScene extends Scene {
	private final BorderFrame box = new BorderFrame(Game.loadImage("ui_frame", 2, 2),
	        new int[] { 0xe0c060, 0x806020 }, 2, 0x302010, 40, 130, 160, 60);

	public OptionsScene(byte row) {
	}

	public byte onFire() {
		Game.setMusicOn(!Game.musicOn);
		box.setPressed();
		return -128;
	}

	public byte onSelect() {
		return onFire();
	}

	public byte onLeft() {
		return onFire();
	}

	public byte onRight() {
		return onFire();
	}

	public byte onSoftKeyRight() {
		Game.popScene();
		return -128;
	}

	public byte update() {
		return -128;
	}

	public void render() {
		Game.clearScreen(0);
		box.draw();
		MainMenu.drawMenuLabels(new String[] { "设置", Game.musicOn ? "音乐: 开" : "音乐: 关" });
		MainMenu.drawMenuLabels(new String[] { "返回" }, 320 - Game.fontHeight() - 10);
	}
}
