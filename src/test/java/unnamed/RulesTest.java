package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RulesTest extends Play {
	/** Activates skill id for the hero and gives the spawn it adds: {x, y}. */
	private static int[] spawn(int id) {
		Collidable hero = Game.level().player;
		Path path = hero.enemy;
		path.entities = new MovingEntity[0];
		new SpawnerGroup(id).activate(new Listener(hero, (byte) 1), 0);
		MovingEntity last = path.entities[path.entities.length - 1];
		return new int[] { last.posX, last.posY };
	}

	private static void standAt(Collidable hero, int x, int direction) {
		hero.x = x;
		hero.turn((byte) direction);
		Game.tick();
	}

	@Test
	void spawnerModesAnchorOnTheChosenActor() {
		Level level = play().level;
		Collidable hero = level.player;
		Collidable[] units = level.units;
		// -1: the nearest unit ahead on the lane, not the nearer one behind
		standAt(hero, 300, -4);
		assertArrayEquals(new int[] { 420, 240 }, spawn(91));
		assertSame(units[1], hero.type.target);
		// -1: a wall in the lane leaves the offset from the hero
		standAt(hero, 520, -4);
		assertArrayEquals(new int[] { 525, 240 }, spawn(91));
		// 4: the weakest active unit by health ratio
		standAt(hero, 300, -4);
		units[1].type.health = 10;
		assertArrayEquals(new int[] { 425, 222 }, spawn(94));
		// 3: the first entry at the target, later entries where the first went
		Path path = hero.enemy;
		spawn(93);
		assertEquals(2, path.entities.length);
		assertEquals(425, path.entities[0].posX);
		assertEquals(425, path.entities[1].posX);
		// 2: the offset's size, whatever the facing
		standAt(hero, 300, -3);
		assertArrayEquals(new int[] { 5, 0 }, spawn(92));
		// -2: the nearest unit on either side is aimed at and held
		assertArrayEquals(new int[] { 235, 222 }, spawn(90));
		assertEquals((byte) 36, units[0].state);
		assertEquals((byte) 13, units[0].type.stateId);
		assertSame(units[0], hero.type.target);
	}

	@Test
	void enemyPathTypesAndFlags() {
		Level level = play().level;
		// type 0 facing left flies left
		Enemy shot = new Enemy((byte) 0, level.path, (byte) -128, (byte) -3, 100, 200, null);
		shot.update();
		assertEquals(88, shot.posX);
		// type 1 falls
		Enemy drop = new Enemy((byte) 90, level.path, (byte) -128, (byte) -4, 100, 200, null);
		drop.update();
		assertEquals(204, drop.posY);
		// type 3 steps its path along the facing, then ends
		Enemy stepper = new Enemy((byte) 91, level.path, (byte) -128, (byte) -3, 100, 200, null);
		stepper.update();
		stepper.update();
		assertArrayEquals(new int[] { 94, 198 }, new int[] { stepper.posX, stepper.posY });
		stepper.update();
		assertEquals((byte) 100, stepper.state);
		// type 2 aims at its origin and, with flag 5, ends there
		Enemy aimed = new Enemy((byte) 92, level.path, (byte) -128, (byte) -4, 100, 200, new int[] { 125, 200 });
		aimed.update();
		assertEquals((byte) 1, aimed.state);
		aimed.update();
		assertEquals(120, aimed.posX);
		assertEquals((byte) 100, aimed.state);
		// type 2 beyond the animations' angles is clamped to their last one
		Enemy clamped = new Enemy((byte) 92, level.path, (byte) -128, (byte) -4, 100, 200, new int[] { 0, 200 });
		assertEquals(89, clamped.angle);
		// flag 1 ends only state 2, once its animation is done
		Enemy hover = new Enemy((byte) 2, level.path, (byte) -128, (byte) -4, 100, 200, null);
		for (int i = 0; i < 5; i++)
			hover.tick();
		assertEquals((byte) 1, hover.state);
		hover.setState((byte) 2);
		for (int i = 0; i < 5; i++)
			hover.tick();
		assertEquals((byte) 100, hover.state);
	}
}
