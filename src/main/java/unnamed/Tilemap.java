package unnamed;

/**
 * The level's tiles, row by row, -128 for none. Its data: columns, rows, the tiles, the
 * attribute of each tile value, then the solid box {x, y, w, h} of each attribute, flat.
 */
public final class Tilemap {
	public static final int tileWidth = 16;
	public static final int tileHeight = 16;
	public final int columns;
	public final int rows;
	private final byte[] tiles;
	private final byte[] attributes;
	private final int[] boxes;

	public Tilemap(ParamBundle data) {
		columns = (Integer) data.get(0);
		rows = (Integer) data.get(1);
		tiles = (byte[]) data.get(2);
		attributes = (byte[]) data.get(3);
		boxes = (int[]) data.get(4);
	}

	public byte getTile(int row, int col) {
		if (row < 0 || row >= rows || col < 0 || col >= columns)
			return -128;
		return tiles[row * columns + col];
	}

	public byte attributeAt(int row, int col) {
		byte tile = getTile(row, col);
		return tile == -128 ? -128 : attributes[tile];
	}

	public int boxOffsetX(int attribute) {
		return boxes[attribute * 4];
	}

	public int boxOffsetY(int attribute) {
		return boxes[attribute * 4 + 1];
	}

	public int boxWidth(int attribute) {
		return boxes[attribute * 4 + 2];
	}

	public int boxHeight(int attribute) {
		return boxes[attribute * 4 + 3];
	}
}
