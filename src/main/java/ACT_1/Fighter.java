package ACT_1;

/**
 * States -1, 5, 6 and 7 count as inactive in isActive; the constants only run 0 to 15.
 */
public class Fighter extends Actor2 {
    
    // Định nghĩa các trạng thái (States) của Fighter
    static final int STATE_ATTACK = 0;
    static final int STATE_JUMP = 1;
    static final int STATE_RUN = 2;
    static final int STATE_STAND = 3;
    static final int STATE_HIT_REACT = 4;
    static final int STATE_DEAD = 5;
    static final int STATE_APPEAR = 6;
    static final int STATE_7 = 7;
    static final int STATE_8 = 8;
    static final int STATE_9 = 9;
    static final int STATE_10 = 10;
    static final int STATE_11 = 11;
    static final int STATE_12 = 12;
    static final int STATE_13 = 13;
    static final int STATE_14 = 14;
    static final int STATE_15 = 15;

    // Các biến thành viên của lớp Fighter
    int flag;
    int frameTimer;
    int health;
    int speed;
    int startY;
    int startX;
    int jumpHeight;
    int attack;
    int defense;
    int knock;
    int extraValue;
    int extraStep;
    int velocityY;
    int range;
    int extraData;
    int effectX;
    int effectY;
    byte frameIndex; // Chỉ số khung hình của sprite
    byte hitIndex;
    byte lastState;

    static boolean paused;
    
    /**
     * Shared by every Fighter, so all instances add to one total.
     */
    static int score = 0;

    // Phương thức khởi tạo hoặc thiết lập các thuộc tính cho actor
    public void setup(int newState, int newFacing, int newHealth, int newSpeed, int newVelocityY, int newStartY, int newStartX, int newJumpHeight, int newDefense, int newAttack, int newRange) {
        state = newState;
        facing = newFacing;
        health = newHealth;
        speed = newSpeed;
        velocityY = newVelocityY;
        startY = newStartY;
        startX = newStartX;
        jumpHeight = newJumpHeight;
        defense = newDefense;
        attack = newAttack;
        range = newRange;
        hitIndex = 0;
        frameIndex = 0;
        flag = 0;
        frameTimer = 0;
    }

    // Phương thức thiết lập trạng thái mới
    public void setState(int i) {
        state = i;
        hitIndex = 0;
        // -1 matches none of the state constants, so lastState always differs from the state just
        // entered.
        lastState = -1;
    }

    // Điều chỉnh điểm số theo hướng của actor
    public void adjustScore(int i) {
        // Facing 0 adds the bonus and facing 1 subtracts it; any other facing leaves the score
        // unchanged. hitIndex must be a valid column of bonusTable[i].
        switch (facing) {
            case 0:
                score += Resources.bonusTable[i][hitIndex];
                break;
            case 1:
                score -= Resources.bonusTable[i][hitIndex];
                break;
            default:
                break;
        }
    }

    // Kiểm tra xem actor có đang hoạt động hay không
    public boolean isActive() {
        switch (state) {
            case -1:
            case 5:
            case 6:
            case 7:
                return false;
        }
        return true;
    }

    // Lấy thông tin hitbox của một frame
    public int[] getAttackBox(int index) {
        // Layout read by applyKnockback: [hitBox col 2, hitBox col 3, attack, facing].
        int[] box = new int[4];
        box[0] = Resources.hitBoxes[kind][index][2];
        box[1] = Resources.hitBoxes[kind][index][3]; 
        box[2] = attack;
        box[3] = facing; 
        return box;
    }

    // Xử lý hiệu ứng bị tấn công
    public void applyKnockback(int[] box) {
        // Example: box[0]=5, box[2]=3, defense=2 lowers health by 6.
        health -= box[0] + box[2] - defense;
        knock += box[1];
        setState(4); 
        effectIndex = 0;
        // The struck fighter is set to face 1 when the box came from facing 0, and to face 0
        // otherwise.
        if (box[3] == 0) {
            facing = 1; 
            return;
        }
        facing = 0;
    }

    // Xử lý bị tấn công với các giá trị cho trước
    public void move(int i, int j) {
        health -= i;
        knock += j;
        setState(4);
        effectIndex = 0;
    }

    // Lấy tọa độ X vẽ của sprite
    public int getDrawX() {
        int drawX;
        if (facing == 1) {
            // hitOffsets and spriteHeights hold two values per frame, so frameIndex << 1 picks the
            // x entry and (frameIndex << 1) + 1 the y entry.
            drawX = x + Resources.hitOffsets[kind][frameIndex << 1];
        } else {
            // Mirrors inside a 38-wide cell: offset 4 and width 20 draw at x + 14.
            drawX = x + 38 - Resources.hitOffsets[kind][frameIndex << 1] - Resources.spriteHeights[kind][frameIndex << 1];
        }
        return drawX;
    }

    // Lấy hitbox tấn công
    public final int[] getLeftHitBox(int index) {
        // Layout: [x, y, ground y, width, height, depth], the same shape used by checkCollision.
        int[] box = new int[6];
        if (facing == 1) {
            box[0] = x + Resources.hitOffsets[kind][frameIndex << 1] - 20;
        } else {
            box[0] = x + 38 - Resources.hitOffsets[kind][frameIndex << 1] - 20 - Resources.spriteHeights[kind][frameIndex << 1] - Resources.hitBoxes[kind][index][0];
        }
        box[1] = y;
        box[2] = baseY + Resources.hitOffsets[kind][(frameIndex << 1) + 1];
        box[3] = Resources.hitBoxes[kind][index][0];
        box[4] = Resources.hitBoxes[kind][index][1];
        box[5] = Resources.spriteSizes[kind][2];
        return box;
    }

    // Lấy hitbox tấn công bắt đầu từ giữa sprite
    public final int[] getRightHitBox(int index) {
        int[] box = new int[6];
        if (facing == 1) {
            // The box starts at half the frame width.
            box[0] = x + Resources.hitOffsets[kind][frameIndex << 1] + (Resources.spriteHeights[kind][frameIndex << 1] >> 1);
        } else {
            // When mirrored, the box width is subtracted so the box extends the other way from the
            // centre.
            box[0] = x + 38 - Resources.hitOffsets[kind][frameIndex << 1] - Resources.spriteHeights[kind][frameIndex << 1] + (Resources.spriteHeights[kind][frameIndex << 1] >> 1) - Resources.hitBoxes[kind][index][0];
        }
        box[1] = y;
        box[2] = baseY + Resources.hitOffsets[kind][(frameIndex << 1) + 1];
        box[3] = Resources.hitBoxes[kind][index][0];
        box[4] = Resources.hitBoxes[kind][index][1];
        box[5] = Resources.spriteSizes[kind][2];
        return box;
    }

    // Kiểm tra xem hitbox của actor có va chạm với vùng khác không
    public final boolean checkCollision(int[] pos) {
        // The body box covers the middle three fifths of the frame. For width 50 it starts 10 in
        // and is 30 wide; integer division can leave a pixel uncovered.
        int[] actorBox = new int[6];
        if (facing == 1) {
            actorBox[0] = x + Resources.hitOffsets[kind][frameIndex << 1] + (Resources.spriteHeights[kind][frameIndex << 1] / 5);
        } else {
            actorBox[0] = x + 38 - Resources.hitOffsets[kind][frameIndex << 1] - (Resources.spriteHeights[kind][frameIndex << 1] * 4 / 5);
        }
        actorBox[1] = y;
        actorBox[2] = baseY + Resources.hitOffsets[kind][(frameIndex << 1) + 1];
        actorBox[3] = (Resources.spriteHeights[kind][frameIndex << 1] * 3) / 5;
        actorBox[4] = Resources.spriteHeights[kind][(frameIndex << 1) + 1];
        actorBox[5] = Resources.spriteSizes[kind][2];
        if (Resources.overlaps(pos, actorBox)) {
            return true;
        }
        return false;
    }
}
