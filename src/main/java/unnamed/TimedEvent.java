/*
 * Holds a rectangle read from params. check tests this rectangle against the owner's bounds, and
 * when Game.collides returns -128 it registers itself with the level (unless kind is -128) and
 * returns a random entry of choices. Otherwise check returns -128.
 */
package unnamed;

public final class TimedEvent {
    private int x;
    private int y;
    private int w;
    private int h;
    private byte kind;
    private byte[] choices;

    private Collidable owner;

    public TimedEvent(ParamBundle params, Collidable owner) {
        int i = 0;

        kind = ((Byte)params.get(i++)).byteValue();
        x = ((Integer)params.get(i++)).intValue();
        y = ((Integer)params.get(i++)).intValue();
        w = ((Integer)params.get(i++)).intValue();
        h = ((Integer)params.get(i++)).intValue();
        choices = (byte[])params.get(i++);
        this.owner = owner;
    }

    public final byte check() {
        if (Game.collides(x, y, w, h, owner.getLeft(), owner.getTop(), owner.getWidth(), owner.getHeight())
                == -128) {
            if (kind != -128)
                Game.level().addEvent(this);

            return Game.level().chooseRandom(choices);
        }

        return -128;
    }
}
