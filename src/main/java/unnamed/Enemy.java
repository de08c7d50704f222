/*
 * A moving hostile object whose parameters all come from a table looked up by kind, which the
 * constructor reads in fixed slots. Each update moves it, either by a constant velocity or by a
 * per-step path, then tests every box of its current animation frame against its targets and the
 * tilemap. Target type 1 means the units and type 2 means the player. A hit applies damage and
 * effects and can end the object, and setState(100) is what ends it: it fires the trigger action,
 * and tick then stops advancing the animation. The values in finishFlags choose the ending: 0 when
 * a miss finds it away from the view, 1 when the animation is done, 2 on a hit, 3 on an obstacle,
 * 5 on reaching the origin.
 */
package unnamed;

public final class Enemy extends MovingEntity {
	
	private byte[] finishFlags;
	private ActionSlot actionSlot;
	private boolean hasFacingVariants;
	private final byte[] choices;
	private final byte triggerAction;
	private Link[] links;
	private Effect[] effects, extraEffects;
	public HitBox[] cells;
	private Animator animator;
		
	public Enemy(byte kind, Path path, byte targetType, byte direction, int x, int y,
	        int[] origin) {
		super(path, targetType, direction, x, y, origin);
		// Slots are read in this order: 0 animator name, 1 start state, 2 facing-variant flag, 5
		// sequence choices, 6 to 9 path type, angle range and speed, 10 damage, 11 hit type, 12
		// action slot, 13 finish flags, 14 to 18 effects, obstacle effects, hit boxes, links and
		// trigger action, and 19 and 20 the per-step offsets for path type 3.
		ParamBundle data = Game.loadEnemyParams(kind);
		
		animator = Game.loadAnimator((String)data.get(0));
		
		byte initMode = (Byte)data.get(1);
		byte type = (Byte)data.get(2);
		// A type other than 0 or 1 leaves hasFacingVariants false.
		switch (type) {
		case 0:
			hasFacingVariants = false;
			break;
		case 1:
			hasFacingVariants = true;
			break;
		}
				
		data.get(3);
		data.get(4);
		
		choices = (byte[])data.get(5);
		
		pathType = (Byte)data.get(6);
		angleMin = (Short)data.get(7);
		angleStep = (Short)data.get(8);
		this.speed = (Integer)data.get(9);
		
		// Path type 0 moves horizontally and flips sign when direction is -3, type 1 moves along y
		// only, and type 2 aims at the origin. Type 3 sets no velocity here; it steps through
		// pathX and pathY in update.
		switch (pathType) {
		case 0:
			velX = this.speed;
			if (direction == -3) {
				velX = -this.speed;
			}
			velY = 0;
			break;
		case 1:
			velX = 0;
			velY = this.speed;
			break;
		case 2:
			angle = Game.angleTo(posX, posY,
				origin[0], origin[1]);
			// A non-negative angleMin clamps the aim into the range the animations cover, from
			// angleMin to angleMin + angleStep * animationCount - 1. With min 0, step 10 and 4
			// animations, an angle of 45 becomes 39, and frameIndex then gives 3.
			if (angleMin >= 0) {
				if (angle >= angleMin + angleStep * animator.animationCount) {
					angle = angleMin
				    + angleStep
				    * animator.animationCount - 1;
				} else if (angle < angleMin) {
					angle = angleMin;
				}
			}
			velX = Game.velocityX(angle, this.speed);
			velY = Game.velocityY(angle, this.speed);
			break;
		}
		
		damage = (Integer)data.get(10);
		
		hitType = (Byte)data.get(11);
		
		byte slotId = (Byte)data.get(12);
		// -128 means none throughout these tables, so slot id -128 leaves the enemy without an
		// action slot.
		if (slotId != -128) {
			actionSlot = new ActionSlot(slotId);
		} else {
			actionSlot = null;
		}
		
		finishFlags = (byte[]) data.get(13);
		
		// set up effects
		byte[] effectIds = (byte[])data.get(14);
		// Each id list may be null, which leaves its array null; effects, extra effects and links
		// are checked for null before they are used.
		if (effectIds != null) {
			effects = new Effect[effectIds.length];
			for (int i = 0; i < effectIds.length; ++i) {
				effects[i] = new Effect(effectIds[i]);
			}
		} else {
			effects = null;
		}
		
		// set up effects for touching obstacles/hazards
		byte[] extraEffectIds = (byte[])data.get(15);
		if (extraEffectIds != null) {
			extraEffects = new Effect[extraEffectIds.length];
			for (int i = 0; i < extraEffectIds.length; ++i) {
				extraEffects[i] = new Effect(extraEffectIds[i]);
			}
		} else {
			extraEffects = null;
		}

		// set up collision cells
		byte[] cellIds = (byte[])data.get(16);
		if (cellIds != null) {
			cells = new HitBox[cellIds.length];
			for (int i = 0; i < cells.length; ++i) {
				cells[i] = new HitBox(cellIds[i]);
			}
		} else {
			cells = null;
		}
		
		byte[] linkIds = (byte[])data.get(17);
		if (linkIds != null) {
			links = new Link[linkIds.length];
			for (int i = 0; i < links.length; ++i) {
				links[i] = new Link(linkIds[i]);
			}
		} else {
			links = null;
		}
		
		triggerAction = (Byte)data.get(18);
				
		if (pathType == 3) {
			pathX = (int[])data.get(19);
			pathY = (int[])data.get(20);
		}
		
		// setState runs last because it reads the animator, choices, angle values and
		// triggerAction, all of which are set above.
		setState(initMode);
	}
	
	/**
	 * Spawned from its source: facing as the source faces, hitting the units when the source is
	 * the hero (target type 1), else the hero (2).
	 */
	public Enemy(byte id, Path path, Collidable source, int x, int y, int[] origin) {
		this(id, path, (byte) (source == Game.level().player ? 1 : 2), source.type.direction, x, y, origin);
	}
	
	/**
	 * Once animator is null, setState, tick, update and the box getters would throw a
	 * NullPointerException; links, actionSlot and finishFlags are kept.
	 */
	public final void dispose() {
		animator = null;
		cells = null;
		extraEffects = null;
		effects = null;
	}
	
	private int frameIndex() {
		// Turns the clamped aim angle into a sequence index; with angleMin 0 and angleStep 10, an
		// angle of 25 gives sequence 2. It is called only when angleMin is not -128.
		return (angle - angleMin) / angleStep;
	}
	
	public final void setState(byte newState) {
		pathStep = 0;
		state = newState;
		int offset = 0;
		if (hasFacingVariants) {
			offset = Game.directionOffset(direction);
		}
		// States 0, 1 and 2 pick a sequence the same way: by aim angle when angleMin is not -128,
		// otherwise a random entry of choices plus a facing offset. The offset is nonzero only
		// when hasFacingVariants is set. State 100 spawns the trigger action at the current
		// position, and any other state leaves the animation unchanged.
		switch (state) {
		case 0:
			if (angleMin != -128) {
				animator.setSequence(frameIndex());
			} else {
				int index = choices[Game.randomInt(0, choices.length)];
				animator.setSequence(index + offset);
			}
			break;
		case 1:
			if (angleMin != -128) {
				animator.setSequence(frameIndex());
			} else {
				int index = choices[Game.randomInt(0, choices.length)];
				animator.setSequence(index + offset);
			}
			break;
		case 2:
			if (angleMin != -128) {
				animator.setSequence(frameIndex());
			} else {
				int index = Game.randomInt(0, choices.length);
				animator.setSequence(choices[index] + offset);
			}
			break;
		case 100:
			if (triggerAction != -128) {
				// trigger action
				Game.spawnAction(cells, triggerAction, -128, posX, posY, true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Detaches every link by attaching null; this runs after a hit and when an obstacle ends the
	 * enemy.
	 */
	private void clearLinks() {
		if (links == null) {
			return;
		}
		for (int i = 0; i < links.length; ++i) {
			links[i].attach(null);
		}
	}
	
	private void finishOffView() {
		// Only flag 0 counts here: the enemy ends once it is no longer near the camera. It runs
		// only after collideWith finds no overlap.
		for (int i = 0; i < finishFlags.length; ++i) {
			switch (finishFlags[i]) {
			case 0:
				if (!Game.isNearView(this, stage.camera.getX(), stage.camera
				        .getY())) {
					setState((byte) 100);
				}
				break;
			}
		}
	}
	
	private void finishOnOverlap() {
		for (int i = 0; i < finishFlags.length; ++i) {
			switch (finishFlags[i]) {
			case 2:
				setState((byte) 100);
				break;
			}
		}
	}
	
	/**
	 * Returns true so that tick skips the animator update on the step where the enemy ends.
	 */
	private boolean triggerIfReady() {
		for (int i = 0; i < finishFlags.length; ++i) {
			switch (finishFlags[i]) {
			case 1:
				if (animator.isDone()) {
					setState((byte) 100);
					return true;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * These getters use box 0 of the current animation frame as the enemy's bounds; left and top
	 * add the position to it.
	 */
	public final int getOffsetX() {
		return animator.boxX(0);
	}
	
	public final int getOffsetY() {
		return animator.boxY(0);
	}
	
	public final int getLeft() {
		return posX + getOffsetX();
	}
	
	public final int getTop() {
		return posY + getOffsetY();
	}
	
	public final int getWidth() {
		return animator.boxWidth(0);
	}
	
	public final int getHeight() {
		return animator.boxHeight(0);
	}
	
	private boolean checkObstacles() {
		// An enemy that has already ended does not test tiles, so extra effects are not spawned
		// again. Tiles are only tested at all when flag 3 is present.
		if (state == 100) {
			return false;
		}
		for (int i = 0; i < finishFlags.length; ++i) {
			switch (finishFlags[i]) {
			case 3:
				if (!hitsObstacle()) {
					break;
				}
				setState((byte) 100);
				clearLinks();
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	public final boolean hitsObstacle() {
		Tilemap layer = Game.level().tilemap;
		int start_column, end_column, start_row, end_row,
			base_x, base_y, x, y, width,
			height, cell_width, cell_height;
		int[] hit_region;
		short attribute;
		x = getLeft();
		y = getTop();
		width = getWidth();
		height = getHeight();
		// The tile range covers the box plus one extra column and row, clamped to the map. With x
		// 30, width 20 and tile width 16, the columns run from 1 up to but not including 4.
		start_column = x / Tilemap.tileWidth;
		end_column = (x + width) / Tilemap.tileWidth + 1;
		if (start_column < 0) {
			start_column = 0;
		}
		if (end_column > layer.columns) {
			end_column = layer.columns;
		}
		start_row = y / Tilemap.tileHeight;
		end_row = (y + height) / Tilemap.tileHeight + 1;
		if (start_row < 0) {
			start_row = 0;
		}
		if (end_row > layer.rows) {
			end_row = layer.rows;
		}
		for (int row = start_row; row < end_row; ++row) {
			for (int column = start_column; column < end_column; ++column) {
				// calculate destination point in level space
				if ((attribute = layer.attributeAt(row, column)) == -128) {
					continue;
				}
				switch (attribute) {
				case 3:
				case 4:
					continue;
				}
				// Each tile's solid box takes its offset and size from its attribute and is placed
				// at the tile's pixel origin.
				base_x = column * Tilemap.tileWidth;
				base_y = row * Tilemap.tileHeight;
				base_x += layer.boxOffsetX(attribute);
				base_y += layer.boxOffsetY(attribute);
				cell_width = layer.boxWidth(attribute);
				cell_height = layer.boxHeight(attribute);
				if ((hit_region = Game.intersect(x, y, width,
				        height, base_x, base_y,
				        cell_width, cell_height)) != null) {

					// The first overlapping tile wins: its extra effects spawn once at the overlap
					// region and the search stops there.
					if (extraEffects != null) {
						for (int i = 0; i < extraEffects.length; ++i) {
							extraEffects[i].spawn(cells,
									(byte) -128,
									hit_region);
						}
						return true;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Flag 5 makes a path-type-2 enemy stop and end at the origin point, which update enforces.
	 */
	private boolean stopsAtOrigin() {
		for (int i = 0; i < finishFlags.length; ++i) {
			switch (finishFlags[i]) {
			case 5:
				return true;
			}
		}
		return false;
	}
	
	/**
	 * On an overlap the steps run in this order: turn, receiveHit, effects only if the hit was
	 * accepted, and then links are cleared and flag 2 is checked whether or not the hit was
	 * accepted.
	 */
	private void collideWith(int x, int y, int width, int height, Collidable object) {
		if (state == 100) {
			return;
		}
		if (!object.canBeHit()) {
			return;
		}
		int[] hit_region;
		if ((hit_region = Game.intersect(x, y, width, height, object.getLeft(), object.getTop(), object
		        .getWidth(), object.getHeight())) != null) {
			// When both face the same way (-4 or -3), the target is turned to the other of those
			// two values.
			if (direction == -4) {
				if (object.type.direction == -4) {
					object.turn((byte) -3);
				}
			} else if (direction == -3) {
				if (object.type.direction == -3) {
					object.turn((byte) -4);
				}
			}
			boolean hit = object.receiveHit(direction, hitType, damage, actionSlot);
			if (hit && effects != null) {
				for (int i = 0; i < effects.length; ++i) {
					effects[i].apply(object, hit_region);
				}
			}
			clearLinks();
			finishOnOverlap();
			return;
		}
		// A miss runs the off-view check, once for each target that is tested.
		finishOffView();
	}
	
	public final void update() {
		// Path type 3 uses one pathX and pathY entry per update and ends when they run out; the x
		// offsets go through Game.alongDirection with the facing.
		if (pathType != 3) {
			moveX(velX);
			moveY(velY);
		} else {
			if (pathStep >= pathX.length) {
				setState((byte) 100);
				return;
			}
			moveX(Game.alongDirection(direction, pathX[pathStep]));
			moveY(pathY[pathStep]);
			pathStep++;
		}
		int box_count = animator.boxCount();
		Collidable[] collision_areas;
		int x, y, width, height;
		// Every box of the current frame is tested, so the obstacle check also runs once per box.
		for (int iteration = 0; iteration < box_count; ++iteration) {
			x = animator.boxX(iteration) + posX;
			y = animator.boxY(iteration) + posY;
			width = animator.boxWidth(iteration);
			height = animator.boxHeight(iteration);
			switch (targetType) {
			case 1:
				if ((collision_areas = stage.units) != null) {
					for (int i = 0; i < collision_areas.length; ++i) {
						if (collision_areas[i] != null) {
							if (collision_areas[i].isAlive()) {
								collideWith(x, y, width, height, collision_areas[i]);
							}
						}
					}
				}
				// check against obstacles
				checkObstacles();
				break;
			case 2:
				collideWith(x, y, width, height, stage.player);
				// check against obstacles
				checkObstacles();
				break;
			}
		}
		if (pathType == 2 && stopsAtOrigin()) {
			// clamp to the origin and finish once it is reached
			if (velX < 0) {
				if (posX < origin[0]) {
					posX = origin[0];
				}
			} else if (posX > origin[0]) {
				posX = origin[0];
			}
			if (velY < 0) {
				if (posY < origin[1]) {
					posY = origin[1];
				}
			} else if (posY > origin[1]) {
				posY = origin[1];
			}
			// The enemy ends when it is within one step of the origin on both axes: velX 3, posX
			// 98 and origin 100 give |-2| <= 3. An axis with zero velocity needs an exact match.
			if (Game.abs(posX - origin[0]) <= Game
			        .abs(velX)
			        && Game.abs(posY - origin[1]) <= Game
			                .abs(velY)) {
				setState((byte) 100);
			}
		}
	}
	
	public final void tick() {
		if (state == 100) {
			return;
		}
		// State 0 plays once and then switches to 1. State 2 can end through flag 1. State 2 falls
		// through to default, which is harmless.
		switch (state) {
		case 0:
			if (animator.isDone()) {
				setState((byte) 1);
				return;
			}
			break;
		case 2:
			if (triggerIfReady()) {
				return;
			}
		default:
			break;
		}
		animator.update();
	}
	
	/**
	 * Draws the animator at the position shifted by dx and dy, converted with Game.toScreen; posX
	 * and posY are not changed.
	 */
	public final void moveBy(int dx, int dy) {
		int new_x = dx + posX;
		int new_y = dy + posY;
		Game.drawAnimator(animator, Game.toScreen(new_x), Game
		        .toScreen(new_y));
	}
}
