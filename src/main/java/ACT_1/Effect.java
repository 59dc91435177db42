/*
 * Runs short-lived effects whose behaviour depends on kind: 27 is a blinking "+ 30" that rises
 * away, 22 a horizontal projectile that tests enemy hits, 26 a four-frame animation and 23 a
 * scripted sequence that publishes its reach in GameCanvas.attackLeft and attackRight. Each kind
 * ends itself by setting state to -1. update advances positions and counters and draw renders
 * them, except kind 26, which advances inside draw. Kind 23's draw reads frames and stepCount - 1,
 * so it needs at least one update first.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Effect extends Actor2 {
    int frame;
    /**
     * Current row of Resources.scriptData for kind 23; it stays null until the first update of
     * that kind.
     */
    private byte[] frames;

    public void init(int newFacing, int newState) {
        facing = newFacing;
        state = newState;
        frame = 0;
    }

    public void update() {
        switch (kind) {
            case 27:
                // Rises 6 per tick and is removed once it reaches -50 or falls left of the camera.
                if (y > -50) {
                    y = y - 6;
                }
                if (y <= -50 || x < GameCanvas.cameraX) {
                    state = -1;
                }
                // stepCount toggles 0, 1, 0, ..., which picks the blink colour in draw.
                if (stepCount < 1) {
                    stepCount += 1;
                } else {
                    stepCount = 0;
                }
                break;

            case 22:
                // Facing 0 moves left 10 per tick until fully past the left edge; facing 1 moves
                // right until its screen x reaches 240.
                if (facing == 0) {
                    if (GameCanvas.toScreenX(x) > -Resources.spriteSizes[kind][0]) {
                        move(-10, 0, 0);
                    } else {
                        state = -1;
                    }
                } else if (GameCanvas.toScreenX(x) < 240) {
                    move(10, 0, 0);
                } else {
                    state = -1;
                }
                if (frame < 1) {
                    frame += 1;
                } else {
                    frame = 0;
                }
                if (GameCanvas.stateId != 1) {
                    GameCanvas.tryHitEnemy(getSpriteBounds(), baseY, imageId);
                }
                break;

            case 23:
                // Each tick loads the next script row; once all rows are used, the effect ends,
                // clears the published attack span and releases its resources.
                if (stepCount < Resources.scriptData.length) {
                    frames = Resources.scriptData[stepCount];
                    stepCount++;
                    break;
                }
                stepCount = 0;
                state = -1;
                GameCanvas.anchorStep = 10;
                GameCanvas.attackRight = 0;
                GameCanvas.attackLeft = 0;
                resources.release();
                break;
        }
    }

    public int[] getSpriteBounds() {
        int[] otherBounds = new int[6];
        // The box is inset 15 on the left and 20 in width, so a 60-wide sprite gives a box from
        // x+15 to x+55.
        otherBounds[0] = x + 15;
        otherBounds[1] = y;
        otherBounds[2] = baseY;
        otherBounds[3] = Resources.spriteSizes[kind][0] - 20;
        otherBounds[4] = Resources.spriteSizes[kind][1];
        otherBounds[5] = Resources.spriteSizes[kind][2];
        return otherBounds;
    }

    public void draw(Graphics g) {
        switch (kind) {
            case 27:
                g.setClip(0, 0, 240, 320);
                if (stepCount % 2 == 0) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0xffffff);
                }
                g.setFont(GameCanvas.fontLarge);
                g.drawString("+ 30", GameCanvas.toScreenX(x), y + baseY + Resources.screenOffsetY, 20); // draw "+ 30" text
                break;

            case 26:
                // +64 minus the height puts the sprite's bottom 64 below baseY + y + screenOffsetY.
                int drawY = baseY + y + Resources.screenOffsetY + 64 - Resources.spriteSizes[kind][1];
                Resources.drawTile(g, frame, GameCanvas.toScreenX(x), drawY, 1, 11, Resources.imageSet);
                // The frame advances while drawing, so frames 0 to 3 are each shown once and the
                // effect ends after frame 3.
                if (frame < 3) {
                    frame += 1;
                    break;
                }
                state = -1;
                break;

            case 22:
                int frameSrcX = frame * Resources.spriteSizes[kind][0];
                if (facing == 1) {
                    Resources.drawRegion(g, GameCanvas.toScreenX(x), baseY + y + Resources.screenOffsetY + 15, frameSrcX, 0, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1], Resources.images[1]);
                    break;
                }
                Resources.drawRegionFlipped(g, GameCanvas.toScreenX(x), baseY + y + Resources.screenOffsetY + 15, frameSrcX, 0, Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1], Resources.images[1]);
                break;

            case 23:
                byte[] size1 = { 0, 2, 8 };
                byte[] size2 = { 2, 6, 10 };
                for (int index = 0; index < frames.length; index++) {
                    // update has already incremented stepCount, so row stepCount-1 matches the
                    // frames row it loaded.
                    int waveX = GameCanvas.toScreenX(x) + Resources.waveOffsets[stepCount - 1][index];
                    if (index == 0) {
                        // The first and last pieces set the world-space span in attackLeft and
                        // attackRight.
                        GameCanvas.attackLeft = GameCanvas.cameraX + waveX - 10;
                    }
                    if (index == frames.length - 1) {
                        GameCanvas.attackRight = GameCanvas.cameraX + waveX + 20;
                    }
                    if (stepCount >= 10) {

                        // From step 10 on, the column region is drawn four times, 80 pixels apart,
                        // starting at baseY+15-320; with baseY 200 the draws start at -105, -25,
                        // 55 and 135.
                        int beamY = -(320 - (baseY + 15));
                        byte srcX = size1[frames[index]];
                        int srcY = 0;
                        byte srcWidth = size2[frames[index]];
                        int srcHeight = 320;
                        for (int part = 0; part < 4; part++) {
                            Resources.drawRegion(g, waveX, beamY, srcX, srcY, srcWidth, srcHeight, Resources.images[0]);
                            beamY += 80;
                        }

                    } else {
                        // Before step 10 the span is fixed at 140 wide, which overrides the value
                        // the last piece set.
                        GameCanvas.attackRight = GameCanvas.attackLeft + 140;
                        int frameY = baseY + Resources.spriteOffsets[(frames[index] << 1) + 1];
                        Resources.drawTile(g, frames[index], waveX, frameY, facing, 33, Resources.images[0]);
                    }
                }

                break;
        }

    }

}
