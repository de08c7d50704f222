package unnamed;

/**
 * The state that a hit puts its target in, from data/slotN.txt.
 */
public final class ActionSlot {
	public final byte state;

	public ActionSlot(byte id) {
		state = (Byte) ParamBundle.load("slot" + id).get(0);
	}
}
