/*
 * Runs an indicator post. setup seeds its state and clears the animation. advanceFrame steps the
 * post's frame through Resources.indicatorFrames and sets state -1 once the player is more than
 * 200 units past it. collides tests a box against the post's own box, and paint draws it. The post
 * is drawn as two tiles, the current frame and tile 2 placed 26 pixels below it, with three lights
 * above whose lit position comes from a static phase shared by all indicators.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Indicator extends Actor2 {
    final static byte STATE_OFF = 0;

    final static byte STATE_ON = 1;

    final static byte STATE_BLINK = 2;

    int spriteX;

    int spriteY;

    int spriteSpan;

    byte frameStep;

    byte frame;

    public void setup(int keep, int x, int y, int w) {

        this.state = keep;

        this.spriteX = x;

        this.spriteY = y;

        this.spriteSpan = w;

        this.frameStep = 0;

        this.frame = 0;

    }

    /**
     * Steps frameStep through every entry of Resources.indicatorFrames and wraps to 0. frame stays 0
     * from setup until the first call.
     */
    public void advanceFrame() {

        // Comparing against length - 1 keeps frameStep a valid index; with four entries,
        // successive calls give 1, 2, 3, 0, 1.
        if (this.frameStep < Resources.indicatorFrames.length - 1) {

            this.frameStep++;

        } else {

            this.frameStep = 0;

        }

        this.frame = Resources.indicatorFrames[this.frameStep];

        // removed once the player has moved far enough past it
        if (GameCanvas.player.x - this.x > 200) {

            this.state = -1;

        }

    }

    public boolean collides(int[] box) {

        int[] own = new int[6];

        own[0] = this.x;

        own[1] = this.y;

        // The depth slot subtracts levelDepths[levelIndex + 21] from baseY + y, so the depth used
        // in the overlap test is shifted by a per-level value.
        own[2] = this.baseY + this.y - Resources.levelDepths[GameCanvas.levelIndex + 21];

        own[3] = Resources.spriteSizes[kind][0];

        own[4] = Resources.spriteSizes[kind][1];

        own[5] = Resources.spriteSizes[kind][2];

        if (Resources.overlaps(own, box)) {

            return true;

        } else {

            return false;

        }
    }

    /**
     * This field is static, so every Indicator shares one phase, and a drawBlink call on any
     * instance advances it; with two indicators painted, the lights step twice per round of
     * painting.
     */
    private static byte blinkPhase = 0;

    // draws three lights, one of them lit, stepping through the pattern on each call
    private void drawBlink(Graphics g, int x, int y) {

        // Three rows of three flags, one row per phase: phase 0 lights the top lamp, 1 the middle
        // and 2 the bottom, and the lamps are 6 pixels apart.
        byte[] pattern = {1, 0, 0, 0, 1, 0, 0, 0, 1};

        for (int i = 0; i < 3; i++) {

            if (pattern[blinkPhase * 3 + i] == 1) {

                Resources.drawTile(g, 1, x, y + i * 6, 1, 5, Resources.commonImage);

            } else {

                Resources.drawTile(g, 0, x, y + i * 6, 1, 5, Resources.commonImage);

            }
        }

        blinkPhase++;

        if (blinkPhase > 2) blinkPhase = 0;
    }

    public void paint(Graphics g) {

        if (Resources.isVisible(GameCanvas.toScreenX(this.x), this.y, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1])) {

            Resources.drawTile(g, this.frame, GameCanvas.toScreenX(this.x), this.baseY + this.y, 1, 21, Resources.images[2]);

            Resources.drawTile(g, 2, GameCanvas.toScreenX(this.x), this.baseY + this.y + 26, 1, 21, Resources.images[2]);

            drawBlink(g, GameCanvas.toScreenX(this.x), this.baseY + this.y - 20);

            if (effectIndex != -1) {

                // Facing 0 shifts the effect 5 pixels right and passes 0; any other facing draws
                // at x and passes 1.
                switch (GameCanvas.player.facing) {

                    case 0:

                        drawEffect(g, GameCanvas.toScreenX(this.x) + 5, this.baseY + this.y + 10, this.effectIndex, 0);

                        break;

                    default:

                        drawEffect(g, GameCanvas.toScreenX(this.x), this.baseY + this.y + 10, this.effectIndex, 1);

                        break;

                }
            }
        }
    }
}
