/*
 * Draws a rectangular frame in three layers: a filled interior, then one-pixel border lines in
 * each colour along all four edges, then four corner frames from the sprite. The interior is flat
 * until setPressed is called, and after that it is drawn shaded. Position and size are public
 * fields that are read again on every draw.
 */
package unnamed;

public final class BorderFrame {
	
	private Image sprite;
	private final int[] lineColors;
	private int color;
	
	private boolean filled;
	public int x;
	public int y;
	public int width;
	public int height;
	private int inset = 2;
	
	public BorderFrame(Image sprite, int[] lineColors, int inset, int color, int x, int y, int width, int height) {
		this.sprite = sprite;
		this.lineColors = lineColors;
		this.color = color;
		this.inset = inset;
		filled = false;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Switches the interior to the shaded fill for all later draws; nothing in this class sets it
	 * back.
	 */
	public final void setPressed() {
		filled = true;
	}
	
	/**
	 * lineColors holds one colour per border line, and line k sits k + inset pixels inside each
	 * edge. The interior is inset by lineColors.length: 3 colours and width 50 give a 44-wide fill
	 * at x + 3.
	 */
	public final void draw() {
		int left = x + lineColors.length;
		int top = y + lineColors.length;
		int innerWidth = width - lineColors.length * 2;
		int innerHeight = height - lineColors.length * 2;
		if (!filled) {
			Game.fillRect(color, left, top, innerWidth, innerHeight);
		} else {
			Game.fillShadedRect(color, left, top, innerWidth, innerHeight);
		}
		// Each horizontal line starts one sprite width in and is two sprite widths shorter than
		// the frame, so the corners cover its ends; width 50 with a 6-wide sprite gives 38-pixel
		// lines at x + 6.
		for (int k = 0; k < lineColors.length; ++k) {
			Game.fillRect(lineColors[k], x + sprite.width, y + k + inset,
			        width - sprite.width * 2, 1);
		}
		for (int k = 0; k < lineColors.length; ++k) {
			Game.fillRect(lineColors[k], x + sprite.width, y + height
				- k - 1 - inset,
			        width - sprite.width * 2, 1);
		}
		for (int k = 0; k < lineColors.length; ++k) {
			Game.fillRect(lineColors[k], x + k + inset, y + sprite.height,
			        1, height - sprite.height * 2);
		}
		for (int k = 0; k < lineColors.length; ++k) {
			Game.fillRect(lineColors[k], x + width - k - 1 - inset,
			        y + sprite.height, 1, height
			                - sprite.height * 2);
		}
		// The corners are drawn last so they paint over the line ends and the fill; frames 0 to 3
		// land top-left, top-right, bottom-left and bottom-right.
		Game.drawFrame(sprite, 0, x, y, 0);
		Game.drawFrame(sprite, 1, x + width - sprite.width, y,
		        0);
		Game.drawFrame(sprite, 2, x, y + height - sprite.height, 0);
		Game.drawFrame(sprite, 3, x + width - sprite.width, y + height
			- sprite.height,
	        0);
	}
}
