/*
 * A bar sprite whose drawn part is cut from the left by progress. start sets the state and zeroes
 * progress. Each updateProgress call moves progress 4 toward the sprite width (state 1, settling
 * in state 3) or toward 0 (state 2, settling in state 0). drawBar draws the remaining width and a
 * flipped copy below it.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Burst extends Actor2 {
   int startX;
   int startY;
   int speed;
   static final byte STATE_IDLE = 0;
   static final byte STATE_OPENING = 1;
   static final byte STATE_CLOSING = 2;
   static final byte STATE_OPEN = 3;
   private int progress;

   public void start(int state, int startX, int startY, int speed) {
      this.state = state;
      this.startX = startX;
      this.startY = startY;
      this.speed = speed;
      this.progress = 0;
   }

   public void updateProgress() {
      switch(this.state) {
      // Example: with sprite width 30, progress runs 4, 8, …, 28, then 32 is clamped to 30 and the
      // state becomes 3.
      case 1:
         this.progress += 4;
         if (this.progress > Resources.spriteSizes[this.kind][0]) {
            this.progress = Resources.spriteSizes[this.kind][0];
         }

         if (this.progress == Resources.spriteSizes[this.kind][0]) {
            this.state = 3;
         }
         break;
      case 2:
         this.progress -= 4;
         if (this.progress < 0) {
            this.progress = 0;
         }

         if (this.progress == 0) {
            this.state = 0;
         }
      }

      // This check runs after the switch, so a bar more than 200 units left of the player gets
      // state -1 whatever state it was in.
      if (GameCanvas.player.x - this.x > 200) {
         this.state = -1;
      }

   }

   public void drawBar(Graphics g) {
      if (Resources.isVisible(GameCanvas.toScreenX(this.x), this.y, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
         int srcX = 43;
         byte height = Resources.spriteSizes[this.kind][1];
         Resources.drawRegion(g, GameCanvas.toScreenX(this.x) + this.progress, this.baseY + this.y + 60, srcX, 0, Resources.spriteSizes[this.kind][0] - this.progress, height, Resources.barImages[2]);
         // Same source region drawn flipped, one sprite height lower, so the pair forms a mirrored
         // bar.
         Resources.drawRegionFlipped(g, GameCanvas.toScreenX(this.x) + this.progress, this.baseY + this.y + height + 60, srcX, 0, Resources.spriteSizes[this.kind][0] - this.progress, height, Resources.barImages[2]);
      }

   }
}
