package unnamed;

/**
 * Layout constants of the level.
 */
public final class Layout {
	/** How far ahead of its source a skill aims when it finds no unit. */
	public static final int spawnOffset = 60;

	private Layout() {
	}
}
