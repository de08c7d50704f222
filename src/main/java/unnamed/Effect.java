package unnamed;

/**
 * What shows where a spawn hits: the Enemy kind from data/effectN.txt, spawned at the middle of
 * the hit region.
 */
public final class Effect {
	private final byte kind;

	public Effect(byte id) {
		kind = (Byte) ParamBundle.load("effect" + id).get(0);
	}

	public void apply(Collidable target, int[] region) {
		spawn(null, (byte) -128, region);
	}

	public void spawn(HitBox[] cells, byte targetType, int[] region) {
		Game.spawnAction(cells, kind, targetType, region[0] + region[2] / 2, region[1] + region[3] / 2, true);
	}
}
