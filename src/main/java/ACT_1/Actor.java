package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Actor extends Sprite
{
    byte moveCode;
    boolean flipped;
    byte pathIndex;
    private byte overlayFrame;
    private byte overlayStep;
    
    public void update()
    {
        // Decisions are made only once the state 0 animation has fully played. In that tick
        // advanceState is skipped.
        if (animIndex == GameData.animations[kind][this.state].length && this.state == (byte) 0)
        {
            // Each level owns 18 consecutive entries in GameData.scripts. Entry 15 set to 1 makes
            // the actor follow its path. Otherwise entry 16 equal to -1 lets chooseMovement pick
            // the step.
            if (GameData.scripts[(World.levelIndex * 18 + 15)] == 1) {
                nextScriptedAction();
            } else if (GameData.scripts[(World.levelIndex * 18 + 16)] == -1) {
                chooseMovement();
            }
        }
        else
            advanceState();
        // This runs after advanceState, so in path mode moveX and moveY are rebuilt from moveCode
        // every tick while walking.
        if ((GameData.scripts[(World.levelIndex * 18 + 15)] == 1) && (this.state == (byte) 1)) {
            stepMove();
        }
        if (this.state == (byte) 8) {
            advanceOverlay();
        }
    }
    
    public void advanceState()
    {
        int hitBox = 0;
        // Sprite.score is a shared static. Cases 4 and 5 pass it to move after adjustScore, so it
        // is cleared on every call first.
        Sprite.score = 0;
        // States 6 and 7 manage their own ending. State 8 keeps its state when its animation runs
        // out.
        if (animIndex == GameData.animations[kind][this.state].length && (this.state != (byte) 7) && (this.state != (byte) 6)) {
            if (this.state != (byte) 8)
            {
                setState((byte) 0);
                frameIndex = GameData.animations[kind][this.state][0];
            }
            animIndex = (byte) -1;
        }
        else {
            // State -1 marks the actor as gone. It has no animation row, so no frame is looked up.
            if (this.state != (byte) -1) {
                frameIndex = GameData.animations[kind][this.state][animIndex];
            }
            switch (this.state)
            {
                case 0:
                    posY = 0;
                    break;
                case 1:
                    move(moveX, 0, moveY);
                    break;
                case 2:
                    spawnProjectile(9, 4);
                    break;
                case 3:
                    spawnProjectile(10, 5);
                    break;
                case 4:
                    if (GameData.scripts[(World.levelIndex * 18 + 16)] != -1 && animIndex == 0) {
                        int slot = World.findFreeSlot(World.minions);
                        if (slot != -1)
                        {
                            World.minions[slot].initialize(slot, x + 15, y, baseY, 27, 0);
                            World.minions[slot].setDirection(facing, (byte) 0);
                        }
                    }
                    adjustScore(2);
                    move(Sprite.score, 0, 0);
                    // The actor stays knocked back while posY is under 15 and health remains.
                    // Otherwise it falls (state 5), with negative health raised to 0 so the bar
                    // never draws backwards. effectIndex 0 triggers the hit effect in drawSelf.
                    if (posY < 15 && health > 0) {
                        break;
                    }
                    posY = 0;
                    if (health < 0) {
                        health = 0;
                    }
                    setState((byte) 5);
                    effectIndex = 0;
                    break;
                case 5:
                    // Vertical offset per frame comes from GameData.speeds[1]. That row must be at
                    // least as long as the state 5 animation.
                    y += GameData.speeds[1][animIndex];
                    adjustScore(1);
                    move(Sprite.score, 0, 0);
                    // Keeps the whole sprite inside [0, levelWidth].
                    if (x < 0)
                    {
                        x = 0;
                    }
                    else if (x + GameData.sizes[kind][0] > World.levelWidth)
                    {
                        x = World.levelWidth - GameData.sizes[kind][0];
                    }
                    // On the last fall frame the actor gets up if it has health left, otherwise it
                    // starts dying.
                    if (animIndex == GameData.animations[kind][this.state].length - 1)
                    {
                        if (health > 0) {
                            setState((byte) 0);
                        } else {
                            setState((byte) 6);
                        }
                        animIndex = (byte) -1;
                    }
                    break;
                case 6:
                    // Blink while dying, then drop the carried item
                    if (stepCount % 2 == 0)
                    {
                        if (visible)
                        {
                            visible = false;
                        }
                        else
                        {
                            visible = true;
                        }
                    }
                    if (stepCount >= 15)
                    {
                        // -1 becomes 0 after the increment below, so a later death starts counting
                        // from zero.
                        stepCount = (byte) -1;
                        this.state = (byte) -1;
                        if (projectileType != -1)
                        {
                            int slot = World.findFreeSlot(World.hazards);
                            if (slot != -1)
                            {
                                World.hazards[slot].initialize(slot, x, y, baseY, projectileType, 0);
                                // speedTable is indexed from type 11, so any projectileType other
                                // than -1 must be at least 11.
                                World.hazards[slot].configure(2, projectileType, GameData.speedTable[projectileType - 11][0], 0, 0, GameData.speedTable[projectileType - 11][2]);
                            }
                        }
                    }
                    // Holds the dying animation on frame 0.
                    animIndex = (byte) -1;
                    stepCount = (byte) (stepCount + 1);
                    break;
                case 7:
                    // Place the actor at its entry point depending on the zone
                    switch (zone)
                    {
                        case 0:
                            switch (mode)
                            {
                                case 3:
                                    setState((byte) 8);
                                    x = World.cameraX - 50;
                                    break;
                                default:
                                    setState((byte) 0);
                                    x = World.cameraX - 30;
                            }
                            break;
                        case 1:
                            switch (mode)
                            {
                                case 3:
                                    setState((byte) 8);
                                    x = World.cameraX + 240 + 50;
                                    break;
                                default:
                                    setState((byte) 0);
                                    x = World.cameraX + 240 + 30;
                            }
                            break;
                        case 2:
                            // Only at the start height is a landing x chosen. From -220, falling
                            // 20 per tick reaches 0 after 11 ticks.
                            if (y == -220)
                            {
                                if (!flipped)
                                {
                                    x = World.cameraX + Math.abs(GameData.nextRandom()) % 240;
                                }
                                else
                                {
                                    x = World.cameraX + 240 - 30;
                                }
                            }
                            if (y != 0) {
                                y += 20;
                            }
                            if (y >= 0)
                            {
                                y = 0;
                                setState((byte) 0);
                            }
                            break;
                        case 3:
                            setState((byte) 0);
                    }
                    if (x > World.player.x) {
                        facing = (byte) 0;
                    } else {
                        facing = (byte) 1;
                    }
                    // State 8 needs animIndex untouched; see advanceOverlay.
                    if (this.state != (byte) 8) {
                        animIndex = (byte) -1;
                    }
                    break;
                case 8:
                    switch (facing)
                    {
                        case 0:
                            moveX = -12;
                            move(moveX, 0, 0);
                            // The charge ends once the sprite is 20 pixels past the far screen
                            // edge. No hit test runs in that tick.
                            if (x + GameData.sizes[kind][0] + 20 < World.cameraX) {
                                this.state = (byte) -1;
                            }
                            break;
                        case 1:
                            moveX = 12;
                            move(moveX, 0, 0);
                            if (x - 20 > World.cameraX + 240) {
                                this.state = (byte) -1;
                            }
                            break;
                    }
                    if (this.state != (byte) -1)
                    {
                        World.tryHitTwo(getLeftHitBox(2), baseY, getAttackBox(2));
                    }
                    break;
                case 9:
                    if (GameData.flags[kind][0][animIndex] == 1)
                    {
                        // hitBox is assigned inside the argument, so both boxes use the same
                        // index. Hits land only on frames flagged in GameData.flags.
                        World.tryHitTwo(getRightHitBox(hitBox = 0), baseY, getAttackBox(hitBox));
                    }
                    break;
                case 10:
                    if (GameData.flags[kind][1][animIndex] == 1)
                    {
                        World.tryHitTwo(getRightHitBox(hitBox = 1), baseY, getAttackBox(hitBox));
                    }
                    break;
            }
        }
        // State 8 freezes animIndex because advanceOverlay uses it to choose its row of
        // GameData.animations[8]. Every other state sets animIndex to -1 to restart at frame 0
        // after this increment.
        if (this.state != (byte) 8) {
            animIndex = (byte) (animIndex + 1);
        }
    }

    private void spawnProjectile(int effectType, int flagRow)
    {
        int width = 0;
        switch (effectType)
        {
            case 9:
                width = 25;
                break;
            case 10:
                width = 30;
                break;
        }
        // Only frames flagged in row flagRow spawn an effect. With no free slot nothing is
        // spawned. An effectType other than 9 or 10 leaves width 0.
        if (GameData.flags[kind][flagRow][animIndex] == 1)
        {
            int slot = World.findFreeSlot(World.effects);
            if (slot != -1)
            {
                int spawnX;
                if (facing == 0) {
                    spawnX = x - 15;
                } else {
                    spawnX = x + width;
                }
                World.effects[slot].initialize(slot, spawnX, y, baseY, effectType, 0);
                World.effects[slot].setBox((byte) 10, (byte) 20, facing, kind);
                World.effects[slot].ownerImage = imageId;
            }
        }
    }

    // Picks a movement step toward the player according to the AI mode
    private final void chooseMovement()
    {
        int divisor = 40;
        int margin = 10;
        // Steps are the gap divided by the walk animation length, then snapped by clampStep to 1
        // or maxStep.
        int framesCount = GameData.animations[kind][1].length;
        int maxStep = 3 + range;
        moveY = (byte) 0;
        moveX = (byte) 0;
        int abs;
        switch (mode) {
            case 0 -> {
                updateFacing();
                abs = Math.abs(getDrawX() - World.player.getDrawX());
                // The gap must exceed GameData.sizes[0][0] on either side, and also this actor's
                // own width when it is left of the player.
                if (((x < World.player.x && abs > GameData.sizes[kind][0]) || (x >= World.player.x && abs > GameData.sizes[0][0])) && abs > GameData.sizes[0][0]) {
                    moveX = abs / framesCount;
                    moveX = clampStep(moveX, maxStep);
                }
                if (Math.abs(baseY - World.player.baseY) > 5) {
                    moveY = Math.abs(baseY - World.player.baseY) / framesCount;
                    moveY = clampStep(moveY, maxStep);
                }
                mirrorTowardPlayer();
            }
            case 1 -> {
                if (isTargetInRange()) {
                    updateFacing();
                } else if (facing == World.player.facing) {
                    // When facing the same way as the player, the actor turns only if it is on the
                    // side it faces. Otherwise it closes in. Both steps are clamped, so each is at
                    // least 1.
                    if ((facing != 0 || x <= World.player.x) && (facing != 1 || x >= World.player.x)) {
                        updateFacing();
                    } else {
                        if (Math.abs(x - World.player.x) >= divisor) {
                            moveX = Math.abs(x - World.player.x) / framesCount;
                        }
                        if (Math.abs(baseY - World.player.baseY) > 5) {
                            moveY = Math.abs(baseY - World.player.baseY) / framesCount;
                        }
                        moveX = clampStep(moveX, maxStep);
                        moveY = clampStep(moveY, maxStep);
                        mirrorTowardPlayer();
                    }
                } else if (Math.abs(baseY - World.player.baseY) <= margin) {
                    if (baseY < World.player.baseY) {
                        moveY = -(World.player.baseY - margin) / framesCount;
                        moveY = -clampStep(-moveY, maxStep);
                        if (World.player.baseY <= 15) {
                            moveY = (World.player.baseY + margin) / framesCount;
                            moveY = clampStep(moveY, maxStep);
                        }
                    } else {
                        moveY = (World.player.baseY + margin) / framesCount;
                        moveY = clampStep(moveY, maxStep);
                        if (GameData.levelEnds[World.levelIndex] - World.player.baseY <= 25) {
                            moveY = -(World.player.baseY - margin) / framesCount;
                            moveY = -clampStep(-moveY, maxStep);
                        }
                    }
                } else if (x > World.player.x - 40 && facing == 0) {
                    // Negating before and after clampStep limits the size while keeping the step
                    // negative.
                    moveX = -(x - (World.player.x - 40)) / framesCount;
                    moveX = -clampStep(-moveX, maxStep);
                } else if (x < World.player.x + 40 && facing == 1) {
                    moveX = (World.player.x + 40 - x) / framesCount;
                    moveX = clampStep(moveX, maxStep);
                } else {
                    updateFacing();
                }
            }
            case 2 -> {
                // Priority: return on screen first, then sidestep to 40 pixels on the side the
                // player faces when within 20 pixels, then align baseY, then close in once more
                // than 120 pixels away.
                if (World.toScreenX(x) < 0) {
                    updateFacing();
                    moveX = (World.cameraX - x) / framesCount;
                    moveX = clampStep(moveX, maxStep);
                } else if (World.toScreenX(x) > 240) {
                    updateFacing();
                    moveX = -(x - World.player.x) / framesCount;
                    moveX = -clampStep(-moveX, maxStep);
                }
                if (x > World.player.x - divisor / 2 && x < World.player.x + divisor / 2) {
                    if (World.player.facing == 0) {
                        facing = (byte) 0;
                        moveX = -(x - (World.player.x - divisor)) / framesCount;
                        moveX = -clampStep(-moveX, maxStep);
                    } else {
                        facing = (byte) 1;
                        moveX = (World.player.x + divisor - x) / framesCount;
                        moveX = clampStep(moveX, maxStep);
                    }
                } else if (Math.abs(baseY - World.player.baseY) > 5) {
                    updateFacing();
                    if (baseY > World.player.baseY) {
                        moveY = -(baseY - World.player.baseY) / framesCount;
                        moveY = -clampStep(-moveY, maxStep);
                    } else {
                        moveY = (World.player.baseY - baseY) / framesCount;
                        moveY = clampStep(moveY, maxStep);
                    }
                } else if (Math.abs(x - World.player.x) > divisor + 80) {
                    updateFacing();
                    if (x > World.player.x) {
                        moveX = -(x - World.player.x) / framesCount;
                        moveX = -clampStep(-moveX, maxStep);
                    } else {
                        moveX = (World.player.x - x) / framesCount;
                        moveX = clampStep(moveX, maxStep);
                    }
                } else {
                    updateFacing();
                }
            }
            case 3 -> {
                switch (facing) {
                    case 0 -> moveX = (byte) -6;
                    case 1 -> moveX = (byte) 6;
                }
                animIndex = (byte) 0;
            }
        }
        // State 8 keeps charging. A nonzero step picks one of the 10 entries in
        // GameData.moveStates[kind].
        if (this.state != 8) {
            if (moveX == 0 && moveY == 0) {
                pickIdleState();
            } else {
                state = GameData.moveStates[kind][Math.abs(GameData.nextRandom()) % 10];
                animIndex = (byte) 0;
            }
        }
    }
    
    private final void pickIdleState()
    {
        // While the player is in state 5 or 6 nothing changes. animIndex stays at the end, so
        // chooseMovement runs again next tick.
        if (World.player.state != 5 && World.player.state != 6)
        {
            if (isTargetInRange()) {
                // Attacks are drawn from the 10 entries in GameData.scripts2[kind][mode], and only
                // when in range.
                state = GameData.scripts2[kind][mode][Math.abs(GameData.nextRandom()) % 10];
            }
            animIndex = (byte) 0;
        }
    }
    
    private final boolean isTargetInRange()
    {
        int width = 80;
        int yTolerance = 5;
        int distance = Math.abs(getDrawX() - World.player.getDrawX());
        switch (mode)
        {
            case 0:
            case 1:
                // Reach uses this actor's width when left of the player and GameData.sizes[0][0]
                // otherwise. Mode 2 adds 80, and baseY must be within 5. Other modes never count
                // as in range.
                if (x < World.player.x)
                {
                    if (distance <= GameData.sizes[kind][0] && Math.abs(baseY - World.player.baseY) <= yTolerance) {
                        return true;
                    }
                }
                else if (distance <= GameData.sizes[0][0] && Math.abs(baseY - World.player.baseY) <= yTolerance)
                {
                    return true;
                }
                break;
            case 2:
                if (x < World.player.x)
                {
                    if (distance <= GameData.sizes[kind][0] + width && Math.abs(baseY - World.player.baseY) <= yTolerance) {
                        return true;
                    }
                }
                else if (distance <= GameData.sizes[0][0] + width && Math.abs(baseY - World.player.baseY) <= yTolerance)
                {
                    return true;
                }
                break;
            default:
                return false;
        }

        return false;
    }

    public void nextScriptedAction() {

        // The first half of a path holds states, the second half move codes
        int length = GameData.pathTiles[pathIndex].length >> 1;

        switch (state) {

            // Advances only from state 0. Once the path is used up, the actor stays idle.
            case 0 -> {

                if (World.levelFlags[pathIndex] < length) {
                    state = (byte) peekNextScript();
                    moveCode = GameData.pathTiles[pathIndex][length + World.levelFlags[pathIndex]];
                    facing = toSide(moveCode);
                    World.levelFlags[pathIndex]++;
                } else {
                    setState((byte) 0);
                }
                animIndex = (byte) 0;
            }
        }
    }

    /**
     * Even codes face side 0 and odd codes face side 1. Codes outside 0 to 5 give -1.
     */
    private byte toSide(byte b) {

        switch (b) {

            case 0:
            case 2:
            case 4:
                return 0;

            case 1:
            case 3:
            case 5:
                return 1;
        }

        return -1;
    }

    private final void stepMove() {
        moveY = 0;
        moveX = 0;
        switch (this.state) {
            case 1 -> {
                switch (moveCode) {
                    case 0 -> moveX = -2;
                    case 1 -> moveX = 2;
                    case 2, 3 -> moveY = -1;
                    case 4, 5 -> moveY = 1;
                }
                // The move is skipped entirely if the destination box is out of bounds. The actor
                // then stays put for this tick.
                if (World.inBounds((x + moveX), 0, (baseY + moveY), GameData.sizes[kind][0], GameData.sizes[kind][1])) {
                    move(moveX, 0, moveY);
                }
            }
        }
    }
    
    private final int peekNextScript()
    {
        int outVal = -1;

        if (World.levelFlags[pathIndex] < GameData.pathTiles[pathIndex].length >> 1) {
            outVal = GameData.pathTiles[pathIndex][World.levelFlags[pathIndex]];
        }
        return outVal;
    }
    
    private final void advanceOverlay()
    {
        // Wraps overlayStep to loop the row.
        if (overlayStep == GameData.animations[8][animIndex].length)
        {
            overlayStep = (byte) 0;
        }
        overlayFrame = GameData.animations[8][animIndex][overlayStep];
        overlayStep = (byte) (overlayStep + 1);
    }
    
    private final void updateFacing()
    {
        if (x > World.player.x) {
            facing = (byte) 0;
        }else {
            facing = (byte) 1;
        }
    }

    private final void mirrorTowardPlayer()
    {
        if (x > World.player.x) {
            moveX = -moveX;
        }
        if (baseY > World.player.baseY) {
            moveY = -moveY;
        }
    }
    
    // Returns max when the step exceeds it, otherwise a single unit
    private final int clampStep(int val, int max)
    {
        int outVal = 1;
        if (val > max) {
            outVal = max;
        } else {
            outVal = 1;
        }
        return outVal;
    }
    
    public void drawHealthBar(Graphics g, int position)
    {
        int barWidth = 0;
        int barX = 0;
        int barY = 0;
        // -1 draws the small 38-pixel bar at the top. Anything else draws the 120-pixel bar near
        // the bottom.
        if (position == -1)
        {
            barWidth = 38;
            barX = 167;
            barY = 2;
        }
        else
        {
            barWidth = 120;
            barX = 80;
            barY = 270;
        }
        short spriteId = GameData.spriteTable[(GameData.screenTable[17][0] << 2) + 1];
        // The clip is reset to the full 240x320 screen so the bar is not cut off.
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.drawLine(barX, barY, barX + barWidth, barY);
        g.setColor(14163968);
        g.fillRect(barX, barY + 1, barWidth, 4);
        g.setColor(16308256);
        // Example: health 30 of 60 on a 120-pixel bar fills 60 pixels. maxHealth must not be zero.
        g.fillRect(barX, barY + 1, health * barWidth / maxHealth, 4);
        g.setColor(16777215);
        g.drawRect(barX - 1, barY - 1, barWidth + 1, 6);
        if (position == -1)
        {
            // The portrait column is (kind - 1) * 20, so kind must be at least 1.
            GameData.drawImage(g, barX + barWidth + 1, 0, (kind - 1) * 20, spriteId, 20, 19, GameData.imageSet);
        }
        else
        {
            GameData.drawImageMirror(g, barX - 22, barY - 12, (kind - 1) * 20, spriteId, 20, 19, GameData.imageSet);
        }
    }
    
    public final void updateScreenPos(int baseOffset)
    {
        if (facing == 0)
        {
            // Facing side 0 offsets by 13 (38 - 25) instead of 5.
            effectX = World.toScreenX(x) + 38 - 25;
        }
        else
        {
            effectX = World.toScreenX(x) + 5;
        }
        effectY = baseY + y + baseOffset + 7;
    }

    private void drawEffect(Graphics graphics, int offset) {
        int effectIndex = 0;
        // Kind 2 uses offsets 2 and 3, kind 3 uses offsets 4 and 5, and all others use 0 and 1.
        switch(kind) {
            case 2:
                effectIndex = 2;
                break;
            case 3:
                effectIndex = 4;
                break;
        }
        // Facing side 0 mirrors the x offset within the same 38-pixel span as updateScreenPos,
        // minus 15.
        int right = (facing == 1) ? World.toScreenX(x) + GameData.offsets[effectIndex] : (World.toScreenX(x) + 38) - GameData.offsets[effectIndex] - 15;
        GameData.drawOverlay(graphics,0,right, baseY + y + GameData.offsets[effectIndex + 1] + offset, facing,7, GameData.fontSheet);
    }

    public void drawSelf(Graphics g)
    {
        // Culls with a 10-pixel margin on both sides.
        if (GameData.collides(World.toScreenX(x - 10), baseY, GameData.sizes[kind][0] + 20, GameData.sizes[kind][1]))
        {
            if (visible)
            {
                drawShadow(g, World.toScreenX(x) + GameData.boxes[kind][0], baseY + GameData.overlayOffset + GameData.boxes[kind][1], GameData.boxes[kind][2], GameData.boxes[kind][3]);
                // The overlay is drawn before the sprite so it appears behind it.
                if (state == 8) {
                    GameData.drawOverlayFrame(g, overlayFrame, x, baseY + y, facing);
                }
                GameData.drawSprite(g, kind, frameIndex, x, y + baseY, facing);
                if (state == 2 && animIndex == 1) {
                    drawEffect(g, GameData.overlayOffset);
                }
                if (state == 4 || (state == 5 && effectIndex == 0)) {
                    updateScreenPos(GameData.overlayOffset);
                }
                // effectIndex -1 means there is no hit effect to draw.
                if (effectIndex != -1) {
                    drawHitEffect(g, effectX, effectY, effectIndex, facing);
                }
                switch (state)
                {
                    case 4:
                    case 5:
                    case 6:
                        // The bar shows only while hurt, falling or dying, and not when
                        // World.mainMode is 9.
                        if (World.mainMode != 9)
                        {
                            drawHealthBar(g, -1);
                        }
                }
            }
        }
    }
}
