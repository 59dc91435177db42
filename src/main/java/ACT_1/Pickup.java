/*
 * Drives item actors as a two-state machine chosen by updateKind. update sends updateKind 1 to
 * updateShot, which flickers the actor and then drops its item as a new updateKind 2 entry in
 * GameCanvas.hazards. updateKind 2 goes to applyPickup, which animates the item while state is 0
 * and applies it to GameCanvas.player at state 1. After either, the actor is set to -1 once its
 * right edge falls behind the camera bound chosen by the level table. hitBox and draw both follow
 * the offsets of the current item frame.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Pickup extends Actor2 {
    final static byte KIND_A = 0;

    final static byte KIND_B = 1;

    int itemId;

    int useMode;

    int extra;

    int updateKind;

    int frame;

    int level;

    public void configure(int updateKind, int itemId, int useMode, int extra, int state, int level) {

        this.updateKind = updateKind;

        this.itemId = itemId;

        this.useMode = useMode;

        this.extra = extra;

        this.state = state;

        this.level = level;

        this.frame = 0;

    }

    public void update() {

        switch (this.updateKind) {

            case 1:

                updateShot();

                break;

            case 2:

                applyPickup();

                break;

        }

        // levelTable holds 18 entries per level (level 2 reads index 52). Entry 16 equal to 1
        // measures against cameraX; any other value measures against cameraMin.
        if (Resources.levelTable[GameCanvas.levelIndex * 18 + 16] == 1) {

            if (this.x + Resources.spriteSizes[kind][0] < GameCanvas.cameraX) {

                this.state = -1;

            }

        } else {

            if (this.x + Resources.spriteSizes[kind][0] < GameCanvas.cameraMin) {

                this.state = -1;

            }

        }

    }

    private void updateShot() {

        switch (this.state) {

            case 0:

                this.frame = 0;

                break;

            case 1:

                this.frame = 0;

                // Only on the first tick of state 1 (stepCount 0), and only when the level's entry
                // 16 is not -1, is a helper initialized with 27 and this facing at this position;
                // with no free helper slot, none is created.
                if (Resources.levelTable[GameCanvas.levelIndex * 18 + 16] != -1 && this.stepCount == 0) {

                    int slot = GameCanvas.findFreeSlot(GameCanvas.helpers);

                    if (slot != -1) {

                        GameCanvas.helpers[slot].initialize(slot, this.x, this.y, this.baseY, 27, 0);

                        GameCanvas.helpers[slot].init(this.facing, 0);

                    }

                }

                // flickers for ten ticks, then leaves its item behind and disappears
                if (this.stepCount == 10) {

                    // Item ids index itemInfo from 11, so itemId must be -1 or at least 11. The
                    // dropped item gets updateKind 2 and becomes a pickup. With no free hazard
                    // slot it is lost, yet this actor is still removed.
                    if (this.itemId != -1) {

                        int slot = GameCanvas.findFreeSlot(GameCanvas.hazards);

                        if (slot != -1) {

                            GameCanvas.hazards[slot].initialize(slot, this.x, this.y, this.baseY, this.itemId, 0);

                            GameCanvas.hazards[slot].configure(2, this.itemId, Resources.itemInfo[this.itemId - 11][0], 0, 0, Resources.itemInfo[this.itemId - 11][2]);

                        }

                    }

                    this.state = -1;

                    this.visible = false;

                    this.stepCount = 0;

                } else {

                    this.stepCount++;

                    // The first call moves stepCount from 0 to 1 and hides the item, the next
                    // shows it at 2, and so on; the eleventh call finds 10 and drops the item.
                    if (this.stepCount % 2 == 0) {

                        this.visible = true;

                    } else {

                        this.visible = false;

                    }

                }

                break;

        }

    }

    private void applyPickup() {

        switch (this.state) {

            case 0:

                // Only kinds 15 and 17 animate while waiting, looping through itemFrames[kind -
                // 11]; a 3-frame entry gives 1, 2, 0, 1. Every other kind holds frame 0.
                if (kind == 15 || kind == 17) {

                    if (this.frame < Resources.itemFrames[kind - 11].length - 1) {

                        this.frame++;

                    } else {

                        this.frame = 0;

                    }

                } else {

                    this.frame = 0;

                }

                break;

            case 1:

                // Whatever the useMode, including an unmatched one, the pickup is hidden and set
                // to -1 below, so state 1 lasts a single tick.
                switch (this.useMode) {

                    case 0:

                        // drop the item currently held before taking the new one
                        if (GameCanvas.player.holdingItem) {

                            // The held item is dropped with the player's current ammo as its
                            // level, so a useMode 0 pickup of it restores that count unless the
                            // count is 9; with no free hazard slot it is lost.
                            int slot = GameCanvas.findFreeSlot(GameCanvas.hazards);

                            if (slot != -1) {

                                GameCanvas.hazards[slot].initialize(slot, this.x, this.y, this.baseY, GameCanvas.player.itemType, 0);

                                GameCanvas.hazards[slot].configure(2, GameCanvas.player.itemType, Resources.itemInfo[GameCanvas.player.itemType - 11][0], 0, 0, GameCanvas.player.ammo);

                            }

                        }

                        // Example: level 9 with ammoBonus 5 gives ammo 14, while level 6 gives
                        // exactly 6.
                        if (this.level == 9) {

                            // Level 9 adds ammoBonus on top. The byte cast wraps sums above 127 to
                            // negative values.
                            GameCanvas.player.ammo = (byte) (this.level + GameCanvas.player.ammoBonus);

                        } else {

                            GameCanvas.player.ammo = (byte) this.level;

                        }

                        GameCanvas.player.holdingItem = true;

                        // itemType takes itemId rather than kind, and later drops pass it to
                        // initialize and to itemInfo with the offset of 11.
                        GameCanvas.player.itemType = (byte) this.itemId;

                        break;

                    case 1:

                        // health is raised by itemInfo[kind - 11][1] * 100 and capped at
                        // maxHealth(), so an entry of 3 adds 300. When health is already at the cap,
                        // kinds 15 and 16 add 500 and 300 to distance instead, and other kinds add
                        // nothing.
                        if (GameCanvas.player.health < GameCanvas.player.maxHealth()) {

                            GameCanvas.player.health += Resources.itemInfo[kind - 11][1] * 100;

                            if (GameCanvas.player.health > GameCanvas.player.maxHealth()) {

                                GameCanvas.player.health = GameCanvas.player.maxHealth();

                            }

                        } else {

                            switch (kind) {

                                case 15:

                                    GameCanvas.player.distance = GameCanvas.player.distance + 500;

                                    break;

                                case 16:

                                    GameCanvas.player.distance = GameCanvas.player.distance + 300;

                                    break;

                            }

                        }

                        break;

                    case 2:

                        // Adds itemInfo[kind - 11][1] hundreds to distance whatever the health, so
                        // an entry of 2 adds 200.
                        GameCanvas.player.distance = (GameCanvas.player.distance + (Resources.itemInfo[kind - 11][1] * 100));

                        break;

                }

                this.visible = false;

                this.state = -1;

                break;

        }

    }

    public int[] hitBox() {

        int[] box = new int[6];

        // x follows the current frame's offset in itemFrames[kind - 11], so the box shifts with
        // the animation; height is padded by 2.
        box[0] = this.x + Resources.itemFrames[kind - 11][this.frame][1];

        box[1] = this.y;

        box[2] = this.baseY;

        box[3] = Resources.spriteSizes[kind][0];

        box[4] = Resources.spriteSizes[kind][1] + 2;

        box[5] = Resources.spriteSizes[kind][2];

        return box;
    }

    public void draw(Graphics g) {

        int offX = 0;

        int offY = 0;

        if (Resources.isVisible(GameCanvas.toScreenX(this.x), this.y, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1])) {

            // visible gates only the shadow and the item, so the effect below is still drawn
            // during the hidden ticks of the flicker.
            if (this.visible == true) {

                drawShadow(g, GameCanvas.toScreenX(this.x) + Resources.shadowRects[kind][0], this.baseY + Resources.screenOffsetY + Resources.shadowRects[kind][1], Resources.shadowRects[kind][2], Resources.shadowRects[kind][3]);

                Resources.drawItem(g, kind, this.frame, this.x, this.y + this.baseY, 1);

            }

            if (this.effectIndex != -1) {

                // Kind 13 offsets the effect 30 down always, and 30 right only when the player
                // faces 0.
                if (kind == 13) {

                    offX = 30;

                    offY = 30;

                }

                // The effect is anchored with the frame's offset entries 1 and 2, added to screen
                // x and to baseY + y plus screenOffsetY.
                int drawX = GameCanvas.toScreenX(this.x) + Resources.itemFrames[kind - 11][this.frame][1];

                int drawY = (this.baseY + Resources.itemFrames[kind - 11][this.frame][2] + this.y) + Resources.screenOffsetY;

                if (GameCanvas.player.facing == 0) {

                    drawEffect(g, drawX + offX, drawY + offY, this.effectIndex, 0);

                } else {

                    drawEffect(g, drawX, drawY + offY, this.effectIndex, 1);

                }

            }

        }

    }

}
