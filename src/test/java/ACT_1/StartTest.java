/*
 * Drives the game through the Emu harness by starting it, ticking and painting the canvas, and
 * pressing keys, then checks the static GameCanvas state and painted pixels. It covers the intro
 * leading into level one, walking with the camera following, the HUD, and helper rules for pools,
 * boxes, bounds and the camera. Each test begins with Emu.start or Emu.level because the state it
 * reads is static and shared.
 */
package ACT_1;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.Test;

/** The start, walking, the HUD; and the rules they rest on. */
class StartTest {
   @Test
   void introPlaysItsWaveThenLevelOneStarts() {
      GameCanvas canvas = Emu.start(0);
      assertEquals(0, GameCanvas.mainMode);
      assertEquals(1, GameCanvas.subMode);
      boolean waved = false;
      // The 400-tick cap ends the loop if level one never starts, and waved records any tick where
      // anchorStep leaves 10.
      for (int i = 0; i < 400 && GameCanvas.levelIndex == 0; ++i) {
         canvas.tick();
         waved |= GameCanvas.anchorStep != 10;
         Emu.paint(canvas);
      }
      assertTrue(waved);
      assertEquals(1, GameCanvas.levelIndex);
      assertEquals(1, GameCanvas.mainMode);
      assertEquals(7, GameCanvas.player.state);
      // Twelve more ticks let the player finish landing, ending at y 0 and either idle or walking.
      Emu.ticks(canvas, 12);
      assertEquals(0, GameCanvas.player.y);
      assertTrue(GameCanvas.player.state == 0 || GameCanvas.player.state == 1);
   }

   @Test
   void heldKeyWalksTheCameraFollowsAndLettingGoStops() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Emu.press(canvas, 6);
      Emu.ticks(canvas, 20);
      Player player = GameCanvas.player;
      assertEquals(160, player.x);
      assertEquals(1, player.state);
      // The camera trails the player by exactly 100 px while walking.
      assertEquals(player.x - 100, GameCanvas.cameraX);
      // Key code 54 is the character '6', releasing the key pressed above.
      canvas.keyReleased(54);
      // Two ticks let the stop take effect, and the five after it confirm x no longer changes.
      Emu.ticks(canvas, 2);
      int stopped = player.x;
      Emu.ticks(canvas, 5);
      assertEquals(0, player.state);
      assertEquals(stopped, player.x);
      Emu.press(canvas, 2);
      Emu.ticks(canvas, 30);
      assertEquals(0, player.baseY);
      // Placing the player 40 px from the right edge and walking right shows that x is held at
      // that limit.
      player.x = GameCanvas.levelWidth - 40;
      Emu.press(canvas, 6);
      Emu.ticks(canvas, 5);
      assertEquals(GameCanvas.levelWidth - 40, player.x);
   }

   @Test
   void hudShowsHealthChargePowerCoinsScoreAndBadge() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.health = player.maxHealth() / 2;
      player.charge = 20;
      player.power = player.maxPower();
      player.holdingItem = true;
      player.itemType = 12;
      Image hud = null;
      // Six paints give the weapon badge time to slide in, and masking with 0xf8f8f8 drops each
      // channel's low three bits so colours match after depth reduction.
      for (int i = 0; i < 6; ++i) {
         hud = Emu.paint(canvas);
      }
      // Half health fills 19 of the bar's 38 px.
      assertEquals(0xf8d820, Emu.pixel(hud, 61, 4) & 0xf8f8f8);
      assertNotEquals(0xf8d820, Emu.pixel(hud, 63, 4) & 0xf8f8f8);
      // Charge 20 of 45 draws four segments.
      assertEquals(0x31c1dc & 0xf8f8f8, Emu.pixel(hud, 4, 17) & 0xf8f8f8);
      assertNotEquals(0x31c1dc & 0xf8f8f8, Emu.pixel(hud, 4, 14) & 0xf8f8f8);
      // Coins and score are drawn in white; the weapon badge has slid in.
      assertTrue(hasWhite(hud, 46, 15, 30, 12));
      assertTrue(hasWhite(hud, 61, 27, 30, 12));
      assertEquals(0xffe060 & 0xf8f8f8, Emu.pixel(hud, 2, 40) & 0xf8f8f8);
      // Power at its maximum blinks.
      int power = Emu.pixel(hud, 20, 10) & 0xf8f8f8;
      int next = Emu.pixel(Emu.paint(canvas), 20, 10) & 0xf8f8f8;
      // The XOR holds only when exactly one of two consecutive frames shows the power colour.
      assertTrue(power == (0x40c0ff & 0xf8f8f8) ^ next == (0x40c0ff & 0xf8f8f8));
   }

   /**
    * Scans the w by h rectangle for an exact, unmasked 0xffffff pixel and stops at the first one
    * found.
    */
   private static boolean hasWhite(Image image, int x, int y, int w, int h) {
      for (int i = x; i < x + w; ++i) {
         for (int j = y; j < y + h; ++j) {
            if (Emu.pixel(image, i, j) == 0xffffff) {
               return true;
            }
         }
      }
      return false;
   }

   @Test
   void poolsBoxesBoundsAndCamera() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      // The sprite is drawn where getDrawX says, facing either way.
      Player player = GameCanvas.player;
      player.frameIndex = 3;
      for (int facing = 0; facing < 2; ++facing) {
         player.facing = facing;
         Image image = Emu.paint(canvas);
         int left = GameCanvas.toScreenX(player.getDrawX());
         // The sprite colour sits at the computed left edge but not one pixel before it, for both
         // facings.
         assertEquals(0x4060f8, Emu.pixel(image, left, 180) & 0xf8f8f8);
         assertNotEquals(0x4060f8, Emu.pixel(image, left - 1, 180) & 0xf8f8f8);
      }

      Actor2[] pool = GameCanvas.enemies;
      // Here a slot whose state is 0 is skipped, so the lowest other index is returned, or -1 once
      // all are 0.
      assertEquals(0, GameCanvas.findFreeSlot(pool));
      for (int i = 0; i < pool.length - 1; ++i) {
         pool[i].state = 0;
      }
      assertEquals(pool.length - 1, GameCanvas.findFreeSlot(pool));
      pool[pool.length - 1].state = 0;
      assertEquals(-1, GameCanvas.findFreeSlot(pool));

      int[] box = {0, 0, 0, 10, 10, 10};
      // With offsets of 9 the boxes overlap, but an offset of 10 along any one axis only makes
      // them touch, which is not counted.
      assertTrue(Resources.overlaps(box, new int[] {9, 9, 9, 10, 10, 10}));
      assertFalse(Resources.overlaps(box, new int[] {10, 0, 0, 10, 10, 10}));
      assertFalse(Resources.overlaps(box, new int[] {0, 10, 0, 10, 10, 10}));
      assertFalse(Resources.overlaps(box, new int[] {0, 0, 10, 10, 10, 10}));

      int width = GameCanvas.levelWidth;
      assertTrue(GameCanvas.inBounds(0, 0, 0, 38, 60));
      // x may run from 0 to levelWidth minus the width 38, and the third argument from 0 to 110.
      assertTrue(GameCanvas.inBounds(width - 38, 0, 110, 38, 60));
      assertFalse(GameCanvas.inBounds(-1, 0, 50, 38, 60));
      assertFalse(GameCanvas.inBounds(width - 37, 0, 50, 38, 60));
      assertFalse(GameCanvas.inBounds(50, 0, -1, 38, 60));
      assertFalse(GameCanvas.inBounds(50, 0, 111, 38, 60));

      GameCanvas.cameraX = 300;
      assertEquals(-300, GameCanvas.toScreenX(0));
      // toScreenX subtracts cameraX, so 320 minus 300 gives 20.
      assertEquals(20, GameCanvas.toScreenX(320));
   }
}
