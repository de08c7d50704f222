package unnamed;

/**
 * Every actor, hero and units alike. x, y is the middle of its feet and its box is also its hit
 * box. States: 1 standing, 2 walking, 3 attacking, 4 hurt, 0 down, 36 held by a spawn; subState
 * counts the ticks spent in the state. Its data: kind, image, x, y, width, height, health,
 * direction, laneY, skill (the SpawnerGroup's id, -128 none), hit box id.
 */
public final class Collidable {
	/** Ticks an attack lasts. */
	static final int ATTACK_TICKS = 8;
	/** Ticks a hit or a hold lasts before the actor stands again. */
	static final int HURT_TICKS = 4;

	private final Image image;
	private final int width;
	private final int height;
	private final SpawnerGroup skill;
	public final byte kind;
	public final ActorType type = new ActorType();
	public final Path enemy;
	public int x;
	public int y;
	public int offsetX;
	public int offsetY;
	public byte state = 1;
	public int subState;
	public Collidable contact;

	public Collidable(ParamBundle data) {
		kind = (Byte) data.get(0);
		image = Game.loadImage((String) data.get(1), 5, 1);
		x = (Integer) data.get(2);
		y = (Integer) data.get(3);
		width = (Integer) data.get(4);
		height = (Integer) data.get(5);
		type.health = type.maxHealth = (Integer) data.get(6);
		type.direction = (Byte) data.get(7);
		type.laneY = (Integer) data.get(8);
		int skillId = (Integer) data.get(9);
		skill = skillId != -128 ? new SpawnerGroup(skillId) : null;
		enemy = new Path(new HitBox((Byte) data.get(10)));
		update();
	}

	public int getLeft() {
		return x - width / 2;
	}

	public int getTop() {
		return y - height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isAlive() {
		return type.health > 0;
	}

	public boolean canBeHit() {
		return isAlive() && state != 4;
	}

	/** Inside the 240 by 320 view. */
	public boolean isActive() {
		Camera camera = Game.level().camera;
		return Game.collides(getLeft(), getTop(), width, height, camera.getX(), camera.getY(), 240, 320) == -128;
	}

	public void turn(byte direction) {
		type.direction = direction;
	}

	/** Leaving an attack tells the skill that the attack (state 3) has ended. */
	public void enterState(byte state) {
		if (this.state == 3 && skill != null)
			skill.onTrigger(3);
		this.state = state;
		subState = 0;
	}

	public boolean receiveHit(byte direction, byte hitType, int damage, ActionSlot slot) {
		if (!canBeHit())
			return false;
		type.health = Math.max(0, type.health - damage);
		enterState(type.health == 0 ? 0 : slot != null ? slot.state : 4);
		return true;
	}

	/** Standing or walking, it attacks: its skill spawns with this kind (1 hero, 2 unit). */
	void attack(byte kind) {
		if (state != 1 && state != 2)
			return;
		enterState((byte) 3);
		if (skill != null) {
			skill.reset();
			skill.activate(new Listener(this, kind), 0);
		}
	}

	/** One tick: attacks, hits and holds end after their ticks; the middle follows. */
	void update() {
		subState++;
		if (state == 3 && subState >= ATTACK_TICKS || (state == 4 || state == 36) && subState >= HURT_TICKS)
			enterState((byte) 1);
		offsetX = x;
		offsetY = y - height / 2;
	}

	/** Frame by state: down, standing, walking, attacking, then hurt or held. */
	void draw(int cameraX, int cameraY) {
		Game.draw(image, Math.min(state, 4), x - cameraX - image.width / 2, y - cameraY - image.height,
		        type.direction == -3 ? 2 : 0);
	}
}
