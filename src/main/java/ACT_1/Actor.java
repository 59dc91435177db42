/*
 * Runs one non-player fighter each tick and draws it. When the idle animation has run out, update
 * asks the level's path script (nextScriptedAction) or the AI (chooseMovement) for the next state.
 * Otherwise advanceState plays one frame of the current state and applies its effect: walking,
 * firing, knockback, falling, dying, entering or charging. hitIndex is the frame cursor into
 * Resources.animFrames[kind][state]. It is set to -1 before the closing increment so the next
 * frame starts at 0. Decisions read shared statics in GameCanvas (player, cameraX, pathSteps, slot
 * pools) and tables in Resources.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Actor extends Fighter
{
    /**
     * Direction code taken from the second half of a path. Even codes 0, 2 and 4 face side 0 and
     * odd codes 1, 3 and 5 face side 1. In stepMove, 0 and 1 move horizontally, 2 and 3 move up,
     * and 4 and 5 move down.
     */
    byte moveCode;
    /**
     * Read only by the zone 2 entry, where it puts the actor near the right screen edge instead of
     * at a random x.
     */
    boolean flipped;
    /**
     * Row used in both Resources.paths and GameCanvas.pathSteps, so any actors with the same
     * pathIndex advance one shared step counter.
     */
    byte pathIndex;
    /**
     * Per-frame step applied by move in state 1. chooseMovement and stepMove set it, and state 8
     * forces it to plus or minus 12.
     */
    int moveX;
    int moveY;
    /**
     * AI mode. It picks the branch in chooseMovement, the reach in isTargetInRange and the row of
     * Resources.attackStates. During entry, mode 3 starts in the charging state 8.
     */
    int mode;
    /**
     * Entry rule used by state 7: 0 enters left of the camera, 1 enters right of it, 2 drops from
     * above and 3 appears in place.
     */
    int zone;
    /**
     * Item type dropped on death, or -1 for no drop.
     */
    int projectileType;
    /**
     * Divisor for the health bar width, so it must not be 0.
     */
    int maxHealth;
    /**
     * Aura frame drawn behind the sprite in state 8, and the cursor into its frame row.
     */
    private byte overlayFrame;
    private byte overlayStep;
    
    public void update()
    {
        // A new decision is made only once the idle animation has played to its end. If neither
        // level flag matches, the actor does nothing this tick.
        if (hitIndex == Resources.animFrames[kind][this.state].length && this.state == 0)
        {
            // Each level owns 18 consecutive entries in Resources.levelTable. Entry 15 set to 1 makes
            // the actor follow its path. Otherwise entry 16 equal to -1 lets chooseMovement pick
            // the step.
            if (Resources.levelTable[(GameCanvas.levelIndex * 18 + 15)] == 1) {
                nextScriptedAction();
            } else if (Resources.levelTable[(GameCanvas.levelIndex * 18 + 16)] == -1) {
                chooseMovement();
            }
        }
        else
            advanceState();
        // advanceState runs first and its state 1 case moves by the moveX and moveY left from the
        // previous tick. stepMove then recomputes and applies a step from moveCode.
        if ((Resources.levelTable[(GameCanvas.levelIndex * 18 + 15)] == 1) && (this.state == 1)) {
            stepMove();
        }
        if (this.state == (byte) 8) {
            advanceOverlay();
        }
    }
    
    public void advanceState()
    {
        // Index of the attack box, shared by the hit box and the attack box in states 9 and 10.
        int hitBox = 0;
        // score is a shared static. Cases 4 and 5 pass it to move after adjustScore, so it
        // is cleared on every call first.
        score = 0;
        // States 6 and 7 manage hitIndex themselves, so reaching the end of their rows never ends
        // them here.
        if (hitIndex == Resources.animFrames[kind][this.state].length && (this.state != 7) && (this.state != 6)) {
            if (this.state != (byte) 8)
            {
                // After any finished animation the actor returns to idle, except while charging.
                setState((byte) 0);
                frameIndex = Resources.animFrames[kind][this.state][0];
            }
            // Becomes 0 after the increment at the end of this method.
            hitIndex = -1;
        }
        else {
            // State -1 marks the actor as removed and has no frame row.
            if (this.state != (byte) -1) {
                frameIndex = Resources.animFrames[kind][this.state][hitIndex];
            }
            switch (this.state)
            {
                case 0:
                    // Idle clears accumulated knockback, so the next hit counts from 0.
                    knock = 0;
                    break;
                case 1:
                    move(moveX, 0, moveY);
                    break;
                case 2:
                    // States 2 and 3 fire effect types 9 and 10, with the frame flags in rows 4
                    // and 5 of Resources.hitFrames.
                    spawnProjectile(9, 4);
                    break;
                case 3:
                    spawnProjectile(10, 5);
                    break;
                case 4:
                    // The helper spawns only on the first hurt frame and only on levels whose
                    // entry 16 is not -1. It appears 15 px to the right of x.
                    if (Resources.levelTable[(GameCanvas.levelIndex * 18 + 16)] != -1 && hitIndex == 0) {
                        int slot = GameCanvas.findFreeSlot(GameCanvas.helpers);
                        if (slot != -1)
                        {
                            GameCanvas.helpers[slot].initialize(slot, x + 15, y, baseY, 27, 0);
                            GameCanvas.helpers[slot].init(facing, 0);
                        }
                    }
                    adjustScore(2);
                    // The horizontal knockback this frame is whatever adjustScore left in score.
                    move(score, 0, 0);
                    // The actor stays knocked back while knock is under 15 and health remains.
                    // Otherwise it falls (state 5), with negative health raised to 0 so the bar
                    // never draws backwards. effectIndex 0 triggers the hit effect in drawSelf.
                    if (knock < 15 && health > 0) {
                        break;
                    }
                    knock = 0;
                    if (health < 0) {
                        health = 0;
                    }
                    setState((byte) 5);
                    effectIndex = 0;
                    break;
                case 5:
                    // Vertical offset per frame comes from Resources.jumpOffsets[1]. That row must be at
                    // least as long as the state 5 animation.
                    y += Resources.jumpOffsets[1][hitIndex];
                    // Falling uses adjustScore(1) for its horizontal push, where hurt uses 2.
                    adjustScore(1);
                    move(score, 0, 0);
                    // Keeps the sprite inside the level. For example, with width 38 and levelWidth
                    // 480 the largest allowed x is 442.
                    if (x < 0)
                    {
                        x = 0;
                    }
                    else if (x + Resources.spriteSizes[kind][0] > GameCanvas.levelWidth)
                    {
                        x = GameCanvas.levelWidth - Resources.spriteSizes[kind][0];
                    }
                    // On the last falling frame a surviving actor gets up into idle, and one with
                    // no health goes to dying.
                    if (hitIndex == Resources.animFrames[kind][this.state].length - 1)
                    {
                        if (health > 0) {
                            setState((byte) 0);
                        } else {
                            setState((byte) 6);
                        }
                        hitIndex = -1;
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
                    // Counting from 0, this fires on the 16th tick. stepCount becomes -1 and then
                    // 0 after the increment below, and state -1 removes the actor.
                    if (stepCount >= 15)
                    {
                        stepCount = (byte) -1;
                        this.state = (byte) -1;
                        if (projectileType != -1)
                        {
                            int slot = GameCanvas.findFreeSlot(GameCanvas.hazards);
                            // With no free hazard slot the item is not dropped.
                            if (slot != -1)
                            {
                                GameCanvas.hazards[slot].initialize(slot, x, y, baseY, projectileType, 0);
                                // itemInfo is indexed from type 11, so any projectileType other
                                // than -1 must be at least 11.
                                GameCanvas.hazards[slot].configure(2, projectileType, Resources.itemInfo[projectileType - 11][0], 0, 0, Resources.itemInfo[projectileType - 11][2]);
                            }
                        }
                    }
                    // hitIndex stays at 0, so the dying animation never advances on its own.
                    hitIndex = -1;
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
                                    // A charging entrant starts 50 px off the left edge. Others
                                    // start 30 px off and go straight to idle.
                                    x = GameCanvas.cameraX - 50;
                                    break;
                                default:
                                    setState((byte) 0);
                                    x = GameCanvas.cameraX - 30;
                            }
                            break;
                        case 1:
                            switch (mode)
                            {
                                case 3:
                                    setState((byte) 8);
                                    // 240 is the screen width used throughout, so this places the
                                    // actor past the right screen edge.
                                    x = GameCanvas.cameraX + 240 + 50;
                                    break;
                                default:
                                    setState((byte) 0);
                                    x = GameCanvas.cameraX + 240 + 30;
                            }
                            break;
                        case 2:
                            // Only the first tick at y -220 chooses x. The random x falls within
                            // the 240 px visible span.
                            if (y == -220)
                            {
                                if (!flipped)
                                {
                                    x = GameCanvas.cameraX + Math.abs(Resources.nextRandom()) % 240;
                                }
                                else
                                {
                                    x = GameCanvas.cameraX + 240 - 30;
                                }
                            }
                            if (y != 0) {
                                // The drop takes 20 px per tick. From -220 it reaches 0 after 11
                                // ticks, and then the actor is set to idle.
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
                    // Every entrant turns toward the player, using the same rule as updateFacing.
                    if (x > GameCanvas.player.x) {
                        facing = (byte) 0;
                    } else {
                        facing = (byte) 1;
                    }
                    // State 8 needs hitIndex untouched; see advanceOverlay.
                    if (this.state != (byte) 8) {
                        hitIndex = -1;
                    }
                    break;
                case 8:
                    // The actor charges 12 px per tick. It is removed once it is more than 20 px
                    // fully past the camera edge in its direction of travel.
                    switch (facing)
                    {
                        case 0:
                            moveX = -12;
                            move(moveX, 0, 0);
                            if (x + Resources.spriteSizes[kind][0] + 20 < GameCanvas.cameraX) {
                                this.state = (byte) -1;
                            }
                            break;
                        case 1:
                            moveX = 12;
                            move(moveX, 0, 0);
                            if (x - 20 > GameCanvas.cameraX + 240) {
                                this.state = (byte) -1;
                            }
                            break;
                    }
                    if (this.state != (byte) -1)
                    {
                        // While still on the field, each charging tick tries to hit the player
                        // with attack box 2.
                        GameCanvas.tryHitPlayer(getLeftHitBox(2), baseY, getAttackBox(2));
                    }
                    break;
                case 9:
                    if (Resources.hitFrames[kind][0][hitIndex] == 1)
                    {
                        // hitBox is assigned inside the argument, so both boxes use the same
                        // index. Hits land only on frames flagged in Resources.hitFrames.
                        GameCanvas.tryHitPlayer(getRightHitBox(hitBox = 0), baseY, getAttackBox(hitBox));
                    }
                    break;
                case 10:
                    // Second melee attack, using flag row 1 and box 1.
                    if (Resources.hitFrames[kind][1][hitIndex] == 1)
                    {
                        GameCanvas.tryHitPlayer(getRightHitBox(hitBox = 1), baseY, getAttackBox(hitBox));
                    }
                    break;
            }
        }
        // State 8 freezes hitIndex because advanceOverlay uses it to choose its row of
        // Resources.animFrames[8]. Every other state sets hitIndex to -1 to restart at frame 0
        // after this increment.
        if (this.state != (byte) 8) {
            hitIndex++;
        }
    }

    /**
     * Fires a shot on frames flagged in row flagRow of Resources.hitFrames. It takes a free slot
     * in GameCanvas.shots and starts the shot in front of the actor.
     */
    private void spawnProjectile(int effectType, int flagRow)
    {
        int width = 0;
        // Horizontal offset for a right-facing spawn: 25 px for type 9 and 30 px for type 10.
        switch (effectType)
        {
            case 9:
                width = 25;
                break;
            case 10:
                width = 30;
                break;
        }
        if (Resources.hitFrames[kind][flagRow][hitIndex] == 1)
        {
            int slot = GameCanvas.findFreeSlot(GameCanvas.shots);
            // With no free shot slot the frame passes without firing.
            if (slot != -1)
            {
                int spawnX;
                if (facing == 0) {
                    // Facing side 0, the shot starts 15 px left of x. Facing side 1, it starts
                    // width px to the right.
                    spawnX = x - 15;
                } else {
                    spawnX = x + width;
                }
                GameCanvas.shots[slot].initialize(slot, spawnX, y, baseY, effectType, 0);
                GameCanvas.shots[slot].reset(10, 20, facing, kind);
                // Copies this actor's imageId into the shot's targetIndex.
                GameCanvas.shots[slot].targetIndex = imageId;
            }
        }
    }

    // Picks a movement step toward the player according to the AI mode
    private final void chooseMovement()
    {
        // 40 is the spacing kept from the player and 10 the depth margin. Steps are split over the
        // walking animation's length.
        int divisor = 40;
        int margin = 10;
        int framesCount = Resources.animFrames[kind][1].length;
        // clampStep turns every step into either 1 or maxStep, so range only widens the large
        // step.
        int maxStep = 3 + range;
        // Both steps start at 0. A branch that sets neither leads to pickIdleState instead of
        // walking.
        moveY = (byte) 0;
        moveX = (byte) 0;
        int abs;
        switch (mode) {
            case 0 -> {
                updateFacing();
                abs = Math.abs(getDrawX() - GameCanvas.player.getDrawX());
                // The gap must exceed Resources.spriteSizes[0][0] on either side, and also this actor's
                // own width when it is left of the player.
                if (((x < GameCanvas.player.x && abs > Resources.spriteSizes[kind][0]) || (x >= GameCanvas.player.x && abs > Resources.spriteSizes[0][0])) && abs > Resources.spriteSizes[0][0]) {
                    // Example: a gap of 100 px over 8 walking frames gives 12. With range 0,
                    // maxStep is 3, so the clamp yields 3. A gap that divides to 2 would yield 1.
                    moveX = abs / framesCount;
                    moveX = clampStep(moveX, maxStep);
                }
                if (Math.abs(baseY - GameCanvas.player.baseY) > 5) {
                    moveY = Math.abs(baseY - GameCanvas.player.baseY) / framesCount;
                    moveY = clampStep(moveY, maxStep);
                }
                // The magnitudes above are positive, and this turns them toward the player.
                mirrorTowardPlayer();
            }
            case 1 -> {
                if (isTargetInRange()) {
                    updateFacing();
                } else if (facing == GameCanvas.player.facing) {
                    // Here both face the same way. When the actor is on the side the player faces,
                    // it only turns. Otherwise it closes in from the side the player faces away
                    // from.
                    if ((facing != 0 || x <= GameCanvas.player.x) && (facing != 1 || x >= GameCanvas.player.x)) {
                        updateFacing();
                    } else {
                        if (Math.abs(x - GameCanvas.player.x) >= divisor) {
                            moveX = Math.abs(x - GameCanvas.player.x) / framesCount;
                        }
                        if (Math.abs(baseY - GameCanvas.player.baseY) > 5) {
                            moveY = Math.abs(baseY - GameCanvas.player.baseY) / framesCount;
                        }
                        // Both steps are clamped even when unset. Since clampStep returns at least
                        // 1, this branch always moves on both axes.
                        moveX = clampStep(moveX, maxStep);
                        moveY = clampStep(moveY, maxStep);
                        mirrorTowardPlayer();
                    }
                } else if (Math.abs(baseY - GameCanvas.player.baseY) <= margin) {
                    if (baseY < GameCanvas.player.baseY) {
                        moveY = -(GameCanvas.player.baseY - margin) / framesCount;
                        moveY = -clampStep(-moveY, maxStep);
                        // Near the top edge (player baseY at most 15) the sidestep goes down
                        // instead.
                        if (GameCanvas.player.baseY <= 15) {
                            moveY = (GameCanvas.player.baseY + margin) / framesCount;
                            moveY = clampStep(moveY, maxStep);
                        }
                    } else {
                        moveY = (GameCanvas.player.baseY + margin) / framesCount;
                        moveY = clampStep(moveY, maxStep);
                        // Within 25 of the level's depth limit, the sidestep goes up instead.
                        if (Resources.levelDepths[GameCanvas.levelIndex] - GameCanvas.player.baseY <= 25) {
                            moveY = -(GameCanvas.player.baseY - margin) / framesCount;
                            moveY = -clampStep(-moveY, maxStep);
                        }
                    }
                } else if (x > GameCanvas.player.x - 40 && facing == 0) {
                    moveX = -(x - (GameCanvas.player.x - 40)) / framesCount;
                    moveX = -clampStep(-moveX, maxStep);
                } else if (x < GameCanvas.player.x + 40 && facing == 1) {
                    moveX = (GameCanvas.player.x + 40 - x) / framesCount;
                    moveX = clampStep(moveX, maxStep);
                } else {
                    updateFacing();
                }
            }
            case 2 -> {
                // Mode 2 first pulls an off-screen actor back: from the left it heads for cameraX,
                // and from the right it heads toward the player.
                if (GameCanvas.toScreenX(x) < 0) {
                    updateFacing();
                    moveX = (GameCanvas.cameraX - x) / framesCount;
                    moveX = clampStep(moveX, maxStep);
                } else if (GameCanvas.toScreenX(x) > 240) {
                    updateFacing();
                    moveX = -(x - GameCanvas.player.x) / framesCount;
                    moveX = -clampStep(-moveX, maxStep);
                }
                // Within 20 px of the player's x, the actor moves to 40 px on the side the player
                // faces and takes the player's facing.
                if (x > GameCanvas.player.x - divisor / 2 && x < GameCanvas.player.x + divisor / 2) {
                    if (GameCanvas.player.facing == 0) {
                        facing = (byte) 0;
                        moveX = -(x - (GameCanvas.player.x - divisor)) / framesCount;
                        moveX = -clampStep(-moveX, maxStep);
                    } else {
                        facing = (byte) 1;
                        moveX = (GameCanvas.player.x + divisor - x) / framesCount;
                        moveX = clampStep(moveX, maxStep);
                    }
                } else if (Math.abs(baseY - GameCanvas.player.baseY) > 5) {
                    updateFacing();
                    if (baseY > GameCanvas.player.baseY) {
                        moveY = -(baseY - GameCanvas.player.baseY) / framesCount;
                        moveY = -clampStep(-moveY, maxStep);
                    } else {
                        moveY = (GameCanvas.player.baseY - baseY) / framesCount;
                        moveY = clampStep(moveY, maxStep);
                    }
                } else if (Math.abs(x - GameCanvas.player.x) > divisor + 80) {
                    updateFacing();
                    if (x > GameCanvas.player.x) {
                        moveX = -(x - GameCanvas.player.x) / framesCount;
                        moveX = -clampStep(-moveX, maxStep);
                    } else {
                        moveX = (GameCanvas.player.x - x) / framesCount;
                        moveX = clampStep(moveX, maxStep);
                    }
                } else {
                    updateFacing();
                }
            }
            // Mode 3 moves a fixed 6 px per step in its facing direction.
            case 3 -> {
                switch (facing) {
                    case 0 -> moveX = (byte) -6;
                    case 1 -> moveX = (byte) 6;
                }
                hitIndex = 0;
            }
        }
        // State 8 keeps charging. A nonzero step picks one of the 10 entries in
        // Resources.moveStates[kind].
        if (this.state != 8) {
            if (moveX == 0 && moveY == 0) {
                pickIdleState();
            } else {
                // Math.abs(...) % 10 gives 0 to 9, so each row of Resources.moveStates needs at
                // least 10 entries.
                state = Resources.moveStates[kind][Math.abs(Resources.nextRandom()) % 10];
                hitIndex = 0;
            }
        }
    }
    
    private final void pickIdleState()
    {
        // While the player is in state 5 or 6 nothing changes. hitIndex stays at the end, so
        // chooseMovement runs again next tick.
        if (GameCanvas.player.state != 5 && GameCanvas.player.state != 6)
        {
            if (isTargetInRange()) {
                // Attacks are drawn from the 10 entries in Resources.attackStates[kind][mode], and only
                // when in range.
                state = Resources.attackStates[kind][mode][Math.abs(Resources.nextRandom()) % 10];
            }
            // When out of range the state stays idle, and restarting hitIndex replays the idle
            // animation before the next decision.
            hitIndex = 0;
        }
    }
    
    private final boolean isTargetInRange()
    {
        int width = 80;
        int yTolerance = 5;
        // Distance is measured between draw positions from getDrawX, not between raw x values.
        int distance = Math.abs(getDrawX() - GameCanvas.player.getDrawX());
        switch (mode)
        {
            case 0:
            case 1:
                // Reach uses this actor's width when left of the player and Resources.spriteSizes[0][0]
                // otherwise. Mode 2 adds 80, and baseY must be within 5. Other modes never count
                // as in range.
                if (x < GameCanvas.player.x)
                {
                    if (distance <= Resources.spriteSizes[kind][0] && Math.abs(baseY - GameCanvas.player.baseY) <= yTolerance) {
                        return true;
                    }
                }
                else if (distance <= Resources.spriteSizes[0][0] && Math.abs(baseY - GameCanvas.player.baseY) <= yTolerance)
                {
                    return true;
                }
                break;
            case 2:
                if (x < GameCanvas.player.x)
                {
                    // For example, if Resources.spriteSizes[kind][0] is 38, a mode 2 actor left of
                    // the player counts as in range up to 118 px.
                    if (distance <= Resources.spriteSizes[kind][0] + width && Math.abs(baseY - GameCanvas.player.baseY) <= yTolerance) {
                        return true;
                    }
                }
                else if (distance <= Resources.spriteSizes[0][0] + width && Math.abs(baseY - GameCanvas.player.baseY) <= yTolerance)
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
        int length = Resources.paths[pathIndex].length >> 1;

        // Scripted decisions happen only from idle.
        switch (state) {

            case 0 -> {

                // With a path of 8 entries there are 4 steps. Step 2 reads its state from
                // paths[p][2] and its move code from paths[p][6], then the shared counter
                // advances.
                if (GameCanvas.pathSteps[pathIndex] < length) {
                    state = (byte) peekNextScript();
                    moveCode = Resources.paths[pathIndex][length + GameCanvas.pathSteps[pathIndex]];
                    facing = toSide(moveCode);
                    GameCanvas.pathSteps[pathIndex]++;
                } else {
                    // Once the path is used up, the actor stays idle.
                    setState((byte) 0);
                }
                // Restarts the chosen state's animation from its first frame.
                hitIndex = 0;
            }
        }
    }

    /**
     * Maps a move code to a facing side: even codes 0, 2 and 4 give 0, and odd codes 1, 3 and 5
     * give 1.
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

        // Codes outside 0 to 5 give -1.
        return -1;
    }

    /**
     * Only walking (state 1) moves. The step is 2 px horizontally or 1 px vertically.
     */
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
                // The move is applied only if the destination box, sized from
                // Resources.spriteSizes, is in bounds. Otherwise the actor stands still this tick.
                if (GameCanvas.inBounds((x + moveX), 0, (baseY + moveY), Resources.spriteSizes[kind][0], Resources.spriteSizes[kind][1])) {
                    move(moveX, 0, moveY);
                }
            }
        }
    }
    
    /**
     * Returns the state stored at the path's current step, or -1 once the first half has been used
     * up.
     */
    private final int peekNextScript()
    {
        int outVal = -1;

        if (GameCanvas.pathSteps[pathIndex] < Resources.paths[pathIndex].length >> 1) {
            outVal = Resources.paths[pathIndex][GameCanvas.pathSteps[pathIndex]];
        }
        return outVal;
    }
    
    /**
     * Loops the aura through row hitIndex of Resources.animFrames[8]. hitIndex stays frozen in
     * state 8, so the row is fixed while charging.
     */
    private final void advanceOverlay()
    {
        // Wraps the cursor. For a row of 3, overlayStep goes 0, 1, 2, 0 and so on.
        if (overlayStep == Resources.animFrames[8][hitIndex].length)
        {
            overlayStep = (byte) 0;
        }
        overlayFrame = Resources.animFrames[8][hitIndex][overlayStep];
        overlayStep = (byte) (overlayStep + 1);
    }
    
    /**
     * Facing 0 points toward smaller x. Equal x counts as facing 1.
     */
    private final void updateFacing()
    {
        if (x > GameCanvas.player.x) {
            facing = (byte) 0;
        }else {
            facing = (byte) 1;
        }
    }

    private final void mirrorTowardPlayer()
    {
        // Flips each positive magnitude when the player lies on the smaller side of that axis.
        if (x > GameCanvas.player.x) {
            moveX = -moveX;
        }
        if (baseY > GameCanvas.player.baseY) {
            moveY = -moveY;
        }
    }
    
    // Returns max when the step exceeds it, otherwise a single unit
    private final int clampStep(int val, int max)
    {
        int outVal = 1;
        // For example, val 12 with max 3 gives 3, while val 2 or val 0 gives 1.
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
        // Position -1 draws a small 38 px bar near the top of the screen with a portrait to its
        // right. Any other value draws a 120 px bar lower on the screen with a mirrored portrait
        // to its left.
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
        // Rectangles in Resources.imageRects take four shorts each. This reads the second value of
        // rectangle Resources.imageIndex[17][0].
        short spriteId = Resources.imageRects[(Resources.imageIndex[17][0] << 2) + 1];
        // Resets the clip to the full 240 by 320 screen so that a clip left by earlier drawing
        // cannot cut the bar.
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.drawLine(barX, barY, barX + barWidth, barY);
        g.setColor(14163968);
        g.fillRect(barX, barY + 1, barWidth, 4);
        g.setColor(16308256);
        // Multiplying before dividing keeps the integer result exact enough. For example, health
        // 30 of 60 on a 38 px bar fills 19 px.
        g.fillRect(barX, barY + 1, health * barWidth / maxHealth, 4);
        g.setColor(16777215);
        g.drawRect(barX - 1, barY - 1, barWidth + 1, 6);
        if (position == -1)
        {
            // The portrait column is picked by kind in 20 px cells: kind 1 uses 0 and kind 3 uses
            // 40.
            Resources.drawRegion(g, barX + barWidth + 1, 0, (kind - 1) * 20, spriteId, 20, 19, Resources.imageSet);
        }
        else
        {
            Resources.drawRegionFlipped(g, barX - 22, barY - 12, (kind - 1) * 20, spriteId, 20, 19, Resources.imageSet);
        }
    }
    
    /**
     * Sets the hit effect's screen anchor. It sits 13 px in from x when facing 0 and 5 px when
     * facing 1, and 7 px below the body's vertical position plus baseOffset.
     */
    public final void updateScreenPos(int baseOffset)
    {
        if (facing == 0)
        {
            effectX = GameCanvas.toScreenX(x) + 38 - 25;
        }
        else
        {
            effectX = GameCanvas.toScreenX(x) + 5;
        }
        effectY = baseY + y + baseOffset + 7;
    }

    private void drawEffect(Graphics graphics, int offset) {
        // This local shadows the effectIndex field. It picks a pair in Resources.labelOffset: 0 by
        // default, 2 for kind 2 and 4 for kind 3.
        int effectIndex = 0;
        switch(kind) {
            case 2:
                effectIndex = 2;
                break;
            case 3:
                effectIndex = 4;
                break;
        }
        // Facing 1 adds the pair's x offset to the screen x. Facing 0 measures it back from a
        // point 38 px along, less 15.
        int right = (facing == 1) ? GameCanvas.toScreenX(x) + Resources.labelOffset[effectIndex] : (GameCanvas.toScreenX(x) + 38) - Resources.labelOffset[effectIndex] - 15;
        Resources.drawTile(graphics,0,right, baseY + y + Resources.labelOffset[effectIndex + 1] + offset, facing,7, Resources.effectImage);
    }

    public void drawSelf(Graphics g)
    {
        // The visibility test widens the box by 10 px on each side.
        if (Resources.isVisible(GameCanvas.toScreenX(x - 10), baseY, Resources.spriteSizes[kind][0] + 20, Resources.spriteSizes[kind][1]))
        {
            // visible is toggled by the dying blink, so hidden ticks skip all drawing.
            if (visible)
            {
                drawShadow(g, GameCanvas.toScreenX(x) + Resources.shadowRects[kind][0], baseY + Resources.screenOffsetY + Resources.shadowRects[kind][1], Resources.shadowRects[kind][2], Resources.shadowRects[kind][3]);
                if (state == 8) {
                    // The aura is drawn before the sprite, so it appears behind it.
                    Resources.drawAura(g, overlayFrame, x, baseY + y, facing);
                }
                Resources.drawSprite(g, kind, frameIndex, x, y + baseY, facing);
                // The firing flash shows only on frame 1 of state 2.
                if (state == 2 && hitIndex == 1) {
                    drawEffect(g, Resources.screenOffsetY);
                }
                if (state == 4 || (state == 5 && effectIndex == 0)) {
                    // The effect anchor follows the actor while hurt and during a fall that
                    // started from a hit.
                    updateScreenPos(Resources.screenOffsetY);
                }
                if (effectIndex != -1) {
                    // This calls the five-argument drawEffect, not the private one above, and
                    // passes the effectIndex field.
                    drawEffect(g, effectX, effectY, effectIndex, facing);
                }
                switch (state)
                {
                    case 4:
                    case 5:
                    case 6:
                        // The bar shows only while hurt, falling or dying, and not when
                        // GameCanvas.mainMode is 9.
                        if (GameCanvas.mainMode != 9)
                        {
                            drawHealthBar(g, -1);
                        }
                }
            }
        }
    }
}
