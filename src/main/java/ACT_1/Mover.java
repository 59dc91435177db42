/*
 * Drives short-lived moving actors whose behaviour branches on kind. update first runs a
 * kind-specific check, then moves x by moveSpeed in the facing direction and sets state -1 once
 * the sprite leaves the visible area. Kind 8 is removed when tryHitMany reports a hit against the
 * player's attack box. Kinds 9 and 10 are removed when tryHitPlayer reports a hit against the
 * attack box of the enemy at targetIndex. Kind 25 bobs and passes its inner box to tryBounce. draw
 * picks a source frame and flips it by facing or, for kind 25, by phase.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Mover extends Actor2 {
    final static int STATE_IDLE = 0;

    final static int STATE_ACTIVE = 1;

    int moveSpeed;

    int baseX;

    int animStep;

    int targetIndex;

    int phase;

    public void reset(int speed, int x, int facing, int step) {

        this.moveSpeed = speed;

        this.baseX = x;

        this.facing = facing;

        this.animStep = step;

        // Kinds 9 and 10 read GameCanvas.enemies[targetIndex] in update, so a real slot has to be set
        // after reset. Indexing with -1 throws.
        this.targetIndex = -1;

        this.state = 0;

        this.phase = 0;

        this.stepCount = 0;

    }

    public void update() {

        switch (kind) {

            case 8:

                // A kind 8 actor is marked -1 on a hit, but move and the visibility check below
                // still run this tick.
                if (GameCanvas.tryHitMany(hitBox(), GameCanvas.player.getAttackBox(6))) {

                    this.state = -1;

                }

                break;

            case 9:

            case 10:

                if (GameCanvas.tryHitPlayer(hitBox(), this.baseY, GameCanvas.enemies[this.targetIndex].getAttackBox(1))) {

                    this.state = -1;

                }

                break;

            case 25:

                // alternates between two phases each tick, bobbing up and down
                if (this.phase < 1) {

                    this.phase++;

                } else {

                    this.phase = 0;

                }

                // tryBounce is called on every tick with the inner box, before the off-screen
                // checks and whatever the phase.
                GameCanvas.tryBounce(innerBox(), this.baseY);

                // Facing 0 moves left, so the actor is removed once its right edge, x plus width,
                // is left of cameraX; facing 1 moves right and is removed once x exceeds cameraX +
                // 240.
                switch (this.facing) {

                    case 0:

                        if (this.phase == 0) {

                            this.y = -4;

                        } else {

                            this.y = 0;

                        }

                        if (this.x + Resources.spriteSizes[kind][0] < GameCanvas.cameraX) {

                            kill();

                        }

                        break;

                    case 1:

                        if (this.phase == 0) {

                            this.y = -4;

                        } else {

                            this.y = 0;

                        }

                        if (this.x > GameCanvas.cameraX + 240) {

                            kill();

                        }

                        break;

                }

                break;

        }

        // This runs for every kind, even one already set to -1 this tick, and the visibility test
        // uses baseY rather than y.
        move(this.moveSpeed);

        if (!Resources.isVisible(GameCanvas.toScreenX(this.x), this.baseY, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1])) {

            kill();

        }

    }

    private void kill() {

        this.state = -1;

    }

    /**
     * Facing 0 subtracts delta and facing 1 adds it; any other facing leaves x unchanged.
     */
    private void move(int delta) {

        switch (this.facing) {

            case 0:

                this.x = this.x - delta;

                break;

            case 1:

                this.x = this.x + delta;

                break;

        }

    }

    public int[] hitBox() {

        int[] box = new int[6];

        box[0] = this.x;

        box[1] = this.y;

        box[2] = this.baseY;

        box[3] = Resources.spriteSizes[kind][0];

        // Height is padded by 10 over the sprite size, so a 20-high sprite is tested as 30.
        box[4] = Resources.spriteSizes[kind][1] + 10;

        box[5] = Resources.spriteSizes[kind][2];

        return box;

    }

    public int[] innerBox() {

        int[] box = new int[6];

        // Inset 5 on the left and shrunk 5 in width and height, keeping the right edge: a 30-wide,
        // 40-high sprite at x 100 gives a box from x 105 that is 25 wide and 35 high.
        box[0] = this.x + 5;

        box[1] = this.y;

        box[2] = this.baseY;

        box[3] = Resources.spriteSizes[kind][0] - 5;

        box[4] = Resources.spriteSizes[kind][1] - 5;

        box[5] = Resources.spriteSizes[kind][2];

        return box;
    }

    public void draw(Graphics g) {

        int offY = 0;

        int animIndex = 0;

        // Only kinds 8, 9 and 10 get a vertical offset (15, 27 and 27); other kinds draw at baseY
        // with offset 0.
        switch (kind) {

            case 8:

                animIndex = 2;

                offY = 15;

                break;

            case 9:

                animIndex = 2;

                offY = 27;

                break;

            case 10:

                if (this.animStep == 7) {

                    animIndex = 1;

                }

                offY = 27;

                break;

        }

        if (kind != 25) {

            // imageRects holds four shorts per frame, hence the shift by 2, and the first two are
            // the source x and y. Kinds 8 and 9 use entry 2, kind 10 uses 1 only at animStep 7,
            // and everything else uses 0.
            short dx = Resources.imageRects[Resources.imageIndex[8][animIndex] << 2];

            short dy = Resources.imageRects[(Resources.imageIndex[8][animIndex] << 2) + 1];

            // Facing 0, the leftward direction in move, draws mirrored; other facings draw
            // unflipped.
            switch (this.facing) {

                case 0:

                    Resources.drawRegionFlipped(g, GameCanvas.toScreenX(this.x), this.baseY + Resources.screenOffsetY + offY, dx, dy, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1], Resources.commonImage);

                    break;

                default:

                    Resources.drawRegion(g, GameCanvas.toScreenX(this.x), this.baseY + Resources.screenOffsetY + offY, dx, dy, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1], Resources.commonImage);

                    break;

            }

        } else {

            // Aligns the sprite's bottom 64 pixels below baseY + y, so a 40-high sprite gets oy
            // 24. Phase 0 draws unflipped and phase 1 mirrored, so the image flips on each tick
            // along with the 4-pixel bob.
            int oy = 64 - Resources.spriteSizes[kind][1];

            switch (this.phase) {

                case 0:

                    Resources.drawRegion(g, GameCanvas.toScreenX(this.x), this.baseY + Resources.screenOffsetY + this.y + oy, 0, 0, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1], Resources.moverImage);

                    break;

                default:

                    Resources.drawRegionFlipped(g, GameCanvas.toScreenX(this.x), this.baseY + Resources.screenOffsetY + this.y + oy, 0, 0, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1], Resources.moverImage);

                    break;

            }
        }
    }
}
