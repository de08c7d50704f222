package unnamed;

/**
 * A question over the menu: the text for its id (data/confirm.txt, one line an id) in a framed
 * box.
 */
public final class ConfirmDialog {
	private final String[] text;
	private final BorderFrame box;

	public ConfirmDialog(byte id) {
		text = Game.splitText((String) ParamBundle.load("confirm").get(id), 180);
		box = new BorderFrame(Game.loadImage("ui_frame", 2, 2), new int[] { 0xe0c060, 0x806020 }, 2, 0x302010,
		        20, 110, 200, 100);
	}

	public void render() {
		box.draw();
		MainMenu.drawMenuLabels(text);
	}
}
