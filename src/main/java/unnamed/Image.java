package unnamed;

import java.awt.image.BufferedImage;

/**
 * A loaded picture cut into a grid of cols by rows frames; width and height are one frame's.
 */
public final class Image {
	final BufferedImage pixels;
	final int cols;
	public final int width;
	public final int height;

	Image(BufferedImage pixels, int cols, int rows) {
		this.pixels = pixels;
		this.cols = cols;
		width = pixels.getWidth() / cols;
		height = pixels.getHeight() / rows;
	}
}
