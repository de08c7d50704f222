package unnamed;

/**
 * The help page: the keys.
 */
public final class HelpScene extends AboutScene {
	public HelpScene() {
		super(Game.splitText("帮助&&方向键或 4 6: 走动&5 或空格: 攻击&右软键: 跳过对话&&按右软键返回", 220));
	}
}
