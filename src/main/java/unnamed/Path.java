package unnamed;

import java.util.Arrays;

/**
 * The entities that one owner spawned. Each tick they update and tick; those in state 100 are
 * dropped and disposed.
 */
public final class Path {
	public final HitBox hitBox;
	MovingEntity[] entities = new MovingEntity[0];

	public Path(HitBox hitBox) {
		this.hitBox = hitBox;
	}

	public void attach(MovingEntity entity) {
		entities = Arrays.copyOf(entities, entities.length + 1);
		entities[entities.length - 1] = entity;
	}

	public void update() {
		MovingEntity[] list = entities;
		for (int i = 0; i < list.length; i++) {
			list[i].update();
			list[i].tick();
		}
		MovingEntity[] kept = new MovingEntity[0];
		list = entities;
		entities = kept;
		for (int i = 0; i < list.length; i++) {
			if (list[i].state == 100)
				list[i].dispose();
			else
				attach(list[i]);
		}
	}

	public void draw(int dx, int dy) {
		for (int i = 0; i < entities.length; i++)
			entities[i].moveBy(dx, dy);
	}
}
