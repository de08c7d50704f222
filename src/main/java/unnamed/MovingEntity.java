/*
 * Holds the shared state of a spawned mover: position, velocity, path arrays and hit data.
 * Subclasses drive these fields through update, tick and setState. Path calls update and then tick
 * once per tick, and drops an entity once its state is 100.
 */
package unnamed;

/**
 * Something spawned that moves on its own: position, velocity, its path type and what it hits.
 * State 100 is final.
 */
public abstract class MovingEntity {
	/**
	 * Read once, at construction, so an entity keeps the level that was current when it was made.
	 */
	protected final Level stage = Game.level();
	protected byte targetType;
	protected byte direction;
	protected byte state;
	protected byte pathType;
	protected byte hitType;
	protected short angleMin;
	protected short angleStep;
	protected int posX;
	protected int posY;
	protected int speed;
	protected int velX;
	protected int velY;
	protected int angle;
	protected int damage;
	protected int pathStep;
	/**
	 * A point {x, y}, for example {125, 200}, or null.
	 */
	protected int[] origin;
	protected int[] pathX;
	protected int[] pathY;

	protected MovingEntity(Path path, byte targetType, byte direction, int x, int y, int[] origin) {
		this.targetType = targetType;
		this.direction = direction;
		posX = x;
		posY = y;
		this.origin = origin;
	}

	/**
	 * Adds without bounds checks, so a sum past the int range wraps.
	 */
	protected final void moveX(int dx) {
		posX += dx;
	}

	protected final void moveY(int dy) {
		posY += dy;
	}

	public abstract void update();

	public abstract void tick();

	public abstract void setState(byte state);

	public abstract void moveBy(int dx, int dy);

	public abstract void dispose();

	public abstract int getLeft();

	public abstract int getTop();

	public abstract int getWidth();

	public abstract int getHeight();
}
