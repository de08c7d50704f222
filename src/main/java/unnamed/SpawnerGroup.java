/*
 * Spawns groups of Enemy objects described by a parameter set. Spawn entries are held in parallel
 * arrays (trigger id, kind, enemy id, x offset and y offset), and activate spawns every entry
 * whose trigger id matches. Each spawn is placed according to mode: relative to the source, to its
 * target, to the nearest or weakest unit in the level, or to a position shared within the group.
 * Spawned entities fill slots in order and are attached to source.enemy, and onTrigger later sets
 * all of them to state 2 when its value matches triggerValue. The find methods only pick level
 * units that are non-null, in state 1 and active.
 */
package unnamed;

public final class SpawnerGroup {
    private final byte  mode;

    /**
     * Index i of triggerIds, kinds, enemyIds, offsetsX and offsetsY together describe one spawn.
     * The length of offsetsX fixes both the entry count and the slot count.
     */
    private final byte[] triggerIds;

    private final byte[] kinds;

    private final byte[] enemyIds;

    private final int[] offsetsX;

    private final int[] offsetsY;

    /**
     * -128 disables onTrigger.
     */
    private final byte triggerValue;

    /**
     * Index of the first entry spawned; it is kept across reset. Mode 3 computes a position only
     * for entries up to this one.
     */
    private int     firstIndex;

    /**
     * Position computed by mode 3 and reused by the later entries.
     */
    private int savedX;
    private int savedY;

    private MovingEntity[] slots;

    public SpawnerGroup(int id) {
        ParamBundle params = Game.loadParams(id);

        int i = 0;
        mode = ((Byte)params.get(i++)).byteValue();

        triggerIds = (byte[])params.get(i++);

        kinds = (byte[])params.get(i++);

        enemyIds = (byte[])params.get(i++);

        offsetsX = (int[])params.get(i++);

        offsetsY = (int[])params.get(i++);

        triggerValue = ((Byte)params.get(i++)).byteValue();

        firstIndex = -128;

        // One slot per entry; addSlot fills them in spawn order.
        slots = new MovingEntity[offsetsX.length];
    }

    public final void reset() {
        // Allocates fresh, empty slots; firstIndex and the saved position are kept.
        slots = new MovingEntity[offsetsX.length];
    }

    public final void onTrigger(int value) {
        if (triggerValue == -128)
            return;

        // Every slot must be filled by this point, because each one is dereferenced.
        if (value == triggerValue) {
            for (int slot = 0; slot < slots.length; slot++)
                slots[slot].setState((byte) 2);
        }
    }

    public final void activate(Listener listener, int id) {
        byte index = 0;
        // All matching entries spawn, in array order. firstIndex is set once, to the lowest
        // matching index of the first activation.
        while (index < triggerIds.length) {
            if (triggerIds[index] == id) {
                if (firstIndex == -128)
                    firstIndex = index;

                spawn(listener, index);
            }

            index++;
        }
    }

    public final int findNearest(Collidable self, Collidable[] candidates) {
        if (candidates == null)
            return -128;

        // Picks the smallest horizontal distance only. A tie keeps the earlier index, and -128 is
        // returned when no candidate qualifies.
        int distance = Integer.MAX_VALUE;
        int nearestIndex = -128;

        int index = 0;
        while (index < candidates.length) {
            if (candidates[index] != null &&
                    candidates[index].state == 1 &&
                    candidates[index].isActive()) {
                int delta = candidates[index].x - self.x;

                if (Game.abs(delta) < distance) {
                    distance = Game.abs(delta);
                    nearestIndex = index;
                }
            }

            index++;
        }

        return nearestIndex;
    }

    /**
     * Same as findNearest, but the candidate must also be on self's facing side, share
     * self's laneY and have a passable tile row between them.
     */
    public final int findNearestReachable(Collidable self, Collidable[] candidates) {
        if (candidates == null)
            return -128;

        int distance = Integer.MAX_VALUE;
        int nearestIndex = -128;

        int index = 0;
        while (index < candidates.length) {
            if (candidates[index] != null &&
                    candidates[index].state == 1 &&
                    candidates[index].isActive()) {
                ActorType selfType = self.type;
                boolean forward = true;

                // direction -3 only accepts targets at or behind self.x, any other direction at or ahead
                if (selfType.direction == -3) {
                    if ((candidates[index].x - self.x) > 0)
                        forward = false;
                } else {
                    if ((candidates[index].x - self.x) < 0)
                        forward = false;
                }

                if (forward && selfType.laneY == candidates[index].type.laneY) {
                    int startCol = 0;
                    int endCol = 0;

                    // Columns come from integer division and are scanned inclusively from the left
                    // one. self.x 40 and a target at 100 with tileWidth 16 give columns 2 through
                    // 6.
                    if ((candidates[index].x - self.x) < 0) {
                        startCol = candidates[index].x / Tilemap.tileWidth;
                        endCol = self.x / Tilemap.tileWidth;
                    } else {
                        startCol = self.x / Tilemap.tileWidth;
                        endCol = candidates[index].x / Tilemap.tileWidth;
                    }

                    int row = selfType.laneY / Tilemap.tileHeight;
                    boolean passable = true;
                    Tilemap map = Game.level().tilemap;
                    int col = startCol;

                    // the lane must be free of missing tiles and of blocking tiles in the row above
                    while (col <= endCol) {
                        if (map.getTile(row, col) == -128) {
                            passable = false;
                            break;
                        }

                        short above;
                        // Tile values 0, 1, 2 and 5 in the row above block the lane; row 0 skips
                        // this check.
                        if (row > 0 && ((above = map.getTile(row - 1, col)) == 1 ||
                                above == 2 ||
                                above == 5 ||
                                above == 0)) {
                            passable = false;
                            break;
                        }

                        col++;
                    }

                    if (passable) {
                        int delta = candidates[index].x - self.x;

                        if (Game.abs(delta) < distance) {
                            distance = Game.abs(delta);
                            nearestIndex = index;
                        }
                    }
                }
            }

            index++;
        }

        return nearestIndex;
    }

    /**
     * Unlike in the find methods, candidates must not be null here, and each maxHealth must be
     * non-zero.
     */
    private int findLeastRatio(Collidable[] candidates) {
        int nearestIndex = -128;
        int bestRatio = Integer.MAX_VALUE;

        int index = 0;
        while (index < candidates.length) {
            if (candidates[index] != null &&
                    candidates[index].state == 1 &&
                    candidates[index].isActive()) {
                // Integer percentage of health left: 30 of 120 gives 25. The lowest percentage
                // wins, and ties go to the earlier index.
                int ratio = candidates[index].type.health * 100 /
                        candidates[index].type.maxHealth;

                if (ratio < bestRatio) {
                    bestRatio = ratio;
                    nearestIndex = index;
                }
            }

            index++;
        }

        return nearestIndex;
    }

    /**
     * When every slot is taken, the entity is neither stored nor attached.
     */
    private void addSlot(MovingEntity entity, Path path) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                slots[slot] = entity;
                path.attach(entity);
                return;
            }
        }
    }

    private void spawn(Listener listener, int index) {
        Collidable source = listener.target;
        // By default, x is the entry's offset passed through Game.scaled with the source's
        // direction, and y is the raw offset. Modes outside -2 to 4 use these values as they are.
        int spawnX = Game.scaled(source.type.direction, offsetsX[index]);
        int spawnY = offsetsY[index];

        byte direction = source.type.direction;

        int[] extra = null;
        byte kind = listener.kind;

        // the mode decides where the spawn position is anchored
        switch (mode) {
            // Mode -2 aims at the nearest unit, sets its stateId to 13 and puts it into state 36,
            // and passes its point (x, middle height) to the entity in extra. Without a unit, it
            // aims at Layout.spawnOffset scaled from the source. The unscaled offset is then
            // added, and direction becomes -128.
            case -2:
            	extra = new int[2];

                Collidable[] units = Game.level().units;
                int unitIndex = findNearest(source, units);

                int baseX = offsetsX[index];

                if (unitIndex >= 0) {
                    extra[0] = units[unitIndex].x;
                    extra[1] = units[unitIndex].y - units[unitIndex].getHeight() / 2;
                    source.type.target = units[unitIndex];
                    units[unitIndex].type.stateId = 13;
                    units[unitIndex].enterState((byte) 36);
                } else {
                    source.type.target = null;
                    extra[0] = source.x + Game.scaled(source.type.direction, Layout.spawnOffset);
                    extra[1] = source.y - source.getHeight() / 2;
                }

                spawnX = baseX + extra[0];
                spawnY += extra[1];
                direction = -128;
                break;

            case -1:
    
                // Mode -1 spawns at the nearest reachable unit, or otherwise at the scaled offset
                // from the source. In both cases y is taken relative to the source's lane.
                Collidable[] sensors = Game.level().units;
                int reachableIndex;

                if ((reachableIndex = findNearestReachable(source, sensors)) >= 0) {
                    spawnX = sensors[reachableIndex].x;
                    source.type.target = sensors[reachableIndex];
                } else {
                    spawnX += source.x;
                }

                spawnY += source.type.laneY;
                break;

            case 0:
                // Mode 0 is relative to the source, and it passes the target's position in extra
                // when there is a target.
                spawnX += source.offsetX;
                spawnY += source.offsetY;

                if (source.type.target != null) {
                    extra = new int[2];
                    extra[0] = source.type.target.x;
                    extra[1] = source.type.target.y;
                }
                break;

            case 1:
                // Mode 1 needs source.type.target to be set.
                spawnX += source.type.target.offsetX;
                spawnY += source.type.target.offsetY;
                break;

            case 2:
                // Mode 2 starts from the absolute scaled offset, and corrects both axes by the
                // source's hit box offsets.
                spawnX = Game.abs(spawnX) - source.enemy.hitBox.getOffsetX();
                spawnY -= source.enemy.hitBox.getOffsetY();
                break;

            case 3:
                // later entries reuse the position computed for the first triggered entry
                if (index <= firstIndex) {
                    spawnX += source.type.target.offsetX;
                    spawnY += source.type.target.offsetY;
                    savedX = spawnX;
                    savedY = spawnY;
                } else {
                    spawnX = savedX;
                    spawnY = savedY;
                }
                break;

            case 4:
                // Mode 4 forces kind 1 and spawns at the unit with the lowest health percentage.
                // When there is none, it spawns exactly at the source's offset and drops the
                // entry's offsets.
                kind = 1;

                Collidable[] sensorList = Game.level().units;
                int weakestIndex;

                if ((weakestIndex = findLeastRatio(sensorList)) != -128) {
                    spawnX += sensorList[weakestIndex].offsetX;
                    spawnY += sensorList[weakestIndex].offsetY;
                } else {
                    spawnX = source.offsetX;
                    spawnY = source.offsetY;
                }
                break;
        }

        MovingEntity entity = null;

        // Kinds other than 0 and 1 leave entity null, and it is still passed to addSlot.
        switch (kinds[index]) {
            case 0:
                // Kind 0 passes the listener's kind and the chosen direction; kind 1 passes the
                // source instead.
                entity = new Enemy(enemyIds[index], source.enemy, kind, direction, spawnX, spawnY, extra);
                break;

            case 1:
                entity = new Enemy(enemyIds[index], source.enemy, source, spawnX, spawnY, extra);
                break;
        }

        addSlot(entity, source.enemy);
    }
}
