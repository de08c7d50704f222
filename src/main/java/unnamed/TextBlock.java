package unnamed;

/**
 * A conversation's text in the box at the bottom of the screen, a few more characters each draw.
 */
public final class TextBlock {
	private static final int CHARS_PER_DRAW = 2;
	private final String[] lines;
	private final int length;
	private int shown;

	public TextBlock(String text) {
		lines = Game.splitText(text, 210);
		int total = 0;
		for (int i = 0; i < lines.length; i++)
			total += lines[i].length();
		length = total;
	}

	public boolean isReady() {
		return shown >= length;
	}

	public void draw(int x, int y, int shiftX, int shiftY) {
		shown = Math.min(length, shown + CHARS_PER_DRAW);
		int left = shown;
		for (int i = 0; i < lines.length && left > 0; i++) {
			String line = lines[i].substring(0, Math.min(left, lines[i].length()));
			Game.drawText(0xffffff, line, x + shiftX + 15, y + shiftY + 238 + i * Game.fontHeight());
			left -= line.length();
		}
	}
}
