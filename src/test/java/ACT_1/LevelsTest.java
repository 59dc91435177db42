/*
 * Covers the bonus ride of level 2, the scripted level 3, the blinking indicator and level 1's
 * burst. Each test drives ticks and keys, then reads the player's x, baseY and state or pool
 * fields; step gives the player's movement per tick, which is how the ride's speeds are measured.
 */
package ACT_1;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.Test;

/** The bonus ride, the scripted level, the indicator and the burst. */
class LevelsTest {
   /**
    * Returns how far the player moved along x in one tick.
    */
   private static int step(GameCanvas canvas) {
      int x = GameCanvas.player.x;
      canvas.tick();
      return GameCanvas.player.x - x;
   }

   @Test
   void theRideIsSteeredSpeedsUpToSeventeenBrakesAndKeepsToTheScreen() {
      GameCanvas canvas = Emu.start(2);
      Player player = GameCanvas.player;
      player.invulnerable = true;
      player.timer = 1000;
      // Level 2 starts with the player already riding (state 8).
      assertEquals(8, player.state);
      Emu.press(canvas, 6);
      // With 6 held, the speed rises from 13 to 17 over five ticks and then stays at 17.
      assertEquals(13, step(canvas));
      Emu.ticks(canvas, 4);
      assertEquals(17, step(canvas));
      assertEquals(17, step(canvas));
      // Within 60 px of the right edge the speed-up is cancelled.
      for (int i = 0; i < 60 && player.x < GameCanvas.cameraX + 180; ++i) {
         canvas.tick();
      }
      // Near the right edge the ride goes back to a speed of 12.
      assertEquals(12, step(canvas));
      // Braking while ahead, then drifting back to the left edge.
      Emu.press(canvas, 4);
      assertEquals(8, step(canvas));
      // 52 is KEY_NUM4, so this releases the brake.
      canvas.keyReleased(52);
      canvas.tick();
      assertEquals(10, step(canvas));
      Emu.ticks(canvas, 100);
      // After 100 ticks the rider has drifted back to 20 px from the screen's left edge.
      assertEquals(20, player.x - GameCanvas.cameraX);
      Emu.press(canvas, 4);
      // Braking at the left edge does not slow the ride below 12.
      assertEquals(12, step(canvas));
      // 8 steers down on the aura's second row, 2 up.
      int baseY = player.baseY;
      Emu.press(canvas, 8);
      canvas.tick();
      // Holding 8 moves the rider 3 px down and selects aura row 1; 2 moves back up to row 0.
      assertEquals(baseY + 3, player.baseY);
      assertEquals(1, player.hitIndex);
      Emu.press(canvas, 2);
      canvas.tick();
      assertEquals(baseY, player.baseY);
      assertEquals(0, player.hitIndex);
   }

   @Test
   void obstaclesBounceTheRiderStrikesScoreThirtyAndTheRideEndsPastTheLevel() {
      GameCanvas canvas = Emu.level(2, 300, 50);
      Player player = GameCanvas.player;
      Mover rock = GameCanvas.shots[0];
      rock.initialize(0, 310, 0, 50, 25, 0);
      // A kind-25 obstacle 10 px ahead of the rider, in the shots pool.
      rock.reset(3, 310, 0, 0);
      canvas.tick();
      assertEquals(4, player.state);
      // The bounce throws the rider off (state 4) and costs 5 health.
      assertEquals(145, player.health);
      // Knocked off, he rides on with a move key.
      rock.state = -1;
      Emu.ticks(canvas, 7);
      assertEquals(0, player.state);
      Emu.press(canvas, 6);
      canvas.tick();
      assertEquals(8, player.state);

      Actor charger = Emu.enemy(0, 3, player.x + 40, player.baseY, 3, 30);
      long score = player.distance;
      canvas.tick();
      assertEquals(20, charger.health);
      // The charge costs the charger 10 health and adds 40 to the score: 30 for the strike plus
      // 10.
      assertEquals(score + 30 + 10, player.distance);
      // A kind-27 spark goes into the helpers pool.
      assertEquals(27, GameCanvas.helpers[0].kind);
      Emu.paint(canvas);

      player.x = GameCanvas.levelWidth - 20;
      Emu.ticks(canvas, 3);
      assertTrue(GameCanvas.waitingForTap);
      // The test clears the wait; beyond the level the ride no longer moves the player.
      player.x = GameCanvas.levelWidth + 31;
      GameCanvas.waitingForTap = false;
      canvas.tick();
      assertEquals(GameCanvas.levelWidth + 31, player.x);
   }

   @Test
   void theScriptedLevelPlaysItselfThroughItsWaveAndRideToTheClear() {
      GameCanvas canvas = Emu.start(3);
      boolean waved = false;
      boolean rode = false;
      for (int i = 0; i < 400 && !GameCanvas.waitingForTap; ++i) {
         canvas.tick();
         Emu.paint(canvas);
         // mainMode 6 is the wave and state 8 is the ride, and the script has to pass through
         // both.
         waved |= GameCanvas.mainMode == 6;
         rode |= GameCanvas.player.state == 8;
      }
      assertTrue(waved);
      assertTrue(rode);
      assertTrue(GameCanvas.pathSteps[0] > 0);
      assertTrue(GameCanvas.waitingForTap);
      assertTrue(GameCanvas.player.health > 0);

      // A script used up while a wave is still out leaves the player in state -1.
      GameCanvas.waitingForTap = false;
      // Clearing the wait and marking a wave helper as out with anchorStep 0.
      GameCanvas.anchorStep = 0;
      GameCanvas.player.setState(0);
      Emu.ticks(canvas, 5);
      assertEquals(-1, GameCanvas.player.state);
   }

   @Test
   void scrollScriptTriggersBumpTheRideAndAUsedUpPathLeavesTheEnemyIdle() {
      GameCanvas canvas = Emu.level(3, 495, 50);
      Player player = GameCanvas.player;
      player.setState(8);
      GameCanvas.progressPos = 17;
      // The script entry at position 17 has no effect on the first tick; on the second tick it
      // lifts baseY from 50 to 74 and moves on to 18.
      canvas.tick();
      assertEquals(50, player.baseY);
      assertEquals(17, GameCanvas.progressPos);
      canvas.tick();
      assertEquals(74, player.baseY);
      assertEquals(18, GameCanvas.progressPos);

      Actor walker = Emu.enemy(0, 1, 600, 60, 0, 40);
      Actor done = Emu.enemy(1, 1, 700, 60, 0, 40);
      done.pathIndex = 2;
      // The walker follows path 0 starting from step 0; the other enemy's path 2 is set at 5.
      GameCanvas.pathSteps[0] = 0;
      GameCanvas.pathSteps[2] = 5;
      Emu.ticks(canvas, 6);
      assertEquals(1, GameCanvas.pathSteps[0]);
      assertEquals(1, walker.state);
      assertEquals(5, GameCanvas.pathSteps[2]);
      // The enemy whose path is used up stays idle (state 0) at x 700, and its step count is left
      // untouched.
      assertEquals(0, done.state);
      assertEquals(700, done.x);
   }

   @Test
   void theIndicatorLoopsBlinksSparksWhenStruckAndIsDroppedBehind() {
      // A baseY of 5 keeps the player clear of the indicator's row.
      GameCanvas canvas = Emu.level(1, 60, 5);
      Indicator indicator = GameCanvas.indicators[1];
      indicator.initialize(1, 100, 0, 84, 21, 0);
      indicator.setup(0, 100, 0, 16);
      canvas.tick();
      int frame = indicator.frame;
      canvas.tick();
      // The indicator's frame changes from one tick to the next.
      assertNotEquals(frame, indicator.frame);
      Image first = Emu.paint(canvas);
      Image second = Emu.paint(canvas);
      // Two paints in a row differ at the same pixel, so the blink is advanced by paint.
      assertNotEquals(Emu.pixel(first, 102, 66), Emu.pixel(second, 102, 66));
      Emu.tap(canvas, 5);
      canvas.tick();
      // Striking the indicator places a spark in helper slot 0.
      assertEquals(0, indicator.effectIndex);
      GameCanvas.player.x = 301;
      canvas.tick();
      // At player x 301 the indicator is behind and gets removed.
      assertEquals(-1, indicator.state);
   }

   @Test
   void levelOnesBurstOpensOnScreenFourPixelsATickClampedAtBothEndsAndIsDroppedBehind() {
      GameCanvas canvas = Emu.start(1);
      canvas.tick();
      Burst burst = GameCanvas.bursts[0];
      Image first = Emu.paint(canvas);
      // The grey fill begins at x 121 on both rows; after ten ticks it begins at x 161, 40 px
      // later, which is 4 px a tick.
      assertNotEquals(0xc0c0c0, Emu.pixel(first, 119, 121));
      assertEquals(0xc0c0c0, Emu.pixel(first, 121, 121));
      assertEquals(0xc0c0c0, Emu.pixel(first, 121, 131));
      Emu.ticks(canvas, 10);
      assertEquals(1, burst.state);
      Image opening = Emu.paint(canvas);
      assertNotEquals(0xc0c0c0, Emu.pixel(opening, 159, 121));
      assertEquals(0xc0c0c0, Emu.pixel(opening, 161, 121));
      assertEquals(0xc0c0c0, Emu.pixel(opening, 161, 131));
      canvas.tick();
      // Once fully open, the burst goes from state 1 to state 3.
      assertEquals(3, burst.state);
      // Forcing state 2 makes it close: it stays in state 2 for ten ticks and reaches 0 on the
      // eleventh.
      burst.state = 2;
      Emu.ticks(canvas, 10);
      assertEquals(2, burst.state);
      canvas.tick();
      assertEquals(0, burst.state);
      GameCanvas.player.x = 321;
      canvas.tick();
      // With the player at 321 the burst is behind and dropped.
      assertEquals(-1, burst.state);
   }
}
