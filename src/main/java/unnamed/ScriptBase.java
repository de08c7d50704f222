package unnamed;

/**
 * A script of the level (type 7 ValueSwitch, 13 ScriptTrigger). The session starts it with run()
 * and calls the hooks while it is active; when it is removed its nextScripts start.
 */
public abstract class ScriptBase {
	public final byte type;
	public byte[] nextScripts;

	protected ScriptBase(byte type) {
		this.type = type;
	}

	public abstract byte run();

	public void update() {
	}

	public byte checkUpKey() {
		return -128;
	}

	public byte checkDownKey() {
		return -128;
	}

	public byte checkLeftKey() {
		return -128;
	}

	public byte checkRightKey() {
		return -128;
	}

	public byte checkFireKey() {
		return -128;
	}

	public byte checkUpTrigger() {
		return -128;
	}

	public byte checkDownTrigger() {
		return -128;
	}

	public byte checkLeftTrigger() {
		return -128;
	}

	public byte checkRightTrigger() {
		return -128;
	}

	public void onInput(byte input) {
	}

	public byte advance() {
		return -128;
	}
}
