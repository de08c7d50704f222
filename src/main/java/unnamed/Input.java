package unnamed;

import java.util.Arrays;

/**
 * The key presses not yet handled, in order, and the key codes held down. The window's key
 * events come in on another thread.
 */
public final class Input {
	private int[] pending = new int[0];
	private int[] held = new int[0];

	synchronized void press(int handler, int code) {
		pending = with(pending, handler);
		if (!isHeld(code))
			held = with(held, code);
	}

	synchronized void release(int code) {
		int[] rest = new int[0];
		for (int i = 0; i < held.length; i++)
			if (held[i] != code)
				rest = with(rest, held[i]);
		held = rest;
	}

	/** The oldest press not yet handled, taken off the list, or -1. */
	synchronized int next() {
		if (pending.length == 0)
			return -1;
		int first = pending[0];
		pending = Arrays.copyOfRange(pending, 1, pending.length);
		return first;
	}

	public synchronized boolean isHeld(int code) {
		for (int i = 0; i < held.length; i++)
			if (held[i] == code)
				return true;
		return false;
	}

	public synchronized boolean hasPending() {
		return pending.length > 0;
	}

	public synchronized void clear() {
		pending = new int[0];
	}

	public synchronized void reset() {
		held = new int[0];
	}

	private static int[] with(int[] values, int value) {
		int[] more = Arrays.copyOf(values, values.length + 1);
		more[values.length] = value;
		return more;
	}
}
