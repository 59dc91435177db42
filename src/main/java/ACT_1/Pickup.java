package ACT_1;

import javax.microedition.lcdui.Graphics;

/**
 * updateKind 1 runs the flicker-and-drop sequence of updateShot and 2 the collect logic of
 * applyPickup. Any other value gets only the off-camera check.
 */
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

        // levelTable holds 18 entries per level. Entry 16 decides whether removal follows cameraX
        // or cameraMin.
        if (Assets.levelTable[World.levelIndex * 18 + 16] == 1) {

            if (this.x + Assets.actorSizes[kind][0] < World.cameraX) {

                this.state = -1;

            }

        } else {

            if (this.x + Assets.actorSizes[kind][0] < World.cameraMin) {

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

                // Runs only on the first tick of state 1, while stepCount is 0. With no free
                // minion slot nothing is spawned.
                if (Assets.levelTable[World.levelIndex * 18 + 16] != -1 && this.stepCount == 0) {

                    int slot = World.findFreeSlot(World.minions);

                    if (slot != -1) {

                        World.minions[slot].initialize(slot, this.x, this.y, this.baseY, 27, 0);

                        World.minions[slot].init(this.facing, 0);

                    }

                }

                // flickers for ten ticks, then leaves its item behind and disappears
                if (this.stepCount == 10) {

                    // Item ids index itemData from 11, so itemId must be -1 or at least 11. The
                    // dropped item gets updateKind 2 and becomes a pickup. With no free hazard
                    // slot it is lost, yet this actor is still removed.
                    if (this.itemId != -1) {

                        int slot = World.findFreeSlot(World.hazards);

                        if (slot != -1) {

                            World.hazards[slot].initialize(slot, this.x, this.y, this.baseY, this.itemId, 0);

                            World.hazards[slot].configure(2, this.itemId, Assets.itemData[this.itemId - 11][0], 0, 0, Assets.itemData[this.itemId - 11][2]);

                        }

                    }

                    this.state = -1;

                    this.visible = false;

                    this.stepCount = 0;

                } else {

                    // Starting from 0 the counter reaches 10 after ten ticks, and the drop happens
                    // on the eleventh. Odd counts hide the sprite and even counts show it.
                    this.stepCount++;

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

                // Only kinds 15 and 17 loop through their itemFrames. Every other kind holds frame
                // 0.
                if (kind == 15 || kind == 17) {

                    if (this.frame < Assets.itemFrames[kind - 11].length - 1) {

                        this.frame++;

                    } else {

                        this.frame = 0;

                    }

                } else {

                    this.frame = 0;

                }

                break;

            case 1:

                switch (this.useMode) {

                    case 0:

                        // drop the item currently held before taking the new one
                        if (World.player.holdingItem == true) {

                            // The held item goes back into the world with the player's remaining
                            // ammo as its level, so picking it up again restores that count.
                            int slot = World.findFreeSlot(World.hazards);

                            if (slot != -1) {

                                World.hazards[slot].initialize(slot, this.x, this.y, this.baseY, World.player.itemType, 0);

                                World.hazards[slot].configure(2, World.player.itemType, Assets.itemData[World.player.itemType - 11][0], 0, 0, World.player.ammo);

                            }

                        }

                        if (this.level == 9) {

                            // Level 9 adds spareByte on top. The byte cast wraps sums above 127 to
                            // negative values.
                            World.player.ammo = (byte) (this.level + World.player.spareByte);

                        } else {

                            World.player.ammo = (byte) this.level;

                        }

                        World.player.holdingItem = true;

                        World.player.itemType = (byte) this.itemId;

                        break;

                    case 1:

                        // posX is raised by itemData[kind - 11][1] * 100 and capped at
                        // maxHealth(), so an entry of 3 adds 300. When posX is already at the cap,
                        // kinds 15 and 16 add 500 and 300 to distance instead, and other kinds add
                        // nothing.
                        if (World.player.posX < World.player.maxHealth()) {

                            World.player.posX += Assets.itemData[kind - 11][1] * 100;

                            if (World.player.posX > World.player.maxHealth()) {

                                World.player.posX = World.player.maxHealth();

                            }

                        } else {

                            switch (kind) {

                                case 15:

                                    World.player.distance = World.player.distance + 500;

                                    break;

                                case 16:

                                    World.player.distance = World.player.distance + 300;

                                    break;

                            }

                        }

                        break;

                    case 2:

                        World.player.distance = (World.player.distance + (Assets.itemData[kind - 11][1] * 100));

                        break;

                }

                // Every useMode ends here, so a pickup is consumed on its first tick in state 1.
                this.visible = false;

                this.state = -1;

                break;

        }

    }

    public int[] hitBox() {

        int[] box = new int[6];

        // Shifted by the x offset of the current item frame so the box follows the animation. kind
        // must be at least 11.
        box[0] = this.x + Assets.itemFrames[kind - 11][this.frame][1];

        box[1] = this.y;

        box[2] = this.baseY;

        box[3] = Assets.actorSizes[kind][0];

        box[4] = Assets.actorSizes[kind][1] + 2;

        box[5] = Assets.actorSizes[kind][2];

        return box;
    }

    public void draw(Graphics g) {

        int offX = 0;

        int offY = 0;

        if ((Assets.isOnScreen(World.toScreenX(this.x), this.y, Assets.actorSizes[kind][0], Assets.actorSizes[kind][1]) == true)) {

            if (this.visible == true) {

                drawShadow(g, World.toScreenX(this.x) + Assets.shadowRects[kind][0], this.baseY + Assets.screenOffsetY + Assets.shadowRects[kind][1], Assets.shadowRects[kind][2], Assets.shadowRects[kind][3]);

                Assets.drawItem(g, kind, this.frame, this.x, this.y + this.baseY, 1);

            }

            if (this.effectIndex != -1) {

                // Kind 13 gets a 30 px offset. The x part applies only when the player faces 0,
                // the y part always.
                if (kind == 13) {

                    offX = 30;

                    offY = 30;

                }

                int drawX = World.toScreenX(this.x) + Assets.itemFrames[kind - 11][this.frame][1];

                int drawY = (this.baseY + Assets.itemFrames[kind - 11][this.frame][2] + this.y) + Assets.screenOffsetY;

                if (World.player.facing == 0) {

                    drawEffect(g, drawX + offX, drawY + offY, this.effectIndex, 0);

                } else {

                    drawEffect(g, drawX, drawY + offY, this.effectIndex, 1);

                }

            }

        }

    }

}
