package unnamed;

/**
 * An offset from data/hitboxN.txt: its x, then its y.
 */
public final class HitBox {
	private final int offsetX;
	private final int offsetY;

	public HitBox(int id) {
		ParamBundle data = ParamBundle.load("hitbox" + id);
		offsetX = (Integer) data.get(0);
		offsetY = (Integer) data.get(1);
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}
}
