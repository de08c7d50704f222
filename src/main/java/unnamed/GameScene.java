package unnamed;

import java.util.Arrays;

/**
 * The running level: its conversation and its active scripts. While the conversation runs it
 * gets the keys; then the level and the scripts do.
 */
public final class GameScene extends Scene {
	public final Level level;
	public final DialogScene dialog;
	ScriptBase[] scripts = new ScriptBase[0];
	private boolean started;

	/** Level 0, opening with its first header. */
	public GameScene() {
		this((short) 0, (short) -128);
	}

	/** headerId -128 opens with the level's first header. */
	public GameScene(short levelId, short headerId) {
		Game.session = this;
		level = new Level(levelId);
		dialog = new DialogScene();
		dialog.begin(headerId != -128 ? headerId : level.firstHeader);
	}

	/** Builds each script from data/scriptN.txt by its type, adds it, runs it. */
	public void startScripts(byte[] ids) {
		if (ids == null)
			return;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == -128)
				continue;
			ParamBundle data = ParamBundle.load("script" + ids[i]);
			ScriptBase script = level.scriptTypes[ids[i]] == 7 ? new ValueSwitch(data) : new ScriptTrigger(data);
			scripts = Arrays.copyOf(scripts, scripts.length + 1);
			scripts[scripts.length - 1] = script;
			script.run();
		}
	}

	/** Drops an active script and starts its next scripts. */
	public void removeScript(ScriptBase script) {
		int index = indexOf(script);
		if (index < 0)
			return;
		ScriptBase[] rest = new ScriptBase[scripts.length - 1];
		System.arraycopy(scripts, 0, rest, 0, index);
		System.arraycopy(scripts, index + 1, rest, index, rest.length - index);
		scripts = rest;
		startScripts(script.nextScripts);
	}

	private int indexOf(ScriptBase script) {
		for (int i = 0; i < scripts.length; i++)
			if (scripts[i] == script)
				return i;
		return -1;
	}

	/** A trigger waits this tick: the units hold their attacks. */
	public void markActive() {
		level.hold = true;
	}

	public byte update() {
		if (dialog.isFinished() && !started) {
			started = true;
			startScripts(level.openingScripts);
		}
		if (!dialog.isFinished()) {
			dialog.update();
			dialog.handleInput();
			return -128;
		}
		level.soundPlayer.play(level.music, -1);
		level.update();
		ScriptBase[] list = scripts;
		for (int i = 0; i < list.length; i++) {
			if (indexOf(list[i]) < 0)
				continue;
			list[i].update();
			list[i].checkUpTrigger();
			list[i].checkDownTrigger();
			list[i].checkLeftTrigger();
			list[i].checkRightTrigger();
		}
		return -128;
	}

	public void render() {
		level.render();
		dialog.render();
	}

	/** Up, down, left, right and fire: to the level, then to the scripts' key checks. */
	private byte press(byte code) {
		if (!dialog.isFinished()) {
			if (code == -5)
				dialog.tryAdvance();
			return -128;
		}
		level.press(code);
		ScriptBase[] list = scripts;
		for (int i = 0; i < list.length; i++) {
			switch (code) {
			case -1: list[i].checkUpKey(); break;
			case -2: list[i].checkDownKey(); break;
			case -3: list[i].checkLeftKey(); break;
			case -4: list[i].checkRightKey(); break;
			default: list[i].checkFireKey(); break;
			}
		}
		return input(code);
	}

	/** Every press in play goes to each script's onInput. */
	private byte input(byte code) {
		if (dialog.isFinished()) {
			ScriptBase[] list = scripts;
			for (int i = 0; i < list.length; i++)
				list[i].onInput(code);
		}
		return -128;
	}

	public byte onUp() {
		return press((byte) -1);
	}

	public byte onDown() {
		return press((byte) -2);
	}

	public byte onLeft() {
		return press((byte) -3);
	}

	public byte onRight() {
		return press((byte) -4);
	}

	public byte onFire() {
		return press((byte) -5);
	}

	public byte onSelect() {
		if (!dialog.isFinished())
			dialog.tryAdvance();
		return input((byte) -5);
	}

	/** Skips the conversation, or steps the oldest active script. */
	public byte onSoftKeyRight() {
		if (!dialog.isFinished()) {
			dialog.skip();
			return -128;
		}
		if (scripts.length > 0)
			scripts[0].advance();
		return input((byte) -7);
	}

	public byte onSoftKeyLeft() {
		return input((byte) -6);
	}

	public byte onBack() {
		return input((byte) -8);
	}

	public byte onKeyDelete() {
		return input((byte) -8);
	}

	public byte onKeyStar() {
		return input((byte) '*');
	}

	public byte onKeyPound() {
		return input((byte) '#');
	}

	public byte onKeyNine() {
		return input((byte) '9');
	}

	public byte onKeyZero() {
		return input((byte) '0');
	}
}
