package ACT_1;

import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's data tables and drawing. Kinds: 0 player, 1-4 enemies (4 the boss), 8-10 shots,
 * 11-17 items, 18 container, 19 burst, 21 indicator, 22 and 23 the player's helpers, 24 item pad,
 * 25 obstacle, 26 sparkle, 27 "+ 30". The art is missing: every image is a blank placeholder, a
 * block of one colour made in code.
 */
public class Resources {
   // Screen y of a 64 px cell standing at baseY 0; a sprite's feet sit 64 below it.
   static final int screenOffsetY = 100;

   // {width, height, depth} per kind.
   static final byte[][] spriteSizes = {
      {38, 60, 12}, {38, 60, 12}, {38, 60, 12}, {38, 60, 12}, {38, 60, 12}, null, null, null,
      {16, 6, 12}, {16, 8, 12}, {14, 14, 12},
      {30, 10, 12}, {20, 10, 12}, {16, 14, 12}, {14, 14, 12}, {20, 14, 12}, {14, 14, 12}, {16, 16, 12},
      {36, 36, 16}, {42, 10, 0}, null, {16, 46, 30}, {30, 20, 12}, null, {24, 16, 16}, {30, 40, 12}, {16, 16, 0}
   };

   // Rows 0-2 of each item: {image frame, x, y} in the 38 px cell. Weapons add rows 1-3, the row
   // drawn per player step while idle, walking and attacking, and rows 4-6 for those poses.
   static final byte[][][] itemFrames = {
      {{0, 4, 54}, {4, 4, 4, 4}, {4, 4, 5, 5}, {5, 6, 6, 4}, {0, 20, 30}, {0, 22, 26}, {0, 26, 22}},
      {{1, 9, 54}, {4, 4, 4, 4}, {4, 4, 5, 5}, {5, 6, 6, 4}, {1, 22, 30}, {1, 22, 28}, {1, 26, 26}},
      {{2, 11, 50}},
      {{3, 12, 50}},
      {{4, 9, 50}, {5, 9, 48}, {4, 9, 46}},
      {{6, 12, 50}},
      {{7, 11, 48}, {8, 11, 46}},
      {{9, 1, 28}}
   };

   // {useMode (0 weapon, 1 health, 2 score), amount, ammo} per item kind from 11.
   static final byte[][] itemInfo = {
      {0, 0, 9}, {0, 0, 9}, {2, 5, 0}, {2, 10, 0}, {1, 1, 0}, {1, 1, 0}, {2, 3, 0}
   };

   // {x, y, width, height} of the shadow per kind; drawShadow adds 64 to y.
   static final byte[][] shadowRects = {
      {5, -4, 28, 8}, {5, -4, 28, 8}, {5, -4, 28, 8}, {5, -4, 28, 8}, {3, -5, 32, 10}, null, null, null,
      null, null, null,
      {4, -3, 30, 6}, {9, -3, 20, 6}, {11, -3, 16, 6}, {12, -3, 14, 6}, {9, -3, 20, 6}, {12, -3, 14, 6}, {11, -3, 16, 6},
      {1, -4, 36, 8}
   };

   // 18 numbers per level: 0 width, 1 start x, 2 start baseY, 15 scripted (1), 16 bonus ride (not -1).
   // Levels: 0 the intro, 1 normal, 2 bonus ride, 3 scripted.
   static final short[] levelTable = {
      240, 20, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0,
      1440, 40, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0,
      2400, 40, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0,
      960, 20, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, -1, 0
   };

   // The deepest baseY per level, then from index 21 the screen y of each level's floor line.
   static final byte[] levelDepths = {
      110, 110, 110, 110, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 100, 100, 100
   };

   // What each level spawns as the camera reaches it, in order of x. Rows start {kind, x, baseY}.
   // Enemies go on {zone, mode, health, attack, defense, range, item, path}; a container {item};
   // a burst {y, state}; an obstacle {speed}. The last row of a level, when an enemy, is its boss.
   static final short[][][] levelObjects = {
      {},
      {
         {19, 120, 40, 20, 1}, {24, 180, 80}, {18, 220, 20, 11}, {1, 300, 40, 1, 0, 40, 0, 0, 0, -1, 0},
         {18, 330, 90, 13}, {21, 380, 84}, {2, 500, 60, 1, 2, 30, 0, 0, 0, 15, 0},
         {1, 520, 20, 0, 1, 40, 0, 0, 0, -1, 0}, {18, 600, 50, 12}, {18, 640, 100, 14},
         {3, 700, 70, 1, 3, 30, 0, 0, 0, -1, 0}, {1, 800, 50, 2, 0, 40, 0, 0, 0, 17, 0}, {18, 860, 30, 16},
         {18, 900, 90, -1}, {1, 960, 60, 3, 1, 40, 0, 0, 0, -1, 0}, {18, 1000, 60, 15}, {18, 1040, 20, 17},
         {4, 1300, 60, 1, 1, 120, 2, 1, 0, -1, 0}
      },
      {
         {25, 300, 30, 3}, {25, 420, 90, 3}, {3, 500, 60, 1, 3, 30, 0, 0, 0, -1, 0}, {25, 540, 50, 2},
         {18, 560, 50, 13}, {25, 700, 20, 4}, {3, 760, 20, 1, 3, 30, 0, 0, 0, -1, 0}, {25, 880, 80, 2},
         {18, 900, 80, 17}, {3, 1000, 90, 1, 3, 30, 0, 0, 0, -1, 0}, {25, 1100, 40, 4}, {25, 1300, 80, 3},
         {3, 1400, 40, 1, 3, 30, 0, 0, 0, -1, 0}, {25, 1600, 60, 4}, {3, 1800, 70, 1, 3, 30, 0, 0, 0, -1, 0},
         {25, 2000, 30, 3}
      },
      {
         {1, 200, 60, 3, 0, 40, 0, 0, 0, -1, 0}, {1, 420, 30, 3, 0, 40, 0, 0, 0, 17, 1},
         {4, 560, 80, 3, 2, 60, 0, 0, 0, -1, 2}
      }
   };

   // Scripts: the first half holds states, the second half move codes.
   static final byte[][] levelScripts = {
      {}, {}, {},
      {1, 1, 1, 1, 1, 1, 1, 9, 9, 1, 1, 1, 14, 0, 1, 1, 8, 0, 0, 0, 0,
       1, 1, 1, 1, 4, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
   };
   static final byte[][] paths = {
      {1, 1, 9, 1, 9, 0, 0, 0, 0, 1, 0, 0},
      {1, 1, 10, 1, 1, 0, 2, 0, 0, 4},
      {1, 2, 1, 3, 1, 0, 0, 1, 0, 0}
   };
   // Thirds: states, move codes, and a third left at 0.
   static final byte[] introScript = {
      1, 1, 1, 1, 1, 1, 9, 10, 14, 0, 0,
      1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   };
   // Thirds {trigger x, dx, dy}, indexed by the script step the ride has reached.
   static final short[] scrollScript = {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 500, 600, 700, 820,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, -24, 0, 0
   };

   static final byte[][] moveStates = {
      null,
      {1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
      {1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
      {8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
      {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
   };

   // Knock-back dx per step: 0 player fall, 1 enemy fall, 2 knock-back.
   static final byte[][] bonusTable = {
      {0, 6, 5, 4, 3, 2, 1, 0}, {0, 6, 5, 4, 3, 2, 1, 0}, {3, 2, 1, 1, 0, 0}
   };
   // dy per step: 0 player fall, 1 enemy fall, 2 the player's wave (state 14).
   static final byte[][] jumpOffsets = {
      {0, -10, -6, -2, 2, 6, 10, 0}, {0, -10, -6, -2, 2, 6, 10, 0}, {-6, -5, -4, -3, -2, 0, 0, 2, 3, 4, 5, 6}
   };
   // The hit-spark frame shown per step of states 9-12 and 3, -1 for none.
   static final byte[][] slashFrames = {
      {-1, 0, 1}, {-1, 0, 1}, {-1, 1, 2}, {-1, -1, 2, 2}, {-1, 0, 1, 2}
   };

   // Wave pieces (frames of table 33) per step, then from step 9 the beams' widths 0-2.
   static final byte[][] scriptData = {
      {2, 2, 2}, {2, 1, 2}, {1, 1, 1}, {1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, 1}, {1, 1, 1}, {2, 2, 2},
      {0, 1, 0}, {1, 2, 1}, {2, 2, 2}, {1, 2, 1}, {0, 1, 0}
   };
   static final short[][] waveOffsets = {
      {-20, 0, 20}, {-30, 0, 30}, {-40, 0, 40}, {-50, 0, 50}, {-60, 0, 60}, {-60, 0, 60}, {-60, 0, 60},
      {-60, 0, 60}, {-60, 0, 60}, {-60, 0, 60}, {-60, 0, 60}, {-60, 0, 60}, {-60, 0, 60}, {-60, 0, 60}
   };
   static final byte[] spriteOffsets = {0, -7, 0, 1, 0, 9};

   static final byte[] indicatorFrames = {0, 1};
   // {x, y} of the enemy muzzle flash: kind 2 reads 2 and 3, kind 3 reads 4 and 5, others 0 and 1.
   static final byte[] labelOffset = {30, 26, 32, 24, 30, 26};

   // {x, y, width, height} per image frame.
   static final short[] imageRects = {
      0, 0, 16, 16, 16, 0, 16, 16, 32, 0, 16, 16, 0, 16, 20, 20, 20, 16, 20, 20, 40, 16, 14, 10,
      0, 0, 16, 16, 0, 16, 16, 16, 0, 32, 16, 16, 20, 0, 6, 6, 26, 0, 6, 6,
      0, 0, 98, 36, 0, 36, 70, 36, 0, 72, 25, 25, 0, 0, 20, 19,
      0, 19, 24, 16, 24, 19, 24, 16, 0, 35, 16, 16, 16, 35, 16, 16, 32, 35, 16, 16, 48, 35, 16, 16,
      0, 0, 16, 26, 16, 0, 16, 26, 32, 0, 16, 20, 0, 0, 24, 24, 0, 24, 24, 16, 0, 40, 24, 8, 0, 0, 20, 20
   };
   // Frame numbers per table: 0 sparks, 2 badges, 5 lights, 7 muzzle flash, 8 shots, 10 item pad,
   // 11 sparkle, 14 power bar, 15 HUD, 16 panel, 17 portrait, 21 indicator, 31 cursor, 33 wave.
   static final byte[][] imageIndex = {
      {0, 1, 2}, null, {3, 4}, null, null, {9, 10}, null, {5}, {6, 7, 8}, null, {15, 16},
      {17, 18, 19, 20}, null, null, {13}, {11}, {12}, {14}, null, null, null, {21, 22, 23}, null, null,
      null, null, null, null, null, null, null, {27, 27, 27, 27}, null, {24, 25, 26}
   };

   static final byte[][][] animFrames;
   static final byte[][][] hitFrames;
   static final byte[][][] hitBoxes;
   static final byte[][] hitOffsets;
   static final byte[][] spriteHeights;
   static final byte[][][] attackStates;

   static {
      byte[][] enemy = {
         {0, 0, 0, 0}, {1, 1, 2, 2}, {3, 3, 0}, {3, 3, 0}, {4, 4, 4, 4}, {5, 5, 9, 9, 9, 9, 9, 9}, {9},
         {0}, {7}, {3, 3, 0}, {3, 8, 8, 0}
      };
      animFrames = new byte[][][] {
         {{0, 0, 0, 0}, {1, 1, 2, 2}, {3, 3, 3, 0}, {3, 8, 8, 3}, {4, 4, 4, 4, 4, 4}, {5, 5, 9, 9, 9, 9, 9, 9},
          {9}, {0}, {6, 7}, {3, 3, 0}, {3, 3, 0}, {8, 8, 0}, {8, 8, 8, 0}, {3, 3, 0, 0},
          {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7}},
         enemy, enemy, enemy, enemy, null, null, null,
         {{0, 1, 2, 1}, {3, 4, 3, 4}}
      };
      byte[][] enemyHits = {{0, 1, 0}, {0, 0, 1, 0}, null, null, {0, 1, 0}, {0, 1, 0}};
      hitFrames = new byte[][][] {
         {{0, 1, 0}, {0, 1, 0}, {0, 1, 0}, {0, 0, 1, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}, null, {0, 1, 0, 0}},
         enemyHits, enemyHits, enemyHits, enemyHits
      };
      // {width, height, damage, knock}; player rows 0-3 combo, 4 special, 5 wave, 6 shot, 7 swing,
      // 8 ride; enemy rows 0 and 1 melee (1 also their projectiles), 2 charge; kind 25 the bounce.
      byte[][] thug = {{34, 40, 8, 5}, {36, 40, 10, 6}, {10, 50, 12, 15}};
      hitBoxes = new byte[26][][];
      hitBoxes[0] = new byte[][] {
         {40, 40, 6, 4}, {44, 40, 6, 4}, {48, 40, 8, 5}, {52, 40, 12, 15}, {30, 20, 20, 15}, {0, 0, 30, 15},
         {0, 0, 8, 6}, {40, 40, 14, 8}, {90, 50, 10, 15}
      };
      hitBoxes[1] = thug;
      hitBoxes[2] = thug;
      hitBoxes[3] = thug;
      hitBoxes[4] = new byte[][] {{36, 40, 12, 6}, {38, 40, 15, 8}, {30, 50, 15, 15}};
      hitBoxes[25] = new byte[][] {{0, 0, 5, 10}};
      // Per frame {x, y} in the 38 px cell and {width, height}: 0 stand, 1 and 2 walk, 3 punch,
      // 4 hurt, 5 falling, 6 and 7 riding or charging, 8 kick, 9 lying.
      byte[] offsets = {6, 4, 6, 4, 6, 4, 4, 4, 6, 8, 2, 24, 2, 8, 2, 8, 2, 4, 0, 46};
      byte[] sizes = {26, 60, 26, 60, 26, 60, 34, 60, 26, 56, 34, 40, 36, 56, 36, 56, 36, 60, 38, 18};
      hitOffsets = new byte[][] {offsets, offsets, offsets, offsets, offsets};
      spriteHeights = new byte[][] {sizes, sizes, sizes, sizes, sizes};
      byte[][] attacks = {{9, 10, 9, 9, 10, 0, 9, 10, 0, 9}, {9, 10, 9, 9, 10, 0, 9, 10, 0, 9},
         {2, 3, 2, 2, 3, 0, 2, 3, 0, 2}};
      attackStates = new byte[][][] {null, attacks, attacks, attacks, attacks};
   }

   static Image effectImage;
   static Image commonImage;
   static Image moverImage;
   static Image imageSet;
   static Image hudImage;
   static Image[] images;
   static Image[] iconImages;
   static Image[] barImages;

   private static final Random random = new Random();
   private boolean transition;

   public Resources() {
      effectImage = blank(56, 36, 0xffe060);
      commonImage = blank(190, 60, 0xe0e0e0);
      // The lit indicator light.
      fill(commonImage, 26, 0, 6, 6, 0xff2020);
      moverImage = blank(30, 40, 0x808080);
      imageSet = blank(80, 51, 0xf0c0a0);
      hudImage = blank(98, 97, 0x202020);
      // The power bar.
      fill(hudImage, 0, 72, 25, 25, 0x40c0ff);
      images = new Image[] {
         blank(24, 320, 0x80ffff), blank(60, 20, 0xff8000), blank(48, 26, 0xa0a0a0), blank(380, 64, 0x4060ff),
         blank(380, 64, 0xd03030), blank(380, 64, 0x902020), blank(380, 64, 0xe07020), blank(380, 64, 0xa030c0),
         blank(360, 36, 0xf0d000)
      };
      iconImages = new Image[] {blank(20, 80, 0xffffff)};
      barImages = new Image[] {null, null, blank(85, 10, 0xc0c0c0)};
   }

   private static Image blank(int width, int height, int color) {
      Image image = Image.createImage(width, height);
      fill(image, 0, 0, width, height, color);
      return image;
   }

   private static void fill(Image image, int x, int y, int width, int height, int color) {
      Graphics g = image.getGraphics();
      g.setColor(color);
      g.fillRect(x, y, width, height);
   }

   public static int nextRandom() {
      return random.nextInt();
   }

   // The intro's closing move has begun: the wave that ends it starts the first level.
   public void beginTransition() {
      this.transition = true;
   }

   // The wave is over.
   public void release() {
      if (this.transition) {
         this.transition = false;
         GameCanvas.loadLevel(1);
      } else {
         GameCanvas.changeState(1, 0, 0);
      }
   }

   public static boolean isVisible(int x, int y, int width, int height) {
      return x + width > 0 && x < 240 && y + height > 0 && y < 320;
   }

   // Boxes {x, y, ground, width, height, depth} meet on all three axes.
   public static boolean overlaps(int[] a, int[] b) {
      return a[0] < b[0] + b[3] && b[0] < a[0] + a[3] && a[1] < b[1] + b[4] && b[1] < a[1] + a[4]
            && a[2] < b[2] + b[5] && b[2] < a[2] + a[5];
   }

   public static void drawRegion(Graphics g, int x, int y, int srcX, int srcY, int width, int height, Image image) {
      if (width > 0 && height > 0) {
         g.drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   public static void drawRegionFlipped(Graphics g, int x, int y, int srcX, int srcY, int width, int height, Image image) {
      if (width > 0 && height > 0) {
         g.drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   // Flip 1 draws the frame as it is, 0 mirrored.
   public static void drawTile(Graphics g, int frame, int x, int y, int flip, int table, Image image) {
      int rect = imageIndex[table][frame] << 2;
      if (flip == 0) {
         drawRegionFlipped(g, x, y, imageRects[rect], imageRects[rect + 1], imageRects[rect + 2], imageRects[rect + 3], image);
      } else {
         drawRegion(g, x, y, imageRects[rect], imageRects[rect + 1], imageRects[rect + 2], imageRects[rect + 3], image);
      }
   }

   // Draws a region of width w placed at offset in the 38 px cell at world x; facing 0 mirrors it
   // inside the cell as Fighter.getDrawX does.
   private static void drawInCell(Graphics g, int worldX, int offset, int y, int srcX, int srcY, int w, int h, int facing, Image image) {
      if (facing == 0) {
         drawRegionFlipped(g, GameCanvas.toScreenX(worldX) + 38 - offset - w, y + screenOffsetY, srcX, srcY, w, h, image);
      } else {
         drawRegion(g, GameCanvas.toScreenX(worldX) + offset, y + screenOffsetY, srcX, srcY, w, h, image);
      }
   }

   public static void drawSprite(Graphics g, int kind, int frame, int worldX, int y, int facing) {
      int f = frame << 1;
      drawInCell(g, worldX, hitOffsets[kind][f], y + hitOffsets[kind][f + 1], frame * 38, 0, spriteHeights[kind][f], spriteHeights[kind][f + 1], facing, images[3 + kind]);
   }

   // The hit spark that a strike shows in front of the player.
   public static void drawOverlay(Graphics g, int slash, int worldX, int y, int facing) {
      int rect = imageIndex[0][slash] << 2;
      drawInCell(g, worldX, 30, y + 20, imageRects[rect], imageRects[rect + 1], imageRects[rect + 2], imageRects[rect + 3], facing, effectImage);
   }

   public static void drawAura(Graphics g, int frame, int worldX, int y, int flip) {
      drawInCell(g, worldX, 0, y + 58, frame * 38, 48, 38, 12, flip, commonImage);
   }

   // Draws row frame {image frame, x, y} of the item's itemFrames.
   public static void drawItem(Graphics g, int type, int frame, int worldX, int y, int facing) {
      byte[] row = itemFrames[type - 11][frame];
      drawInCell(g, worldX, row[1], y + row[2], row[0] * 36, 0, spriteSizes[type][0], spriteSizes[type][1], facing, images[8]);
   }

   // Every call passes n = 3, which the system font does not need.
   public static void drawNumber(Graphics g, String text, int x, int y, int n) {
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.setColor(0xffffff);
      g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
