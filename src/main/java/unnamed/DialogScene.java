/*
 * Plays one dialog at a time over the bottom of a 240x320 screen: begin loads a level header's
 * portrait, icon and text, and setState then moves through states 0 (portrait slides in), 1
 * (opening speech animation), 2 (text shown), 3 (closing animation, portrait slides out) and 5
 * (finished). Each frame the caller runs update, which moves the portrait and applies the shake
 * offsets, then handleInput, which plays the animators and leaves states 1, 2 and 3, then render.
 * tryAdvance pages through chained headers while in state 2. skip raises a flag that ends the text
 * and stops chaining, and only begin clears it. Reaching state 5 with autoMode 1 calls begin again
 * with the next header, so isFinished stays false until a chain ends.
 */
package unnamed;

public final class DialogScene {
    /**
     * Portrait stop point in pixels. The stored byte is a percentage of the 240-pixel width, so 50
     * gives 50 * 240 / 100 = 120. Left-side entries stop with the portrait's right edge at limit,
     * and right-side entries stop with its left edge at 240 - limit.
     */
    private final short limit;

    private final short  animX;

    private final short  animY;

    private final short  textOffsetY;

    private final short  iconMargin;

    private final short  iconOffsetY;

    /**
     * Pixels per update the portrait moves for entry directions 0 and 1 and for exit sides 0 and
     * 1. Directions 2 and 3 move 240 at once instead.
     */
    private final byte  step;

    /**
     * Per-update shake offsets, read in step from shakeIndex. update indexes shakeY with the same
     * index, so shakeY must be at least as long as shakeX.
     */
    private final byte[] shakeX;
    private final byte[]  shakeY;

    private byte startIndex;
    private byte direction;
    private byte exitDirection;

    private byte    state;

    private short   nextHeaderId;

    private final short  animBaseX;
    private final short  animBaseY;

    private short   posX;
    private short   iconX;

    private final Image background;
    private Image portrait;
    private Image icon;

    private byte    autoMode;

    private byte    shakeMode;

    private Animator speech;

    private final Animator lineCounter;
    private TextBlock text;
    /**
     * Index of the next shake entry, or -128 while no shake runs.
     */
    private int shakeIndex;
    private int shiftX;
    private int shiftY;
    private boolean skipRequested;

    private Animator pageCounter;

    public DialogScene() {
        ParamBundle params = Game.dialogParams();
        int i = 0;
        limit = (short)(((Byte)params.get(i++)).byteValue() * 240 / 100);
        ((Short)params.get(i++)).shortValue();
        ((Short)params.get(i++)).shortValue();
        ((Short)params.get(i++)).shortValue();
        // The params are read in a fixed order. The three shorts after limit are read and dropped
        // only so that i stays aligned with the entries that follow.
        animX = ((Short)params.get(i++)).shortValue();
        animY = ((Short)params.get(i++)).shortValue();
        textOffsetY = ((Short)params.get(i++)).shortValue();
        iconMargin = ((Short)params.get(i++)).shortValue();
        iconOffsetY = ((Short)params.get(i++)).shortValue();
        step = ((Byte)params.get(i++)).byteValue();
        shakeX = (byte[])params.get(i++);
        shakeY = (byte[])params.get(i++);

        background = Game.loadImage("dialog_back", 1, 1);
        lineCounter = Game.loadAnimator("number_2468");
        lineCounter.setSequence(9);
        animBaseX = 120;
        // Vertical anchor of the speech animation: the middle of the background, which render
        // places flush with the bottom of the 320-pixel screen.
        animBaseY = (short)(320 - background.height / 2);

        pageCounter = Game.loadAnimator("number_2468");
        pageCounter.setSequence(8);
    }

    public final void begin(short headerId) {
        // Any sound still playing in the level is stopped and released before the new dialog's
        // speech animator is loaded.
        Game.level().soundPlayer.stop();
        Game.level().soundPlayer.release();
        // skipRequested is cleared only here, so a skip lasts for the whole dialog, including its
        // paged text.
        skipRequested = false;
        speech = Game.loadAnimator("speak");

        LevelHeader header = Game.level().getHeader(headerId);
        loadHeader(header);

        byte portraitId = header.portraitId;
        byte iconId = header.iconId;

        // -128 marks a header without a portrait, and setState(0) then skips the slide-in.
        if (portraitId != -128)
            portrait = Game.loadImage(Game.headerImageName(portraitId), 1, 1);
        else
            portrait = null;

        if (iconId != -128) {
            icon = Game.loadImage(Game.footerImageName(iconId), 1, 1);

            // Entry sides 0 and 2 put the icon at the left margin and all other sides right-align
            // it. With iconMargin 8 and a 40-pixel icon, 240 - 8 - 40 = 192.
            switch (direction) {
                case 0:
                case 2:
                    iconX = iconMargin;
                    break;

                default:
                    iconX = (short)(240 - iconMargin - icon.width);
            }
        } else {
            icon = null;
        }

        if (icon != null) {
            switch (direction) {
                case 0:
                case 2:
                    iconX = iconMargin;
                    break;

                case 1:
                case 3:
                    iconX = (short)(240 - iconMargin - icon.width);
            }
        }

        // loadText rereads this header's next id, autoMode and shakeMode and creates the
        // TextBlock. setState(0) must come after portrait is set, because state 0 checks it.
        loadText(headerId);
        setState((byte) 0);
    }

    private void loadHeader(LevelHeader header) {
        nextHeaderId = header.nextId;
        autoMode = header.autoAdvance;
        shakeMode = header.shakeMode;
        startIndex = header.speechIndex;
        direction = header.enterSide;
        exitDirection = header.exitSide;
        shakeIndex = -128;
    }

    /**
     * Used for the first page and for each later page chained by tryAdvance. Unlike loadHeader it
     * leaves startIndex and both directions unchanged, so the portrait movement and speech
     * sequences stay those of the first header.
     */
    private void loadText(short headerId) {
        LevelHeader header = Game.level().getHeader(headerId);
        nextHeaderId = header.nextId;
        autoMode = header.autoAdvance;
        shakeMode = header.shakeMode;
        shakeIndex = -128;
        text = new TextBlock(header.text);
    }

    public final boolean isFinished() {
        if (state == 5)
            return true;

        return false;
    }

    /**
     * shakeMode 1 restarts the shake sequence from its first entry.
     */
    private void startShake() {
        if (shakeMode == 1)
            shakeIndex = 0;
    }

    /**
     * Entry actions run once per state change. State 0 can recurse into state 1, and state 5 can
     * recurse into begin, which calls setState(0) again.
     */
    private void setState(byte newState) {
        state = newState;

        switch (state) {
            case 0:
                // Because of this jump, update never sees state 0 without a portrait.
                if (portrait == null) {
                    setState((byte) 1);
                } else {
                    // the portrait starts just outside the screen on its entry side
                    switch (direction) {
                        case 0:
                        case 2:
                            posX = (short)-portrait.width;
                            break;

                        case 1:
                        case 3:
                            posX = 240;
                            break;
                    }
                }
                break;

            case 1:
                // startIndex selects the opening speech sequence. State 3 plays the following
                // sequence, startIndex + 1, as the closing one.
                speech.setSequence(startIndex);
                break;

            case 2:
                startShake();
                break;

            case 3:
                speech.setSequence(startIndex + 1);
                break;

            case 5:
                // chain straight into the next dialog unless skipped
                if (autoMode == 1 && !skipRequested) {
                    if (nextHeaderId != -128)
                        begin(nextHeaderId);
                }
                break;
        }
    }

    public final byte skip() {
        // Returns -128 like the other input handlers. The flag makes handleInput leave state 2 on
        // its next call and stops state 5 from chaining.
        skipRequested = true;
        return -128;
    }

    /**
     * Pages the text only in state 2, and only once the TextBlock reports ready. If a next header
     * exists, autoMode is 0 and no skip was requested, the next header's text replaces the current
     * one in place and the shake restarts. Otherwise the dialog moves to state 3 and returns 0.
     * All other cases return -128.
     */
    public final byte tryAdvance() {
        if (state != 2)
            return -128;

        if (text.isReady()) {
            if (nextHeaderId == -128 || autoMode != 0 || skipRequested) {
                setState((byte) 3);
                return 0;
            }

            loadText(nextHeaderId);
            startShake();
        }

        return -128;
    }

    public final void update() {
        switch (state) {
            case 0:
                switch (direction) {
                    case 0:
                        // Example with limit 120, width 60 and step 10: posX goes -60, -50, ... up
                        // to 60. At that point 60 + 60 >= 120, so posX is clamped to 60 and state
                        // 1 starts.
                        posX += step;
                        if (posX + portrait.width >= limit) {
                            posX = (short)(limit - portrait.width);
                            setState((byte) 1);
                        }
                        break;

                    case 1:
                        posX -= step;
                        if (posX <= 240 - limit) {
                            posX = (short)(240 - limit);
                            setState((byte) 1);
                        }
                        break;

                    case 2:
                        // Adding 240 to -width lands at 240 - width. Its right edge is then at
                        // 240, which reaches any limit up to 240, so these sides arrive in a
                        // single update.
                        posX += 240;
                        if (posX + portrait.width >= limit) {
                            posX = (short)(limit - portrait.width);
                            setState((byte) 1);
                        }
                        break;

                    case 3:
                        posX -= 240;
                        if (posX <= 240 - limit) {
                            posX = (short)(240 - limit);
                            setState((byte) 1);
                        }
                        break;
                }
                break;

            // Exit sides 0 and 2 leave to the left, and sides 1 and 3 leave to the right.
            // handleInput ends the dialog once the portrait is fully off screen.
            case 3:
                if (portrait != null) {
                    switch (exitDirection) {
                        case 0:
                            posX -= step;
                            break;

                        case 1:
                            posX += step;
                            break;

                        case 2:
                            posX -= 240;
                            break;

                        case 3:
                            posX += 240;
                            break;
                    }
                }
                break;
        }

        // A shake shows each entry for one update and then returns the offsets to zero. With three
        // entries, indices 0, 1 and 2 are used, and the third update sets shakeIndex back to -128.
        if (shakeIndex >= 0) {
            shiftX = shakeX[shakeIndex];
            shiftY = shakeY[shakeIndex];
            shakeIndex++;

            if (shakeIndex > shakeX.length - 1) {
                shakeIndex = -128;
                shiftX = 0;
                shiftY = 0;
            }
        }
    }

    public final void handleInput() {
        switch (state) {
            case 1:
                // The opening speech animation plays to its end before the text appears.
                if (speech.isDone()) {
                    setState((byte) 2);
                } else {
                    speech.update();
                }
                break;

            case 2:
                lineCounter.update();

                if (skipRequested) {
                    setState((byte) 3);
                }
                break;

            case 3:
                // finished only once the portrait has left the screen
                if (speech != null) {
                    if (speech.isDone()) {
                        speech = null;
                        // The portrait counts as visible while any of its columns lies within
                        // 0..239, so this waits for the exit slide driven by update.
                        if (portrait != null && posX + portrait.width > 0 && posX < 240)
                            break;
                        setState((byte) 5);
                    } else {
                        speech.update();
                    }
                } else {
                    if (portrait != null && posX + portrait.width > 0 && posX < 240)
                        break;
                    setState((byte) 5);
                }
                break;
        }

        // pageCounter animates in every state except finished, although render draws it only in
        // state 2.
        if (state != 5)
            pageCounter.update();
    }

    public final void render() {
        if (state == 5)
            return;

        // Top of the background, which sits flush with the bottom of the 320-pixel screen. The
        // portrait stands on it, lowered by textOffsetY.
        int baseY = 320 - background.height;
        if (portrait != null) {
            if (direction != 0 && direction != 2) {
                Game.draw(portrait, posX, baseY - portrait.height + textOffsetY);
            } else {
                // Portraits entering from sides 0 and 2 are drawn with the extra argument 2.
                Game.draw(portrait, posX, baseY - portrait.height + textOffsetY, 2);
            }
        }

        Game.draw(background, 0, baseY);

        // The speech animation is hidden while the portrait slides in, and again after handleInput
        // has dropped it in state 3.
        if (state != 0 && speech != null)
            Game.draw(speech, animBaseX + shiftX, animBaseY + shiftY);

        if (state == 2) {
            // Text, icon and both counters appear only in state 2. The text and lineCounter follow
            // the shake offsets.
            text.draw(0, 0, shiftX, shiftY);

            if (icon != null)
                Game.draw(icon, iconX, baseY - icon.height + iconOffsetY);

            Game.draw(lineCounter, animX + shiftX, animY + shiftY);
            // pageCounter is centred horizontally and touches the bottom edge of the screen.
            Game.draw(pageCounter, (240 - pageCounter.width()) / 2, 320 - pageCounter.height());
        }
    }
}
