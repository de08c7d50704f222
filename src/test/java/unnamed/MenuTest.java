/*
 * Checks the intro and the main menu through key presses and ticks. It covers the order of intro
 * phases, where the intro frames are drawn, the menu slide-in, wrap-around selection, and what
 * each of the seven rows opens. menu() returns a MainMenu in state 10, and select presses down
 * until the wanted row is selected.
 */
package unnamed;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class MenuTest extends Play {
	private static MainMenu menu() {
		MainMenu menu = new MainMenu();
		Game.setScenes(new Scene[] { menu });
		// Fire first, then up to 50 ticks of waiting for state 10.
		key(VK_SPACE);
		for (int i = 0; i < 50 && (byte) get(menu, "state") != 10; i++)
			Game.tick();
		return menu;
	}

	private static void select(MainMenu menu, int row) {
		// Reaches any row by pressing down alone, relying on the selection wrapping round.
		while ((int) get(menu, "selected") != row)
			key(VK_DOWN);
	}

	@Test
	void introShowsItsPhasesThenTheMenu() {
		Game.setScenes(new Scene[] { new IntroScene() });
		String phases = "";
		// Records each new phase once. Capped at 100 ticks, or until the intro is no longer on
		// top.
		for (int i = 0; i < 100 && top() instanceof IntroScene; i++) {
			String phase = "" + get(top(), "phase");
			if (!phases.endsWith(phase))
				phases += phase;
			Game.tick();
		}
		assertEquals("0123", phases);
		assertTrue(top() instanceof MainMenu);
	}

	@Test
	void introCentresTheWiderFramesOnTheMiddleLogo() throws ReflectiveOperationException {
		IntroScene intro = new IntroScene();
		Game.setScenes(new Scene[] { intro });
		for (int i = 0; i < 100 && (byte) get(intro, "phase") != 3; i++)
			Game.tick();
		// Reads Game's private static buffer to check drawn pixels.
		Field field = Game.class.getDeclaredField("buffer");
		field.setAccessible(true);
		BufferedImage buffer = (BufferedImage) field.get(null);
		// x 0 on row 135 is taken as the background colour.
		int background = buffer.getRGB(0, 135);
		// logo5 is 20 wide at x 110; logo51 (30 wide) then covers 105 to 134, logo52 (24) 108 to 131.
		assertEquals(background, buffer.getRGB(104, 135));
		assertNotEquals(background, buffer.getRGB(134, 135));
		// Two ticks later the narrower frame is drawn.
		ticks(2);
		assertEquals(background, buffer.getRGB(107, 135));
		assertNotEquals(background, buffer.getRGB(131, 135));
	}

	@Test
	void keysSlideTheMenuInAndMoveTheSelectionRound() {
		MainMenu menu = new MainMenu();
		Game.setScenes(new Scene[] { menu });
		Game.tick();
		// State 7 before any key, state 8 after a key, state 10 once 30 ticks have passed.
		assertEquals((byte) 7, get(menu, "state"));
		key(VK_LEFT);
		assertEquals((byte) 8, get(menu, "state"));
		ticks(30);
		assertEquals((byte) 10, get(menu, "state"));
		// Up from row 0 wraps to row 6. Down wraps back to row 0 and leaves selectorOffset at -5.
		key(VK_UP);
		assertEquals(6, get(menu, "selected"));
		key(VK_DOWN);
		assertEquals(0, get(menu, "selected"));
		assertEquals((short) -5, get(menu, "selectorOffset"));
	}

	@Test
	void startGameAsksFirstAndTheSoftKeyCloses() {
		MainMenu menu = menu();
		key(VK_SPACE);
		assertNotNull(get(menu, "dialog"));
		// While the start dialog is open, down then up leaves row 0 selected.
		key(VK_DOWN);
		key(VK_UP);
		assertEquals(0, get(menu, "selected"));
		key(VK_F2);
		assertNull(get(menu, "dialog"));
		key(VK_SPACE);
		// One fire opens the dialog and the next confirms it, starting a GameScene with its
		// conversation running.
		key(VK_SPACE);
		assertTrue(top() instanceof GameScene);
		assertFalse(Game.session().dialog.isFinished());
	}

	@Test
	void secondRowStartsTheLevelAtHeaderTwoWhenAnotherKeyWaits() {
		MainMenu menu = menu();
		select(menu, 1);
		key(VK_SPACE);
		assertNotNull(get(menu, "dialog"));
		key(VK_SPACE);
		assertNull(get(menu, "dialog"));
		// Fire and down pressed in the same tick still start the game, with the dialog's direction
		// at 1.
		Game.keyPressed(VK_SPACE, ' ');
		Game.keyPressed(VK_DOWN, CHAR_UNDEFINED);
		Game.tick();
		assertTrue(top() instanceof GameScene);
		assertEquals((byte) 1, get(Game.session().dialog, "direction"));
	}

	@Test
	void moreGamesPageOpensTheLinkAndEnds() {
		MainMenu menu = menu();
		select(menu, 2);
		key(VK_SPACE);
		// Row 2 goes to state 13. F2 returns to state 10 and keeps row 2.
		assertEquals((byte) 13, get(menu, "state"));
		key(VK_F2);
		assertEquals((byte) 10, get(menu, "state"));
		assertEquals(2, get(menu, "selected"));
		key(VK_SPACE);
		// Two fires end the game, with running set to false.
		key(VK_SPACE);
		assertFalse(Game.running);
	}

	@Test
	void optionsSwitchTheMusicAndGoBack() {
		MainMenu menu = menu();
		select(menu, 3);
		key(VK_SPACE);
		assertTrue(top() instanceof OptionsScene);
		// Fire switches the music off and right switches it back on.
		key(VK_SPACE);
		assertFalse(Game.musicOn);
		key(VK_RIGHT);
		assertTrue(Game.musicOn);
		key(VK_F2);
		// F2 pops the options, leaving the same menu on top with row 3 still selected.
		assertSame(menu, top());
		assertEquals(3, get(menu, "selected"));
	}

	@Test
	void aboutAndHelpPagesGoBack() {
		MainMenu menu = menu();
		select(menu, 4);
		key(VK_SPACE);
		assertTrue(top() instanceof AboutScene);
		key(VK_F2);
		// Down from row 4 selects row 5, which opens HelpScene.
		key(VK_DOWN);
		key(VK_SPACE);
		assertTrue(top() instanceof HelpScene);
		key(VK_F2);
		assertSame(menu, top());
	}

	@Test
	void exitPagesGoBackOrEnd() {
		MainMenu menu = menu();
		select(menu, 6);
		key(VK_SPACE);
		// Row 6 goes to state 11, and F2 returns to state 10. Two fires reach state 12, and F2
		// there ends the game.
		assertEquals((byte) 11, get(menu, "state"));
		key(VK_F2);
		assertEquals((byte) 10, get(menu, "state"));
		key(VK_SPACE);
		key(VK_SPACE);
		assertEquals((byte) 12, get(menu, "state"));
		key(VK_F2);
		assertFalse(Game.running);
		// Set back to true so that the second run can show three fires ending the game.
		Game.running = true;
		MainMenu again = menu();
		select(again, 6);
		key(VK_SPACE);
		key(VK_SPACE);
		key(VK_SPACE);
		assertFalse(Game.running);
	}
}
