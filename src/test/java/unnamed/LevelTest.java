/*
 * Drives a GameScene through Game's key path and tick loop. It checks conversation paging, hero
 * movement and the camera, tutorial script modes, region triggers, hero shots and unit attacks.
 * Private fields are read with Play.get. Most tests start from play(), which leaves the tutorial's
 * first instruction running.
 */
package unnamed;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LevelTest extends Play {
	private static byte mode(ScriptBase script) {
		return (byte) get(script, "mode");
	}

	/** Holds a key down for a tick, pressed again as a held key repeats. */
	private static void hold(int keyCode) {
		// Pressed without a release, so the key counts as held through the tick.
		Game.keyPressed(keyCode, CHAR_UNDEFINED);
		Game.tick();
	}

	/** Ticks until the conversation is in that state. */
	private static void untilState(DialogScene dialog, int state) {
		// Capped at 40 ticks, so a state that never comes fails the assertion instead of looping.
		for (int i = 0; i < 40 && (byte) get(dialog, "state") != state; i++)
			Game.tick();
		assertEquals((byte) state, get(dialog, "state"));
	}

	/** Ticks until the actor is in that state. */
	private static void untilState(Collidable actor, int state) {
		for (int i = 0; i < 40 && actor.state != state; i++)
			Game.tick();
		assertEquals((byte) state, actor.state);
	}

	/** The right soft key until the tutorial is skipped and no conversation runs. */
	private static void skipTutorial(GameScene session) {
		// Up to 20 presses of F2, each followed by a tick, until no script is left and the dialog
		// has finished.
		for (int i = 0; i < 20 && (session.scripts.length > 0 || !session.dialog.isFinished()); i++)
			key(VK_F2);
		assertEquals(0, session.scripts.length);
	}

	@Test
	void conversationPagesChainsAndEndsThenPlayStarts() {
		Game.setScenes(new Scene[] { new GameScene() });
		GameScene session = Game.session();
		DialogScene dialog = session.dialog;
		// The first page shows in state 2 and points on to header 1.
		untilState(dialog, 2);
		assertEquals((short) 1, get(dialog, "nextHeaderId"));
		// 12 ticks give the page text time to appear before fire is read.
		ticks(12);
		key(VK_SPACE);
		// The next fire stays in state 2 but moves nextHeaderId from 1 to 2. The one after that
		// goes to state 3, and the dialog later comes back to state 2 with direction 1.
		assertEquals((byte) 2, get(dialog, "state"));
		assertEquals((short) 2, get(dialog, "nextHeaderId"));
		ticks(12);
		key(VK_SPACE);
		assertEquals((byte) 3, get(dialog, "state"));
		untilState(dialog, 2);
		assertEquals((byte) 1, get(dialog, "direction"));
		assertFalse(dialog.isFinished());
		// F2 leads to state 5. One more tick starts a single script while the dialog still reports
		// unfinished.
		key(VK_F2);
		untilState(dialog, 5);
		Game.tick();
		assertEquals(1, session.scripts.length);
		assertFalse(dialog.isFinished());
	}

	@Test
	void heroWalksTheMapAndTheViewFollowsInsideIt() {
		GameScene session = play();
		Level level = session.level;
		boolean touched = false;
		// 200 held ticks are enough to reach the map's right edge. Any open conversation is
		// advanced with fire along the way.
		for (int i = 0; i < 200; i++) {
			if (!session.dialog.isFinished())
				key(VK_SPACE);
			hold(VK_RIGHT);
			touched |= level.player.contact != null;
		}
		assertTrue(touched);
		// The hero stops at 48 tiles of 16, which is 768. The camera stops 240 short of that, at
		// 528.
		assertEquals(48 * 16, level.player.x);
		assertEquals(48 * 16 - 240, level.camera.getX());
		// Direction -4 goes with walking right and -3 with walking left.
		assertEquals((byte) -4, level.player.type.direction);
		hold(VK_LEFT);
		assertEquals((byte) -3, level.player.type.direction);
		// One held tick to the left moves the hero 6 pixels, to 762.
		assertEquals(48 * 16 - 6, level.player.x);
	}

	@Test
	void tutorialStepEndsOnTheAskedKeyOnly() {
		GameScene session = play();
		assertEquals((byte) 0, mode(session.scripts[0]));
		// Left and up are not the asked key, so the step stays in mode 0. Right ends it, and the
		// next script starts in mode 4.
		key(VK_LEFT);
		key(VK_UP);
		assertEquals((byte) 0, mode(session.scripts[0]));
		key(VK_RIGHT);
		assertEquals(1, session.scripts.length);
		assertEquals((byte) 4, mode(session.scripts[0]));
		assertFalse(session.dialog.isFinished());
		readDialog(session);
		// After the conversation, F2 leaves the running script in mode 1.
		key(VK_F2);
		assertEquals((byte) 1, mode(session.scripts[0]));
	}

	@Test
	void valueSwitchStartsTheBranchTheVariablePicks() {
		GameScene session = play();
		// Cleared, so the scripts that startScripts adds are the only ones.
		session.scripts = new ScriptBase[0];
		session.startScripts(new byte[] { 1 });
		assertEquals((byte) 4, mode(session.scripts[0]));
		session.scripts = new ScriptBase[0];
		// With variable 0 set to 7, script 1 starts its other branch: one script in mode 1 instead
		// of mode 4.
		Game.variables().set(0, 7);
		session.startScripts(new byte[] { 1 });
		assertEquals(1, session.scripts.length);
		assertEquals((byte) 1, mode(session.scripts[0]));
	}

	@Test
	void walkingIntoTheRegionStartsItsScriptOnce() {
		GameScene session = play();
		session.scripts = new ScriptBase[0];
		// At x 284 the region is not reached. One held tick to the right enters it.
		session.level.player.x = 284;
		Game.tick();
		assertEquals(0, session.scripts.length);
		hold(VK_RIGHT);
		assertEquals(1, session.scripts.length);
		assertEquals((byte) 3, mode(session.scripts[0]));
		readDialog(session);
		// After the conversation, three more ticks inside the region do not start the script
		// again.
		ticks(3);
		assertEquals(1, session.scripts.length);
	}

	@Test
	void triggerModesEndOnTheirOwnCondition() {
		GameScene session = play();
		Collidable hero = session.level.player;
		// mode 1 (script 3): ends when the hero stops walking, not before
		session.scripts = new ScriptBase[0];
		session.startScripts(new byte[] { 3 });
		Game.tick();
		hold(VK_RIGHT);
		assertEquals(1, session.scripts.length);
		ticks(2);
		assertEquals(0, session.scripts.length);
		// mode 2: waits for contact with a unit of its kind, then a change of state
		ScriptTrigger contact = new ScriptTrigger(ParamBundle.load("trigger_contact"));
		session.scripts = new ScriptBase[] { contact };
		contact.run();
		// Placed at 150 so that walking right reaches a unit within 20 held ticks.
		hero.x = 150;
		hold(VK_RIGHT);
		assertEquals(1, session.scripts.length);
		for (int i = 0; i < 20 && hero.contact == null; i++)
			hold(VK_RIGHT);
		assertEquals(1, session.scripts.length);
		ticks(2);
		assertEquals(0, session.scripts.length);
		// mode 3 (script 4): the asked key, then two changes of state
		session.startScripts(new byte[] { 4 });
		readDialog(session);
		key(VK_LEFT);
		assertEquals(1, session.scripts.length);
		hold(VK_RIGHT);
		assertEquals(1, session.scripts.length);
		ticks(2);
		assertEquals(0, session.scripts.length);
		// mode 4 (script 2): any press of the asked key, then a change of state
		session.startScripts(new byte[] { 2 });
		readDialog(session);
		key(VK_UP);
		ticks(2);
		assertEquals(1, session.scripts.length);
		key(VK_SPACE);
		assertEquals(1, session.scripts.length);
		// ATTACK_TICKS lets the attack end. The next script then runs in mode 1.
		ticks(Collidable.ATTACK_TICKS);
		assertEquals((byte) 1, mode(session.scripts[0]));
	}

	@Test
	void heroShotsHitUnitsAndStopAtWallsAndViewEdges() {
		GameScene session = play();
		Level level = session.level;
		Collidable unit = level.units[0];
		// Fire puts the hero in state 3 with one shot. 14 ticks later the shot has hit unit 0, its
		// health is 20, and the shot is gone.
		key(VK_SPACE);
		assertEquals((byte) 3, level.player.state);
		assertEquals(1, level.player.enemy.entities.length);
		ticks(14);
		assertEquals(20, unit.type.health);
		assertEquals(0, level.player.enemy.entities.length);
		// Three more shots, each fired after the attack ends, bring unit 0 to state 0 and no
		// longer alive.
		for (int i = 0; i < 3; i++) {
			ticks(Collidable.ATTACK_TICKS);
			key(VK_SPACE);
			ticks(14);
		}
		assertEquals((byte) 0, unit.state);
		assertFalse(unit.isAlive());
		// Fired from x 480, the shot is gone from the hero's path within 4 ticks and unit 2 keeps
		// health 30, while level.path holds entities.
		level.player.x = 480;
		ticks(2);
		key(VK_SPACE);
		ticks(4);
		assertEquals(0, level.player.enemy.entities.length);
		assertTrue(level.path.entities.length > 0);
		assertEquals(30, level.units[2].type.health);
		// Facing left from x 100, the shot is still there after 4 ticks and gone 10 ticks later.
		level.player.x = 100;
		level.player.turn((byte) -3);
		ticks(Collidable.ATTACK_TICKS);
		key(VK_SPACE);
		ticks(4);
		assertEquals(1, level.player.enemy.entities.length);
		ticks(10);
		assertEquals(0, level.player.enemy.entities.length);
	}

	@Test
	void unitsAttackTheHeroAndTheHoverEndsWithTheAttack() {
		GameScene session = play();
		// The tutorial is cleared first so that the units act.
		skipTutorial(session);
		Level level = session.level;
		untilState(level.units[0], 3);
		assertEquals(1, level.units[0].enemy.entities.length);
		// After 25 ticks, unit 0's shot has taken the hero to health 95.
		ticks(25);
		assertEquals(95, level.player.type.health);
		// Moved to x 400, the hero is in reach of unit 1. Its hit lands on the next tick, and its
		// spawn ends ATTACK_TICKS plus 3 ticks later.
		level.player.x = 400;
		untilState(level.units[1], 3);
		assertEquals(1, level.units[1].enemy.entities.length);
		Game.tick();
		assertTrue(level.player.type.health < 95);
		ticks(Collidable.ATTACK_TICKS + 3);
		assertEquals(0, level.units[1].enemy.entities.length);
	}
}
