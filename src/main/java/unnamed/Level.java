/*
 * Loads one level from its data file and runs it a tick at a time for GameScene, which calls
 * update and then render each tick. The hero walks while the left or right key is held and attacks
 * when fire is pressed. Each unit targets the hero and attacks on a timer while it is in view.
 * Region events not yet registered may start scripts. Scripts read this tick's presses through the
 * poll methods, pause unit attacks through hold, and advance through stepScript and runAction.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * One level, from data/levelN.txt: its music, first header, header count, opening scripts, the
 * type of each script, variables, hero, units, region events and tile map.
 */
public final class Level {
	/** Ticks a unit stands before it attacks again. */
	static final int ATTACK_EVERY = 20;
	/** How far the hero walks in a tick. */
	static final int WALK_STEP = 6;

	public final Tilemap tilemap;
	public final Collidable player;
	public final Collidable[] units;
	public final Camera camera = new Camera();
	public final SoundPlayer soundPlayer = Game.music;
	final String music;
	public final AtomicIntegerArray variables;
	public final Path path = new Path(null);
	final short firstHeader;
	final byte[] openingScripts;
	final byte[] scriptTypes;
	private final LevelHeader[] headers;
	private final TimedEvent[] events;
	private TimedEvent[] registered = new TimedEvent[0];
	private final byte[] presses = { -128, -128, -128, -128, -128 };
	private final Image tiles;
	/** Set by a trigger that waits: the units hold their attacks for a tick. */
	boolean hold;

	public Level(int id) {
		ParamBundle data = ParamBundle.load("level" + id);
		music = (String) data.get(0);
		firstHeader = (Short) data.get(1);
		// Headers are loaded as header0 up to the count given here, whatever the level id.
		headers = new LevelHeader[(Byte) data.get(2)];
		for (int i = 0; i < headers.length; i++)
			headers[i] = new LevelHeader(ParamBundle.load("header" + i));
		openingScripts = (byte[]) data.get(3);
		scriptTypes = (byte[]) data.get(4);
		// The level's script variables start from the file's int array.
		variables = new AtomicIntegerArray((int[]) data.get(5));
		player = new Collidable(ParamBundle.load("actor" + data.get(6)));
		byte[] unitIds = (byte[]) data.get(7);
		units = new Collidable[unitIds.length];
		for (int i = 0; i < units.length; i++) {
			units[i] = new Collidable(ParamBundle.load("actor" + unitIds[i]));
			// Every unit aims at the hero.
			units[i].type.target = player;
		}
		byte[] eventIds = (byte[]) data.get(8);
		events = new TimedEvent[eventIds.length];
		for (int i = 0; i < events.length; i++)
			events[i] = new TimedEvent(ParamBundle.load("event" + eventIds[i]), player);
		tilemap = new Tilemap(ParamBundle.load("tilemap" + id));
		tiles = Game.loadImage("tiles", 5, 1);
		// Places the camera inside the map before the first render.
		camera.follow(player, tilemap);
	}

	public LevelHeader getHeader(short id) {
		return headers[id];
	}

	public void update() {
		// The flag set by a trigger in the previous tick's scripts is read once and cleared, so
		// one set pauses unit attacks for only this tick.
		boolean held = hold;
		hold = false;
		if (player.state == 1 || player.state == 2) {
			// Left is checked first, so holding both keys walks left.
			int step = Game.input().isHeld(-3) ? -WALK_STEP : Game.input().isHeld(-4) ? WALK_STEP : 0;
			if (step != 0) {
				player.turn(step < 0 ? (byte) -3 : (byte) -4);
				// The hero is kept between 0 and the map's width in pixels.
				player.x = Math.max(0, Math.min(player.x + step, tilemap.columns * Tilemap.tileWidth));
				if (player.state != 2)
					player.enterState((byte) 2);
			} else if (player.state == 2) {
				player.enterState((byte) 1);
			}
		}
		player.update();
		player.contact = null;
		for (int i = 0; i < units.length; i++) {
			Collidable unit = units[i];
			unit.update();
			// Only the first living unit that overlaps the hero becomes its contact; the contact
			// is cleared every tick.
			if (unit.isAlive() && player.contact == null && Game.collides(player.getLeft(), player.getTop(),
			        player.getWidth(), player.getHeight(), unit.getLeft(), unit.getTop(), unit.getWidth(),
			        unit.getHeight()) == -128)
				player.contact = unit;
			// subState counts ticks since the unit last changed state, so a unit standing in view
			// attacks after 20 ticks, and again 20 ticks after it returns to standing.
			if (!held && unit.state == 1 && unit.subState >= ATTACK_EVERY && unit.isActive())
				unit.attack((byte) 2);
		}
		player.enemy.update();
		for (int i = 0; i < units.length; i++)
			units[i].enemy.update();
		path.update();
		camera.follow(player, tilemap);
		for (int i = 0; i < events.length; i++) {
			// A registered event is skipped, so it starts no scripts.
			if (isRegistered(events[i]))
				continue;
			byte script = events[i].check();
			if (script != -128)
				Game.session().startScripts(new byte[] { script });
		}
		// Presses last only until the end of this update; a press not polled by then is lost.
		for (int i = 0; i < presses.length; i++)
			presses[i] = -128;
	}

	private boolean isRegistered(TimedEvent event) {
		for (int i = 0; i < registered.length; i++)
			if (registered[i] == event)
				return true;
		return false;
	}

	public void addEvent(TimedEvent event) {
		registered = Arrays.copyOf(registered, registered.length + 1);
		registered[registered.length - 1] = event;
	}

	/**
	 * Picks an index in [0, length); an empty array makes Random throw.
	 */
	public byte chooseRandom(byte[] choices) {
		return choices[Game.randomInt(0, choices.length)];
	}

	/** Records a press of up (-1) to fire (-5) for this tick's polls; fire makes the hero attack. */
	public void press(byte code) {
		// The code must be -1 to -5: -1 maps to slot 0 and -5 maps to slot 4.
		presses[-code - 1] = code;
		if (code == -5)
			player.attack((byte) 1);
	}

	private byte poll(int code) {
		// Each press can be polled once; a second poll returns -128.
		byte pressed = presses[-code - 1];
		presses[-code - 1] = -128;
		return pressed;
	}

	public byte pollUp() {
		return poll(-1);
	}

	public byte pollDown() {
		return poll(-2);
	}

	public byte pollLeft() {
		return poll(-3);
	}

	public byte pollRight() {
		return poll(-4);
	}

	public byte pollFire() {
		return poll(-5);
	}

	public void releaseLeft() {
		// Dropping the held left key stops the hero walking until left is pressed again.
		Game.input().release(-3);
	}

	public void releaseRight() {
		Game.input().release(-4);
	}

	public void releaseKeys() {
		Game.input().reset();
	}

	/** The dialog begins header id: a tutorial's instruction. */
	public void runAction(byte id) {
		if (id != -128)
			Game.session().dialog.begin(id);
	}

	/** Ends the oldest active script, so that its next scripts start. */
	public void stepScript() {
		GameScene session = Game.session();
		if (session.scripts.length > 0)
			session.removeScript(session.scripts[0]);
	}

	public void render() {
		int cameraX = camera.getX();
		int cameraY = camera.getY();
		Game.clearScreen(0x203050);
		// Both bounds are inclusive, so the row and column cut by the view's far edge are drawn
		// too.
		for (int row = cameraY / Tilemap.tileHeight; row <= (cameraY + 320) / Tilemap.tileHeight; row++) {
			for (int col = cameraX / Tilemap.tileWidth; col <= (cameraX + 240) / Tilemap.tileWidth; col++) {
				byte tile = tilemap.getTile(row, col);
				// A tile of -128 is empty and is not drawn.
				if (tile != -128)
					Game.drawFrame(tiles, tile, col * Tilemap.tileWidth - cameraX, row * Tilemap.tileHeight - cameraY);
			}
		}
		// Units, then the hero, then the spawns are drawn over the tiles in that order, so the
		// hero covers the units.
		for (int i = 0; i < units.length; i++)
			units[i].draw(cameraX, cameraY);
		player.draw(cameraX, cameraY);
		player.enemy.draw(-cameraX, -cameraY);
		for (int i = 0; i < units.length; i++)
			units[i].enemy.draw(-cameraX, -cameraY);
		path.draw(-cameraX, -cameraY);
	}
}
