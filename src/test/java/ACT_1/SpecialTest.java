/*
 * Tests the special throw (key 1), the wave (key 3) and the level-up panel. Each test builds a
 * level, sets the player's power, health or charge, presses keys and then reads GameCanvas's mode
 * fields, the helpers pool and the enemies' health. play paints after every tick because effects
 * and the panel move on only when drawn.
 */
package ACT_1;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The special throw, the wave and the level-up panel. */
class SpecialTest {
   private static void play(GameCanvas canvas, int ticks) {
      for (int i = 0; i < ticks; ++i) {
         canvas.tick();
         Emu.paint(canvas);
      }
   }

   @Test
   void oneThrowsAHelperThatStrikesTheFirstEnemyAndEnds() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      // With 25 power, the throw costs 20 and leaves 5.
      player.power = 25;
      Actor near = Emu.enemy(0, 1, 150, 50, 0, 100);
      Actor far = Emu.enemy(1, 1, 200, 50, 0, 100);
      Emu.tap(canvas, 1);
      assertEquals(13, player.state);
      assertEquals(5, player.power);
      canvas.tick();
      // The thrown helper is kind 22 in slot 0 and flies 10 px a tick.
      Effect helper = GameCanvas.helpers[0];
      assertEquals(22, helper.kind);
      int x = helper.x;
      canvas.tick();
      assertEquals(x + 10, helper.x);
      play(canvas, 6);
      assertEquals(-1, helper.state);
      // It hits the nearer enemy for 20 (100 → 80) and ends there, so the enemy further on is
      // untouched.
      assertEquals(80, near.health);
      assertEquals(100, far.health);

      // While stateId is 1 the helper strikes nothing.
      near.setState(0);
      near.health = 100;
      GameCanvas.stateId = 1;
      // Six ticks let the first throw end; 20 power is exactly enough for another.
      Emu.ticks(canvas, 6);
      player.power = 20;
      Emu.tap(canvas, 1);
      play(canvas, 8);
      assertEquals(100, near.health);
   }

   @Test
   void oneCostsTwentyPowerElseFifteenHealthAndIsRefusedWithNeither() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.power = 19;
      player.health = 30;
      Emu.tap(canvas, 1);
      // With 19 power (short of 20) the throw is paid with health instead: 30 → 15, and power
      // stays the same.
      assertEquals(13, player.state);
      assertEquals(19, player.power);
      assertEquals(15, player.health);
      Emu.ticks(canvas, 6);
      Emu.tap(canvas, 1);
      // At 15 health and 19 power the throw is refused, and health stays at 15.
      assertNotEquals(13, player.state);
      assertEquals(15, player.health);
   }

   @Test
   void threeStartsTheWaveThatStrikesEachEnemyInItsSpanOnceThenPlayResumes() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.power = 40;
      Actor a = Emu.enemy(0, 1, 100, 20, 0, 100);
      Actor b = Emu.enemy(1, 1, 140, 100, 0, 100);
      // Enemies a and b are inside the wave's span even though they stand at different depths; the
      // one at x 300 is outside it.
      Actor outside = Emu.enemy(2, 1, 300, 50, 0, 100);
      Emu.tap(canvas, 3);
      assertEquals(6, GameCanvas.mainMode);
      assertEquals(14, player.state);
      // anchorStep holds the wave helper's slot while it is out, and it is not 10 until the wave
      // ends.
      assertNotEquals(10, GameCanvas.anchorStep);
      assertEquals(23, GameCanvas.helpers[GameCanvas.anchorStep].kind);
      play(canvas, 1);
      // The wave makes the player leap, so y goes negative.
      assertTrue(player.y < 0);
      // The player lands before the wave is over, and a second wave is refused meanwhile.
      play(canvas, 11);
      assertEquals(0, player.state);
      assertEquals(0, player.y);
      Emu.tap(canvas, 3);
      assertNotEquals(14, player.state);
      play(canvas, 10);
      // Each enemy in the span is struck exactly once, for 30 (100 → 70).
      assertEquals(70, a.health);
      assertEquals(70, b.health);
      assertEquals(100, outside.health);
      assertEquals(1, GameCanvas.mainMode);
      assertEquals(10, GameCanvas.anchorStep);
      assertEquals(0, player.y);
   }

   @Test
   void theWaveNeedsEnoughPowerOrHealth() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      // {power, health, allowed}
      int[][] cases = {{40, 1, 1}, {31, 16, 1}, {31, 15, 0}, {16, 21, 1}, {16, 20, 0}, {0, 36, 1}, {0, 35, 0}};
      for (int i = 0; i < cases.length; ++i) {
         // Each case starts back in play mode with an idle player.
         GameCanvas.changeState(1, 0, 0);
         player.setState(0);
         player.power = cases[i][0];
         player.health = cases[i][1];
         Emu.tap(canvas, 3);
         assertEquals(cases[i][2] == 1, player.state == 14, "case " + i);
         // Resets the wave marker and the helper so the next case is not refused as a wave still
         // out.
         GameCanvas.anchorStep = 10;
         GameCanvas.helpers[0].state = -1;
      }
   }

   @Test
   void fullChargeOpensThePanelWhereFourSixAndFivePickAStat() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      // Three past the full charge: the level-up keeps those 3 and raises maxCharge to 53 and
      // maxHealth to 152.
      player.charge = player.maxCharge() + 3;
      canvas.tick();
      assertEquals(9, GameCanvas.mainMode);
      assertEquals(1, player.level);
      assertEquals(3, player.charge);
      assertEquals(53, player.maxCharge());
      assertEquals(152, player.maxHealth());
      assertEquals(1, GameCanvas.eventPage);
      // The world stands still while 6 moves the cursor.
      int x = player.x;
      Emu.press(canvas, 6);
      // In mode 9 the tick leaves the player where it was, and key 6 moves the cursor.
      canvas.tick();
      assertEquals(x, player.x);
      assertEquals(1, GameCanvas.cursor);
      // Fifteen paints let the panel finish opening before a pixel is read.
      for (int i = 0; i < 15; ++i) {
         Emu.paint(canvas);
      }
      // The open panel shows the cursor over the second count.
      assertEquals(0xffffff, Emu.pixel(Emu.paint(canvas), 120, 5));
      Emu.press(canvas, 4);
      // Keys act on keyPressed without a tick. The cursor stops at 0 going left and at 3 going
      // right, after five presses of 6.
      Emu.press(canvas, 4);
      assertEquals(0, GameCanvas.cursor);
      for (int i = 0; i < 5; ++i) {
         Emu.press(canvas, 6);
      }
      assertEquals(3, GameCanvas.cursor);
      Emu.press(canvas, 4);
      Emu.press(canvas, 4);
      // Two steps left from 3 reach 1, and 5 picks that stat: defense rises to 1 and the next page
      // waits for a key.
      Emu.press(canvas, 5);
      assertEquals(1, GameCanvas.selectedStat);
      assertEquals(1, GameCanvas.statsUsed[1]);
      assertEquals(1, player.defense);
      assertEquals(2, GameCanvas.eventPage);
      assertTrue(GameCanvas.waitingForTap);
      for (int i = 0; i < 15; ++i) {
         Emu.paint(canvas);
      }
      assertEquals(0x304060, Emu.pixel(Emu.paint(canvas), 120, 20));
      // The final 5 closes the panel and returns to mainMode 1.
      Emu.press(canvas, 5);
      assertEquals(1, GameCanvas.mainMode);
      assertFalse(GameCanvas.waitingForTap);
   }
}
