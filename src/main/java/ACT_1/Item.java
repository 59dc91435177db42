/*
 * Runs a kind-24 pickup that waits until the player touches it, then on the next update spawns a
 * helper with value 26 at its position and removes itself. update moves state from STATE_WAIT to
 * STATE_SPAWN to -1, and the timer it toggles is the tile frame that draw shows.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Item extends Actor2 {
    int timer;

    static final int STATE_WAIT = 0;
    static final int STATE_SPAWN = 1;


    public void enter(int i) {
        state = i;
        timer = 0;
    }
    
    /**
     * Same six-value layout as Effect.getSpriteBounds but not inset: x, y, baseY, then the three
     * size columns.
     */
    public int[] getItemBounds() {
        int[] itemBounds = new int[6];
        itemBounds[0] = x;
        itemBounds[1] = y;
        itemBounds[2] = baseY;
        itemBounds[3] = Resources.spriteSizes[kind][0];
        itemBounds[4] = Resources.spriteSizes[kind][1];
        itemBounds[5] = Resources.spriteSizes[kind][2];
        return itemBounds;
    }

    public void update() {
        int slot;
        switch (kind) {
            case 24:
                // This check runs before the state switch, so an item whose right edge has passed
                // cameraMin is dropped even if it was touched.
                if (x + Resources.spriteSizes[kind][0] < GameCanvas.cameraMin) {
                    state = -1;
                }
                switch (state) {
                    case -1:
                    default:
                        return;
                    case STATE_SPAWN:
                        // The item is removed whether or not a free helper slot was found.
                        slot = GameCanvas.findFreeSlot(GameCanvas.helpers);
                        if (slot != -1) {
                            GameCanvas.helpers[slot].initialize(slot, x, y, baseY, 26, 0);
                            GameCanvas.helpers[slot].init(0, 0);
                        }
                        state = -1;
                        return;
                    case STATE_WAIT:
                        // The timer alternates 0 and 1 each tick, giving a two-frame flicker in
                        // draw.
                        if (timer < 1) {
                            timer = timer + 1;
                        } else {
                            timer = 0;
                        }
                        if (GameCanvas.touchesPlayer(baseY, getItemBounds())) {
                            state = STATE_SPAWN;
                        }
                        return;
                }
        }
    }

    public void draw(Graphics graphics) {
        switch (kind) {
            case 24:
                // The bottom of the sprite sits 64 below baseY + screenOffsetY.
                int i = baseY + Resources.screenOffsetY + 64 - Resources.spriteSizes[24][1];
                Resources.drawTile(graphics, timer, GameCanvas.toScreenX(x), i, 1, 10, Resources.imageSet);
                return;
            default:
                return;
        }
    }
}
