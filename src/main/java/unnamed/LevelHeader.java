/*
 * Builds one conversation page by casting the first nine values of a ParamBundle, in order: a
 * Short, seven Bytes, then the page text.
 */
package unnamed;

/**
 * One page of a conversation, from data/headerN.txt in field order.
 */
public final class LevelHeader {
	public final short nextId;
	public final byte autoAdvance;
	public final byte shakeMode;
	public final byte speechIndex;
	public final byte enterSide;
	public final byte exitSide;
	public final byte portraitId;
	public final byte iconId;
	public final String text;

	public LevelHeader(ParamBundle data) {
		// A value of another type, such as a line "b 1" here instead of "s 1", throws
		// ClassCastException. A "-" line unboxes null and throws NullPointerException.
		nextId = (Short) data.get(0);
		autoAdvance = (Byte) data.get(1);
		shakeMode = (Byte) data.get(2);
		speechIndex = (Byte) data.get(3);
		enterSide = (Byte) data.get(4);
		exitSide = (Byte) data.get(5);
		portraitId = (Byte) data.get(6);
		iconId = (Byte) data.get(7);
		text = (String) data.get(8);
	}
}
