package unnamed;

/**
 * An actor's own changing values: facing, lane, target, health.
 */
public final class ActorType {
	public byte direction;
	public int laneY;
	public Collidable target;
	public int health;
	public int maxHealth;
	public byte stateId;
}
