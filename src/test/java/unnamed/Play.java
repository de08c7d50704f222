package unnamed;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.BeforeEach;

/**
 * What the tests share: a fresh Game, key presses through Game's own key path, ticks, and a look
 * at private fields.
 */
abstract class Play {
	@BeforeEach
	void freshGame() {
		Game.setScenes(new Scene[0]);
		Game.clearInput();
		Game.input().reset();
		Game.musicOn = true;
		Game.running = true;
	}

	static Scene top() {
		return Game.scenes[Game.scenes.length - 1];
	}

	/** Presses and releases a key, then runs one tick. */
	static void key(int keyCode) {
		Game.keyPressed(keyCode, KeyEvent.CHAR_UNDEFINED);
		Game.keyReleased(keyCode, KeyEvent.CHAR_UNDEFINED);
		Game.tick();
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++)
			Game.tick();
	}

	static Object get(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Fires until the running conversation has finished. */
	static void readDialog(GameScene session) {
		for (int i = 0; i < 200 && !session.dialog.isFinished(); i++)
			key(KeyEvent.VK_SPACE);
	}

	/** A new session whose opening conversation has been read: the tutorial's first instruction runs. */
	static GameScene play() {
		Game.setScenes(new Scene[] { new GameScene() });
		GameScene session = Game.session();
		readDialog(session);
		Game.tick();
		readDialog(session);
		return session;
	}
}
