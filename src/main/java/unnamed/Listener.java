package unnamed;

/**
 * Who an activated skill spawns for, and the kind of its spawns: 1 hit the units, 2 the hero.
 */
public final class Listener {
	public final Collidable target;
	public final byte kind;

	public Listener(Collidable target, byte kind) {
		this.target = target;
		this.kind = kind;
	}
}
