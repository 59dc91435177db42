/*
 * Base actor state: position as x, y and baseY, sprite kind and image, flags and an effect
 * counter. initialize refreshes the shared static world and resources links before resetting
 * per-actor fields, and move shifts all three coordinates at once.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

/*
 * Base class for all entities. Holds a reference to the game canvas
 * plus the shared Resources instance.
 */
public class Actor2 {
   static Resources resources;
   static GameCanvas world;

   int state;
   int x;
   int y;
   int baseY;
   int kind;
   int imageId;
   int stepCount;
   int depth;
   int facing;
   int effectIndex;

   boolean finished;
   boolean visible;

   public void initialize(int imageId, int x, int y, int baseY, int kind, int depth) {
      // These statics are rewritten on every initialize call, so all actors share whichever canvas
      // and resources were current at the latest call.
      world = Start.gameCanvas;
      resources = GameCanvas.resources;
      this.imageId = imageId;
      this.x = x;
      this.y = y;
      this.baseY = baseY;
      this.kind = kind;
      this.depth = depth;
      this.finished = false;
      this.visible = true;
      // -1 marks that no effect is playing; drawEffect and Player.paintSprite test for it.
      this.effectIndex = -1;
      this.stepCount = 0;
   }

   public void move(int dx, int dy, int dz) {
      this.x += dx;
      this.y += dy;
      this.baseY += dz;
   }

   public void drawShadow(Graphics g, int left, int top, int width, int height) {
      g.setClip(0, 0, 240, 320);
      g.setColor(3157550);
      g.fillArc(left, top + 64, width, height, 0, 360);
   }

   public void drawEffect(Graphics g, int left, int top, int frame, int flip) {
      Resources.drawTile(g, frame, left, top, flip, 0, Resources.effectImage);
      // Each draw steps to the next effect frame, and after frame 2 the counter wraps to -1. One
      // effect started at 0 therefore plays frames 0, 1 and 2 once.
      ++this.effectIndex;
      if (this.effectIndex > 2) {
         this.effectIndex = -1;
      }

   }
}
