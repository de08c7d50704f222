package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicIntegerArray;
import javax.imageio.ImageIO;

/**
 * The facade the scenes call: the loop and window, keys, the scene stack, drawing, text, loading,
 * music and the world maths. Everything is drawn into a 240 by 320 back buffer.
 */
public final class Game {
	/** Key codes per handler: up down left right fire select softLeft softRight back delete * # 9 0. */
	private static final int[] CODES = { -1, -2, -3, -4, -5, -5, -6, -7, -8, -8, '*', '#', '9', '0' };

	/** How far beyond the 240 by 320 view an entity still counts as near it. */
	private static final int VIEW_MARGIN = 32;

	private static final BufferedImage buffer = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
	private static final Graphics2D graphics = buffer.createGraphics();
	private static final Input input = new Input();
	private static final Random random = new Random();
	private static final HashMap<String, Image> images = new HashMap<>();

	static Scene[] scenes = new Scene[0];
	private static Frame frame;
	private static Canvas canvas;
	static final SoundPlayer music = new SoundPlayer();
	static boolean running;
	static boolean musicOn = true;
	static GameScene session;

	static {
		graphics.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
	}

	private Game() {
	}

	public static void main(String[] args) throws InterruptedException {
		frame = new Frame("unnamed");
		canvas = new Canvas();
		canvas.setSize(240, 320);
		KeyAdapter keys = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				Game.keyPressed(e.getKeyCode(), e.getKeyChar());
			}

			public void keyReleased(KeyEvent e) {
				Game.keyReleased(e.getKeyCode(), e.getKeyChar());
			}
		};
		canvas.addKeyListener(keys);
		frame.addKeyListener(keys);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitGame();
			}
		});
		frame.add(canvas);
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		canvas.requestFocus();
		setScenes(new Scene[] { new IntroScene() });
		running = true;
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			Thread.sleep(Math.max(1, 66 - (System.currentTimeMillis() - start)));
		}
		System.exit(0);
	}

	/** One tick: the presses since the last tick, then the top scene's update and render. */
	static void tick() {
		if (scenes.length == 0)
			return;
		int handler = input.next();
		if (handler < 0)
			top().onNothing();
		for (; handler >= 0 && scenes.length > 0; handler = input.next())
			dispatch(top(), handler);
		if (scenes.length == 0)
			return;
		top().update();
		top().render();
		if (canvas != null) {
			Graphics g = canvas.getGraphics();
			g.drawImage(buffer, 0, 0, null);
			g.dispose();
		}
	}

	private static Scene top() {
		return scenes[scenes.length - 1];
	}

	private static byte dispatch(Scene s, int handler) {
		switch (handler) {
		case 0: return s.onUp();
		case 1: return s.onDown();
		case 2: return s.onLeft();
		case 3: return s.onRight();
		case 4: return s.onFire();
		case 5: return s.onSelect();
		case 6: return s.onSoftKeyLeft();
		case 7: return s.onSoftKeyRight();
		case 8: return s.onBack();
		case 9: return s.onKeyDelete();
		case 10: return s.onKeyStar();
		case 11: return s.onKeyPound();
		case 12: return s.onKeyNine();
		default: return s.onKeyZero();
		}
	}

	private static int handlerOf(int keyCode, char keyChar) {
		int digit = "28465*#90".indexOf(keyChar);
		if (digit >= 0)
			return digit < 5 ? digit : digit + 5;
		switch (keyCode) {
		case KeyEvent.VK_UP: return 0;
		case KeyEvent.VK_DOWN: return 1;
		case KeyEvent.VK_LEFT: return 2;
		case KeyEvent.VK_RIGHT: return 3;
		case KeyEvent.VK_SPACE: return 4;
		case KeyEvent.VK_ENTER: return 5;
		case KeyEvent.VK_F1: return 6;
		case KeyEvent.VK_F2: return 7;
		case KeyEvent.VK_ESCAPE: return 8;
		case KeyEvent.VK_BACK_SPACE:
		case KeyEvent.VK_DELETE: return 9;
		}
		return -1;
	}

	/** A key went down in the window: queued for the next tick and held until released. */
	static void keyPressed(int keyCode, char keyChar) {
		int handler = handlerOf(keyCode, keyChar);
		if (handler >= 0)
			input.press(handler, CODES[handler]);
	}

	static void keyReleased(int keyCode, char keyChar) {
		int handler = handlerOf(keyCode, keyChar);
		if (handler >= 0)
			input.release(CODES[handler]);
	}

	public static Input input() {
		return input;
	}

	public static void clearInput() {
		input.clear();
	}

	public static void setScenes(Scene[] list) {
		scenes = list.clone();
	}

	public static void pushScenes(Scene[] list) {
		Scene[] all = Arrays.copyOf(scenes, scenes.length + list.length);
		System.arraycopy(list, 0, all, scenes.length, list.length);
		scenes = all;
	}

	public static void popScene() {
		scenes = Arrays.copyOf(scenes, scenes.length - 1);
	}

	public static void clearScenes() {
		for (int i = 0; i < scenes.length; i++)
			scenes[i].releaseImages();
		scenes = new Scene[0];
	}

	// ---- drawing ----

	public static void draw(Image image, int frame, int x, int y, int transform) {
		int sx = frame % image.cols * image.width;
		int sy = frame / image.cols * image.height;
		int left = x, right = x + image.width;
		if (transform == 2) {
			left = right;
			right = x;
		}
		graphics.drawImage(image.pixels, left, y, right, y + image.height, sx, sy, sx + image.width,
		        sy + image.height, null);
	}

	public static void draw(Image image, int x, int y) {
		draw(image, 0, x, y, 0);
	}

	public static void draw(Image image, int x, int y, int transform) {
		draw(image, 0, x, y, transform);
	}

	public static void drawImage(Image image, int x, int y) {
		draw(image, 0, x, y, 0);
	}

	public static void drawFrame(Image image, int frame, int x, int y) {
		draw(image, frame, x, y, 0);
	}

	public static void drawFrame(Image image, int frame, int x, int y, int transform) {
		draw(image, frame, x, y, transform);
	}

	public static void draw(Animator animator, int x, int y) {
		draw(animator.image, animator.frame(), x + animator.anchorX, y + animator.anchorY, 0);
	}

	public static void drawAnimator(Animator animator, int x, int y) {
		draw(animator, x, y);
	}

	public static void fillRect(int color, int x, int y, int width, int height) {
		graphics.setColor(new Color(color));
		graphics.fillRect(x, y, width, height);
	}

	public static void clearScreen(int color) {
		fillRect(color, 0, 0, 240, 320);
	}

	/** A vertical shade from color at the top to half its brightness at the bottom. */
	public static void fillShadedRect(int color, int x, int y, int width, int height) {
		Color top = new Color(color);
		Color bottom = new Color(top.getRed() / 2, top.getGreen() / 2, top.getBlue() / 2);
		graphics.setPaint(new GradientPaint(x, y, top, x, y + height, bottom));
		graphics.fillRect(x, y, width, height);
	}

	/** Stretches one row of ARGB pixels over the rectangle, blended by their alpha. */
	public static void drawRegion(int[] argbRow, int x, int y, int width, int height) {
		if (argbRow.length == 0 || width <= 0 || height <= 0)
			return;
		BufferedImage row = new BufferedImage(argbRow.length, 1, BufferedImage.TYPE_INT_ARGB);
		row.setRGB(0, 0, argbRow.length, 1, argbRow, 0, argbRow.length);
		graphics.drawImage(row, x, y, width, height, null);
	}

	// ---- text ----

	private static FontMetrics metrics() {
		return graphics.getFontMetrics();
	}

	public static void drawText(int color, String text, int x, int y) {
		graphics.setColor(new Color(color));
		graphics.drawString(text, x, y + metrics().getAscent());
	}

	public static int fontHeight() {
		return metrics().getHeight();
	}

	public static int textWidth(String text) {
		return metrics().stringWidth(text);
	}

	/** '&' breaks the line; a line wider than width wraps before the character that overflows. */
	public static String[] splitText(String text, int width) {
		String[] lines = new String[0];
		for (String part : text.split("&", -1)) {
			int start = 0;
			for (int end = 1; end <= part.length(); end++) {
				if (end - start > 1 && textWidth(part.substring(start, end)) > width) {
					lines = append(lines, part.substring(start, end - 1));
					start = end - 1;
				}
			}
			lines = append(lines, part.substring(start));
		}
		return lines;
	}

	private static String[] append(String[] lines, String line) {
		String[] more = Arrays.copyOf(lines, lines.length + 1);
		more[lines.length] = line;
		return more;
	}

	// ---- loading ----

	public static Image loadImage(String name) {
		return loadImage(name, 1, 1);
	}

	/** A PNG from img/, cut into a cols by rows grid of frames; loaded images stay cached. */
	public static Image loadImage(String name, int cols, int rows) {
		String key = name + "/" + cols + "/" + rows;
		Image image = images.get(key);
		if (image == null) {
			try (InputStream in = Game.class.getResourceAsStream("/img/" + name + ".png")) {
				if (in == null)
					throw new IllegalArgumentException("no image " + name);
				image = new Image(ImageIO.read(in), cols, rows);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			images.put(key, image);
		}
		return image;
	}

	public static void releaseResources() {
		images.clear();
	}

	public static Animator loadAnimator(String name) {
		return new Animator(ParamBundle.load("anim_" + name));
	}

	public static ParamBundle menuParams() {
		return ParamBundle.load("menu");
	}

	public static ParamBundle dialogParams() {
		return ParamBundle.load("dialog");
	}

	public static ParamBundle loadEnemyParams(int kind) {
		return ParamBundle.load("enemy" + kind);
	}

	public static ParamBundle loadParams(int id) {
		return ParamBundle.load("params" + id);
	}

	public static String headerImageName(int id) {
		return "portrait" + id;
	}

	public static String footerImageName(int id) {
		return "icon" + id;
	}

	// ---- sound, links, the end ----

	public static void playMusic(String name, int loops) {
		music.play(name, loops);
	}

	public static void stopMusic() {
		music.release();
	}

	/** The options' music switch: the current music stops, or plays again. */
	static void setMusicOn(boolean on) {
		musicOn = on;
		if (on)
			music.resume();
		else
			music.stop();
	}

	public static void openUrl(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			// no browser reachable: the URL is printed instead
		}
		System.out.println(url);
	}

	public static void exitGame() {
		running = false;
		stopMusic();
		if (frame != null)
			frame.dispose();
	}

	// ---- the session ----

	public static GameScene session() {
		return session;
	}

	public static Level level() {
		return session.level;
	}

	public static AtomicIntegerArray variables() {
		return session.level.variables;
	}

	/** A new session on level ids[0] that opens with dialog header ids[1]. */
	public static void startGame(short[] ids) {
		setScenes(new Scene[] { new GameScene(ids[0], ids[1]) });
	}

	// ---- world maths ----

	public static int abs(int v) {
		return v < 0 ? -v : v;
	}

	/** A random int in [lo, hi). */
	public static int randomInt(int lo, int hi) {
		return lo + random.nextInt(hi - lo);
	}

	/** -v when facing left (-3), else v. */
	public static int scaled(byte direction, int v) {
		return direction == -3 ? -v : v;
	}

	public static int alongDirection(byte direction, int v) {
		return scaled(direction, v);
	}

	/** The animation offset of a left-facing variant. */
	public static int directionOffset(byte direction) {
		return direction == -3 ? 1 : 0;
	}

	/** Degrees 0 to 359 from (x1, y1) towards (x2, y2): 0 is +x, 90 is +y. */
	public static int angleTo(int x1, int y1, int x2, int y2) {
		int angle = (int) Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
		return (angle + 360) % 360;
	}

	public static int velocityX(int angle, int speed) {
		return (int) Math.round(Math.cos(Math.toRadians(angle)) * speed);
	}

	public static int velocityY(int angle, int speed) {
		return (int) Math.round(Math.sin(Math.toRadians(angle)) * speed);
	}

	/** The overlap {x, y, w, h} of two boxes, or null. */
	public static int[] intersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		int left = Math.max(x1, x2);
		int top = Math.max(y1, y2);
		int right = Math.min(x1 + w1, x2 + w2);
		int bottom = Math.min(y1 + h1, y2 + h2);
		if (right <= left || bottom <= top)
			return null;
		return new int[] { left, top, right - left, bottom - top };
	}

	/** -128 when the boxes overlap, else 0. */
	public static byte collides(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return intersect(x1, y1, w1, h1, x2, y2, w2, h2) != null ? (byte) -128 : 0;
	}

	public static boolean isNearView(MovingEntity entity, int cameraX, int cameraY) {
		return intersect(entity.getLeft(), entity.getTop(), entity.getWidth(), entity.getHeight(),
		        cameraX - VIEW_MARGIN, cameraY - VIEW_MARGIN, 240 + 2 * VIEW_MARGIN, 320 + 2 * VIEW_MARGIN) != null;
	}

	/** World to screen pixel: positions are pixels already. */
	public static int toScreen(int v) {
		return v;
	}

	/** A new Enemy of that kind at (x, y), shifted by cells[0]'s offset, on the level's own Path. */
	public static void spawnAction(HitBox[] cells, byte kind, int targetType, int x, int y, boolean attach) {
		if (cells != null) {
			x += cells[0].getOffsetX();
			y += cells[0].getOffsetY();
		}
		Level level = level();
		Enemy enemy = new Enemy(kind, level.path, (byte) targetType, (byte) -128, x, y, null);
		if (attach)
			level.path.attach(enemy);
	}
}
