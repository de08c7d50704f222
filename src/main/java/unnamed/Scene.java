package unnamed;

/**
 * One screen on Game's scene stack. The top scene gets the key presses, then update() and
 * render() once a tick. Every handler returns -128 unless a scene says otherwise.
 */
public abstract class Scene {
	public byte onUp() {
		return -128;
	}

	public byte onDown() {
		return -128;
	}

	public byte onLeft() {
		return -128;
	}

	public byte onRight() {
		return -128;
	}

	public byte onFire() {
		return -128;
	}

	public byte onSelect() {
		return -128;
	}

	public byte onSoftKeyLeft() {
		return -128;
	}

	public byte onSoftKeyRight() {
		return -128;
	}

	public byte onBack() {
		return -128;
	}

	public byte onKeyDelete() {
		return -128;
	}

	public byte onKeyStar() {
		return -128;
	}

	public byte onKeyPound() {
		return -128;
	}

	public byte onKeyNine() {
		return -128;
	}

	public byte onKeyZero() {
		return -128;
	}

	public byte onNothing() {
		return -128;
	}

	public abstract byte update();

	public abstract void render();

	public void releaseImages() {
	}
}
