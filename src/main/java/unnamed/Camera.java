package unnamed;

/**
 * The view's top left corner in the level: it follows the hero and stays inside the map.
 */
public final class Camera {
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	void follow(Collidable hero, Tilemap map) {
		x = Math.max(0, Math.min(hero.x - 120, map.columns * Tilemap.tileWidth - 240));
		y = Math.max(0, Math.min(hero.y - 240, map.rows * Tilemap.tileHeight - 320));
	}
}
