package unnamed;

/**
 * Sequences of frames of one image, each looping or not, with the boxes of the entity that
 * shows it (x, y, w, h from its position). Its data: the image name, its cols and rows, the
 * anchor {x, y} where a frame is drawn from the position, the loop flag of each sequence, the
 * boxes flat, then one line of frames per sequence.
 */
public final class Animator {
	final Image image;
	final int anchorX;
	final int anchorY;
	private final byte[] loops;
	private final int[] boxes;
	private final byte[][] sequences;
	public final int animationCount;
	private int sequence;
	private int frame;

	Animator(ParamBundle data) {
		image = Game.loadImage((String) data.get(0), (Byte) data.get(1), (Byte) data.get(2));
		int[] anchor = (int[]) data.get(3);
		anchorX = anchor[0];
		anchorY = anchor[1];
		loops = (byte[]) data.get(4);
		boxes = (int[]) data.get(5);
		animationCount = loops.length;
		sequences = new byte[animationCount][];
		for (int i = 0; i < animationCount; i++)
			sequences[i] = (byte[]) data.get(6 + i);
	}

	public void setSequence(int i) {
		sequence = i;
		frame = 0;
	}

	/** One frame on: a looping sequence starts again, another stays on its last frame. */
	public void update() {
		if (frame < sequences[sequence].length - 1)
			frame++;
		else if (loops[sequence] == 1)
			frame = 0;
	}

	public boolean isDone() {
		return loops[sequence] != 1 && frame == sequences[sequence].length - 1;
	}

	int frame() {
		return sequences[sequence][frame];
	}

	public int boxCount() {
		return boxes.length / 4;
	}

	public int boxX(int i) {
		return boxes[i * 4];
	}

	public int boxY(int i) {
		return boxes[i * 4 + 1];
	}

	public int boxWidth(int i) {
		return boxes[i * 4 + 2];
	}

	public int boxHeight(int i) {
		return boxes[i * 4 + 3];
	}

	public int width() {
		return image.width;
	}

	public int height() {
		return image.height;
	}
}
