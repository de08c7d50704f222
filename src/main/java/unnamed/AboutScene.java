package unnamed;

/**
 * A page of text over the menu; the right soft key goes back.
 */
public class AboutScene extends Scene {
	private final String[] lines;

	public AboutScene() {
		this(Game.splitText("关于&&一款动作游戏&版本 1.0&&按右软键返回", 220));
	}

	AboutScene(String[] lines) {
		this.lines = lines;
	}

	public final byte onSoftKeyRight() {
		Game.popScene();
		return -128;
	}

	public final byte update() {
		return -128;
	}

	public final void render() {
		Game.clearScreen(0);
		MainMenu.drawMenuLabels(lines);
	}
}
