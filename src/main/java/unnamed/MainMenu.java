/*
 * Runs the title screen as a state machine on a 240x320 screen. State 7 blinks a press-any-key
 * hint, 8 slides slideY toward slideEndY, 9 slides the menu items left to their rest position, and
 * 10 is the interactive seven-item menu. From the menu, items open a ConfirmDialog, push the
 * options, about or help scenes, start the game, or show the exit image (11), a second image (12)
 * or a text prompt (13), where fire opens a link and exits. All input handlers return -128 and
 * change state through setState, which clears ticks. update advances the animations once per
 * frame, and render draws whatever the current state needs.
 */
package unnamed;

public final class MainMenu extends Scene {
    /**
     * Prompt split for a width of 230 pixels and shown centred in state 13.
     */
    private static final String[] DIALOG_TEXT = Game.splitText("是否退出游戏&并进入更多游戏频道", 230);

    private final byte exitDialogId;

    private final byte moreGameDialogId;

    private final short  introY;

    private final short  slideStartY;

    private final short  slideEndY;

    private final short  itemRestX;

    private final short  menuY;

    private final short  rowSpacing;

    private final short  hintY;

    private final short  selectorMin;

    private final short  slideStep;

    private final short  itemStep;

    private final int[]   colorA;

    /**
     * Colours of the strip under each item, one row per pixel line. Each entry is white, with its
     * alpha byte taken from the params.
     */
    private final int[][] rowColors;

    private final short[] startX;

    /**
     * Identity table 0..6. Both the menuText frame and the case taken in onFire come from
     * ITEM_IDS[selected], so reordering the entries reorders the menu.
     */
    private static final byte[] ITEM_IDS;

    private byte state;

    private int selected;

    /**
     * Horizontal nudge of the selected item. It is reset to 0 on each move, and update brings it
     * down to selectorMin.
     */
    private short selectorOffset;

    /**
     * Number of updates since the last state change; it drives the blink of the hint.
     */
    private int ticks;

    private short slideY;

    private short[] itemX;

    private Image   background;

    private Image   pressAnyKey;

    private Image   arrow;

    private Image   menuText;

    private Image   wing;

    private Image   defaultRect;

    private Image   selectedRect;

    private Image   okButton;

    private Image   exitImage;

    private Image   moreGameImage;

    private ConfirmDialog dialog;

    static {
        byte[] ids = new byte[7];
        ids[1] = 1;
        ids[2] = 2;
        ids[3] = 3;
        ids[4] = 4;
        ids[5] = 5;
        ids[6] = 6;
        ITEM_IDS = ids;
    }

    public MainMenu() {
        ParamBundle params = Game.menuParams();
        int i = 0;

        exitDialogId = ((Byte)params.get(i++)).byteValue();

        moreGameDialogId = ((Byte)params.get(i++)).byteValue();

        introY = ((Short)params.get(i++)).shortValue();
        slideStartY = ((Short)params.get(i++)).shortValue();
        slideEndY = ((Short)params.get(i++)).shortValue();
        itemRestX = ((Short)params.get(i++)).shortValue();
        menuY = ((Short)params.get(i++)).shortValue();
        rowSpacing = ((Short)params.get(i++)).shortValue();
        hintY = ((Short)params.get(i++)).shortValue();
        selectorMin = ((Short)params.get(i++)).shortValue();
        slideStep = ((Short)params.get(i++)).shortValue();
        itemStep = ((Short)params.get(i++)).shortValue();
        ((Short)params.get(i++)).shortValue();

        ((Integer)params.get(i++)).intValue();
        ((Integer)params.get(i++)).intValue();
        ((Integer)params.get(i++)).intValue();
        ((Integer)params.get(i++)).intValue();
        ((Integer)params.get(i++)).intValue();
        ((Integer)params.get(i++)).intValue();

        // These entries, and the ints and the short read before them, are consumed only to keep i
        // on the entries that follow, so their order must match the params.
        params.get(i++);
        params.get(i++);
        params.get(i++);

        startX = (short[])params.get(i++);
        short[] alphas = (short[])params.get(i++);
        colorA = new int[alphas.length];
        // Each value goes into the top byte with zero colour bits, so 128 gives 0x80000000.
        for (int k = 0; k < colorA.length; k++)
            colorA[k] = alphas[k] << 24;

        // rowSizes gives the colour count per row. alphas is consumed in row order, so its length
        // must be at least the sum of rowSizes.
        byte[] rowSizes = (byte[])params.get(i++);
        alphas = (short[])params.get(i++);
        rowColors = new int[rowSizes.length][];

        int colorIndex = 0;

        // the stored values become the alpha byte over white
        for (int row = 0; row < rowColors.length; row++) {
            rowColors[row] = new int[rowSizes[row]];

            for (int col = 0; col < rowColors[row].length; col++) {
                // Example: alpha 128 gives (128 << 24) + 0xFFFFFF = 0x80FFFFFF. The shift sets the
                // sign bit, and the sum still has that bit pattern.
                rowColors[row][col] = (alphas[colorIndex] << 24) + 0xFFFFFF;
                colorIndex++;
            }
        }

        background = Game.loadImage("main_menu_back");
        pressAnyKey = Game.loadImage("press_any_key");
        arrow = Game.loadImage("ui_arrow_0", 1, 2);
        wing = Game.loadImage("wing");
        defaultRect = Game.loadImage("ui_main_menu_default_rect");
        selectedRect = Game.loadImage("ui_main_menu_choose_rect");
        okButton = Game.loadImage("ui_ok", 1, 2);
        exitImage = Game.loadImage("exit");
        moreGameImage = Game.loadImage("moreGame");
        menuText = Game.loadImage("menu_txt", 7, 1);

        slideY = slideStartY;
        // itemX is a working copy, so the slide in state 9 never changes startX.
        itemX = new short[startX.length];

        for (int index = 0; index < itemX.length; index++)
            itemX[index] = startX[index];

        selected = 0;
        // setState(7) runs before selectorOffset and the music are set. Case 7 only stores the
        // state and clears ticks.
        setState((byte) 7);
        selectorOffset = 0;
        Game.playMusic("castle", -1);
    }

    private void setState(byte newState) {
        // prevState lets state 10 tell a first arrival from the intro (7, 8 or 9) apart from a
        // return from 11 or 13, and a return keeps the current selection.
        byte prevState = state;
        state = newState;
        ticks = 0;

        switch (state) {
            case 7:
            case 8:
                return;
            case 9:
                return;

            case 10:
                // On the first arrival, the selection resets and the items and slideY snap to
                // their end positions. This is also what completes the item slide, because update
                // leaves state 9 as soon as the last item is in place.
                if (prevState < 10) {
                    selected = 0;

                    for (int index = 0; index < itemX.length; index++)
                        itemX[index] = itemRestX;

                    slideY = slideEndY;
                }
                break;
        }
    }

    public final void releaseImages() {
        // render draws these images in state 7 and in states 9 and 10, so it must not reach those
        // states after this call.
        pressAnyKey = null;
        arrow = null;
        menuText = null;
        wing = null;
        defaultRect = null;
        selectedRect = null;
    }

    public final byte onSoftKeyLeft() {
        // Any state below 7 returns to the hint, and the hint moves on to state 8. States 8 and
        // above ignore the key.
        if (state < 7)
            setState((byte) 7);
        else if (state == 7)
            setState((byte) 8);
        return -128;
    }

    @Override
    public final byte onBack() {
        if (state < 7)
            setState((byte) 7);
        else if (state == 7)
            setState((byte) 8);

        return -128;
    }

    @Override
    public final byte onKeyStar() {
        return onBack();
    }

    @Override
    public final byte onKeyPound() {
        return onBack();
    }

    @Override
    public final byte onKeyDelete() {
        return onBack();
    }

    @Override
    public final byte onKeyNine() {
        return onBack();
    }

    @Override
    public final byte onKeyZero() {
        return onBack();
    }

    @Override
    public final byte onUp() {
        if (state < 7) {
            setState((byte) 7);
            return -128;
        }

        switch (state) {
            case 7:
                setState((byte) 8);
                break;
            case 10:
                if (dialog == null) {
                    // Moving up from the first item wraps to the last one, index 6, and moving
                    // down from 6 wraps to 0. Both moves are ignored while a dialog is open.
                    if (selected > 0) {
                        selected--;
                    } else {
                        selected = ITEM_IDS.length - 1;
                    }
                    // Resetting selectorOffset restarts the nudge for the newly selected item.
                    selectorOffset = 0;
                }
                break;
        }

        return -128;
    }

    @Override
    public final byte onDown() {
        if (state < 7) {
            setState((byte) 7);
            return -128;
        }

        switch (state) {
            case 7:
                setState((byte) 8);
                break;
            case 10:
                if (dialog == null) {
                    if (selected < ITEM_IDS.length - 1) {
                        selected++;
                    } else {
                        selected = 0;
                    }
                    selectorOffset = 0;
                }
                break;
        }

        return -128;
    }

    @Override
    public final byte onLeft() {
        if (state < 7) {
            setState((byte) 7);
            return -128;
        }

        switch (state) {
            case 7:
                setState((byte) 8);
                break;
        }

        return -128;
    }

    @Override
    public final byte onRight() {
        if (state < 7) {
            setState((byte) 7);
            return -128;
        }

        switch (state) {
            case 7:
                setState((byte) 8);
                break;
        }

        return -128;
    }

    @Override
    public final byte onFire() {
        if (state < 7) {
            setState((byte) 7);
            return -128;
        }
        switch (state) {
            case 7:
                setState((byte) 8);
                break;
            case 10:
                // Because ITEM_IDS is an identity table, the case number equals the row index.
                switch (ITEM_IDS[selected]) {
                    case 0:
                        // the first press opens the confirmation, the second one starts the game
                        if (dialog == null) {
                            dialog = new ConfirmDialog(exitDialogId);
                            return -128;
                        }

                        dialog = null;
                        // The scene stack is cleared, the music stopped and the input reset before
                        // the GameScene becomes the only scene.
                        Game.clearScenes();
                        Game.stopMusic();
                        Game.input().reset();
                        Game.input().clear();
                        Game.setScenes(new Scene[] { new GameScene() });
                        break;

                    case 1:
                        // With input pending, the game starts at once with ids {0, 2}. Otherwise
                        // fire toggles the confirmation dialog open and closed.
                        if (Game.input().hasPending()) {
                            Game.clearScenes();
                            short[] ids = new short[2];
                            ids[1] = 2;
                            Game.startGame(ids);
                        } else if (dialog == null) {
                            dialog = new ConfirmDialog(moreGameDialogId);
                            return -128;
                        } else {
                            dialog = null;
                        }
                        break;

                    case 2:
                        // Item 2 shows the text prompt and item 6 the exit image; soft key right
                        // returns from both to the menu.
                        setState((byte) 13);
                        break;

                    case 3:
                        Game.pushScenes(new Scene[] { new OptionsScene((byte) 0) });
                        break;

                    case 4:
                        Game.pushScenes(new Scene[] { new AboutScene() });
                        break;

                    case 5:
                        Game.pushScenes(new Scene[] { new HelpScene() });
                        break;

                    case 6:
                        setState((byte) 11);
                        break;
                }
                break;

            case 11:
                // In the exit image, fire moves to the second image. From that image or from the
                // text prompt, fire opens the link and then exits.
                setState((byte) 12);
                break;

            case 12:
            case 13:
                Game.openUrl("http://moregames.example");
                Game.exitGame();
                break;
        }

        return -128;
    }

    @Override
    public final byte onSelect() {
        return onFire();
    }

    @Override
    public final byte onSoftKeyRight() {
        // Soft key right first closes an open dialog without acting on it. Otherwise it returns
        // from screens 11 and 13 to the menu, exits from 12, and in all other states behaves like
        // onBack.
        if (dialog != null) {
            dialog = null;
            return -128;
        }

        if (state == 11 || state == 13) {
            setState((byte) 10);
            return -128;
        }

        if (state == 12) {
            Game.exitGame();
            return -128;
        }
        return onBack();
    }

    @Override
    public final byte update() {
        // The nudge moves 5 pixels per update and then settles on selectorMin. With selectorMin
        // -12 it goes 0, -5, -10, -15 and then -12.
        if (selectorOffset > selectorMin) {
            selectorOffset = (short) (selectorOffset - 5);
        } else {
            selectorOffset = selectorMin;
        }
        switch (state) {
            case 8:

                // true means the slide has ended and state 9 may start. With slideY 100, end 40
                // and step 25, slideY goes 75, 50, then 25, which is clamped to 40 and moves on in
                // the same update. A slideY already at or below the end moves on at once.
                boolean keepSliding = true;
                if (slideY > slideEndY) {
                    slideY = (short) (slideY - slideStep);

                    if (slideY > slideEndY) {
                        keepSliding = false;
                    } else {
                        slideY = slideEndY;
                    }
                }

                if (keepSliding)
                    setState((byte) 9);
                break;
            case 9:
                // items slide in until the last one has reached its rest position
                for (int index = 0; index < itemX.length; index++) {
                    if (itemX[index] > itemRestX) {
                        itemX[index] = (short) (itemX[index] - itemStep);

                        if (itemX[index] < itemRestX)
                            itemX[index] = itemRestX;
                    }

                    // Only the last item is checked. setState(10) then snaps every item to
                    // itemRestX, so earlier items need not have finished their slide.
                    if (index == itemX.length - 1)
                        if (itemX[index] <= itemRestX)
                            setState((byte) 10);
                }
                break;
        }

        // ticks counts every update, in all states.
        ticks++;
        return -128;
    }

    @Override
    public final byte onNothing() {
        return -128;
    }

    public static final void drawMenuLabels(String[] labels) {
        // Centres the block vertically: 3 labels with a font height of 20 start at (320 - 60) / 2
        // = 130.
        drawMenuLabels(labels, (320 - labels.length * Game.fontHeight()) / 2);
    }

    public static final void drawMenuLabels(String[] labels, int y) {
        for (int index = 0; index < labels.length; index++) {
            // Each label is drawn in white and centred horizontally on the 240-pixel width.
            Game.drawText(0xFFFFFF, labels[index],
                    (240 - Game.textWidth(labels[index])) / 2, y + index * Game.fontHeight());
        }
    }

    @Override
    public final void render() {
        // States 11 to 13 replace the whole menu and return early, so neither the dialog nor the
        // hint is drawn over them.
        if (state == 11) {
            Game.draw(exitImage, 0, 0);
            return;
        }
        if (state == 12) {
            Game.draw(moreGameImage, 0, 0);
            return;
        }
        if (state == 13) {
            Game.clearScreen(0);
            drawMenuLabels(DIALOG_TEXT);
            // The two okButton frames go in the bottom corners, 10 pixels in from the edges.
            Game.drawFrame(okButton, 0, 10, 320 - okButton.height - 10);
            Game.drawFrame(okButton, 1, 240 - okButton.width - 10, 320 - okButton.height - 10);
            return;
        }
        Game.draw(background, 0, 0);
        // Items are drawn from state 9 on, but the selected rectangle is used only once the slide
        // has ended.
        if (state >= 9) {
            for (int index = 0; index < ITEM_IDS.length; index++) {
                short offset = 0;
                if (index == selected)
                    offset = selectorOffset;
                int rowY = menuY + index * rowSpacing;
                // textY lies 5 pixels below the label image. The rectangle, the colour strip and
                // the wing are all placed relative to it.
                int textY = rowY + menuText.height + 5;
                if (index == selected && state != 9) {
                    Game.draw(selectedRect, itemX[index] + offset - 10,
                            textY - selectedRect.height);
                } else {
                    Game.draw(defaultRect, itemX[index] + offset - 10, textY - defaultRect.height);
                }

                // menuText has seven frames, one per item id.
                Game.draw(menuText, ITEM_IDS[index], itemX[index] + offset, rowY, 0);

                for (int i = 0; i < rowColors.length; i++) {
                    // Each rowColors row is one pixel line, drawn from the item to the right edge.
                    Game.drawRegion(rowColors[i], itemX[index] + offset, textY + i,
                            240 - itemX[index] - offset, 1);
                }

                // The wing sits to the left of the item, with its bottom 3 pixels below the colour
                // strip, and moves with the item and its nudge.
                Game.draw(wing, itemX[index] - wing.width + offset,
                        textY + rowColors.length - wing.height + 3, 2);
            }
        }

        // An open dialog is drawn over the menu, together with both okButton frames.
        if (dialog != null) {
            dialog.render();
            Game.drawFrame(okButton, 0, 10, 320 - okButton.height - 10);
            Game.drawFrame(okButton, 1, 240 - okButton.width - 10, 320 - okButton.height - 10);
        }

        // blinking "press any key" hint with arrows on both sides
        if (state == 7 && ticks % 6 < 3) {
            // The hint shows for 3 of every 6 updates. labelX centres it on the 240-pixel width,
            // and each arrow frame is centred vertically on it.
            int labelX = (240 - pressAnyKey.width) / 2;
            Game.draw(pressAnyKey, labelX, hintY);
            Game.draw(arrow, 0, labelX - arrow.width, hintY + (pressAnyKey.height - arrow.height) / 2, 0);
            Game.draw(arrow, 1, labelX + pressAnyKey.width, hintY + (pressAnyKey.height - arrow.height) / 2, 0);
        }
    }
}
