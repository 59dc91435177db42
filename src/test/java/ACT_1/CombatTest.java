/*
 * Plays combat through the headless Emu harness: each test builds a level with Emu.level, sets
 * fields of GameCanvas's static player and enemy pools by hand, then advances the game with
 * canvas.tick() and key presses and reads back the same static fields. Blows are four-int arrays;
 * the first value is damage (a 10 takes the player from 150 to 140) and the second is knock, which
 * fells a fighter once it reaches 15. Because every test writes the shared statics, each one
 * builds a fresh game before asserting anything.
 */
package ACT_1;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** The combo, the enemies, the player hurt, the level clear. */
class CombatTest {
   /**
    * The six-int box tryHitPlayer is given: the fighter's x, y and baseY followed by three fixed
    * values.
    */
   private static int[] bodyOf(Fighter fighter) {
      return new int[] {fighter.x, fighter.y, fighter.baseY, 38, 60, 12};
   }

   @Test
   void fiveChainsTheComboThatHurtsAndFeedsThePlayer() {
      // The enemy stands at x 98, 38 px right of the player at 60, so each blow of the chain can
      // reach it.
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      // Invulnerability with a long timer keeps the enemy's own blows from interrupting the
      // 30-tick chain.
      player.invulnerable = true;
      player.timer = 100;
      Actor enemy = Emu.enemy(0, 1, 98, 50, 0, 100);
      // press rather than tap: key 5 stays down for every tick, so each step follows on from the
      // last.
      Emu.press(canvas, 5);
      Set<Integer> states = new HashSet<>();
      boolean felled = false;
      for (int i = 0; i < 30; ++i) {
         canvas.tick();
         states.add(player.state);
         felled |= enemy.state == 5;
      }
      // States 9 to 12 are the four steps of the combo, and all four must appear at some point in
      // the run.
      assertTrue(states.containsAll(Set.of(9, 10, 11, 12)));
      // 6 + 6 + 8 + 12 from the four blows, the last felling it.
      assertEquals(68, enemy.health);
      assertTrue(felled);
      // Charge, power and distance (the score) are what the four landed blows pay the player.
      assertEquals(20, player.charge);
      assertEquals(12, player.power);
      assertEquals(40, player.distance);
   }

   @Test
   void theComboWindowClosesWhenTheCooldownLapses() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.invulnerable = true;
      player.timer = 100;
      Emu.enemy(0, 1, 98, 50, 0, 100);
      Emu.tap(canvas, 5);
      // Three ticks after a landed blow, comboStep holds 1, which means the next press would
      // continue the chain.
      Emu.ticks(canvas, 3);
      assertEquals(1, player.comboStep);
      // Nine ticks in all and the step has fallen back to 0, so the window closes somewhere
      // between tick 4 and tick 9.
      Emu.ticks(canvas, 6);
      assertEquals(0, player.comboStep);
      Emu.tap(canvas, 5);
      // Because the chain was reset, this press starts again at the first combo state.
      assertEquals(9, player.state);
      // A miss opens no window.
      GameCanvas.enemies[0].state = -1;
      // Ten ticks let the previous attack finish before the swing at empty air.
      Emu.ticks(canvas, 10);
      Emu.tap(canvas, 5);
      Emu.ticks(canvas, 3);
      assertEquals(0, player.comboStep);
   }

   @Test
   void knockReachingFifteenFellsAnEnemyThatRisesOrDiesDroppingItsItem() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Actor tough = Emu.enemy(0, 1, 300, 90, 0, 100);
      Actor weak = Emu.enemy(1, 1, 340, 20, 0, 8);
      // The enemy's drop comes from projectileType: after this one dies, a kind-15 pickup appears.
      weak.projectileType = 15;
      int[] blow = {5, 5, 0, 1};
      // One blow of knock 5 only hurts the enemy (state 4); the next two bring its knock to 15,
      // and that fells it (state 5).
      tough.applyKnockback(blow);
      canvas.tick();
      assertEquals(4, tough.state);
      tough.applyKnockback(blow);
      tough.applyKnockback(blow);
      // Damage 10 against health 8 leaves the weak enemy at 0 health, so it falls as well but then
      // dies instead of rising.
      weak.applyKnockback(new int[] {10, 5, 0, 1});
      canvas.tick();
      assertEquals(5, tough.state);
      assertEquals(5, weak.state);
      assertEquals(0, weak.health);
      Emu.ticks(canvas, 8);
      assertEquals(0, tough.y);
      // The tough enemy has lost 3 × 5 = 15, leaving 100 − 15 = 85, and is back on its feet at y
      // 0.
      assertEquals(85, tough.health);
      assertNotEquals(5, tough.state);
      assertEquals(6, weak.state);
      Emu.ticks(canvas, 16);
      assertEquals(-1, weak.state);
      Pickup drop = GameCanvas.hazards[0];
      assertEquals(15, drop.kind);
      // updateKind 2 is the lying-pickup kind that ItemsTest.lying configures.
      assertEquals(2, drop.updateKind);
      assertEquals(0, drop.state);
   }

   @Test
   void enemiesEnterByZoneChaseChargeAndThrow() {
      GameCanvas canvas = Emu.level(1, 100, 50);
      int camera = GameCanvas.cameraX;
      Actor[] zones = new Actor[4];
      for (int zone = 0; zone < 4; ++zone) {
         zones[zone] = Emu.enemy(zone, 1, 120, 50, 0, 40);
         // State 7 is the waiting-to-enter state; each enemy's zone picks where it comes in.
         zones[zone].setState(7);
         zones[zone].zone = zone;
      }
      // Zone 2 starts high above the ground and should drop down onto the screen.
      zones[2].y = -220;
      Actor charger = Emu.enemy(4, 3, 120, 90, 3, 30);
      charger.setState(7);
      charger.zone = 1;
      canvas.tick();
      // On a 240-px screen, zone 0 enters 30 px off the left edge facing right, and zone 1 enters
      // 30 px off the right edge facing left.
      assertEquals(camera - 30, zones[0].x);
      assertEquals(1, zones[0].facing);
      assertEquals(camera + 270, zones[1].x);
      assertEquals(0, zones[1].facing);
      // Zone 3 keeps the x it was given.
      assertEquals(120, zones[3].x);
      // The kind-3 charger in mode 3 goes straight into its charge state (8), starting 50 px past
      // the right edge.
      assertEquals(8, charger.state);
      assertEquals(camera + 290, charger.x);
      Emu.ticks(canvas, 11);
      assertEquals(0, zones[2].y);
      assertTrue(zones[2].x >= camera && zones[2].x < camera + 240);
      // Within 11 ticks it must have covered more than 120 px.
      assertTrue(charger.x < camera + 290 - 12 * 10);

      // A chaser closes in and lands a blow; a ranged kind throws.
      canvas = Emu.level(1, 100, 50);
      Actor chaser = Emu.enemy(0, 1, 220, 60, 0, 40);
      Player player = GameCanvas.player;
      // Ticks continue until the player first loses health, with a cap of 120 ticks.
      for (int i = 0; i < 120 && player.health == player.maxHealth(); ++i) {
         canvas.tick();
      }
      assertTrue(chaser.x < 220);
      assertTrue(player.health < player.maxHealth());
      canvas = Emu.level(1, 100, 50);
      // A kind-2 enemy in mode 2 is a thrower; the test looks for a live shot of kind 9 or 10
      // aimed at index 0.
      Emu.enemy(0, 2, 200, 50, 2, 30);
      boolean thrown = false;
      for (int i = 0; i < 150 && !thrown; ++i) {
         canvas.tick();
         for (int j = 0; j < GameCanvas.shots.length; ++j) {
            Mover shot = GameCanvas.shots[j];
            thrown |= shot.state != -1 && (shot.kind == 9 || shot.kind == 10) && shot.targetIndex == 0;
         }
      }
      assertTrue(thrown);
   }

   @Test
   void theHurtBarAndTheBossBarAreDrawn() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Actor enemy = Emu.enemy(0, 1, 120, 50, 0, 40);
      enemy.applyKnockback(new int[] {20, 1, 0, 1});
      canvas.tick();
      // Masking with 0xf8f8f8 keeps only the top five bits of each channel, so the colour still
      // matches on a display of lower colour depth. (170, 3) is on the struck enemy's bar at the
      // top.
      assertEquals(0xf8d820, Emu.pixel(Emu.paint(canvas), 170, 3) & 0xf8f8f8);
      // Reaching the boss spawns it; its bar shows at the bottom while it lives.
      GameCanvas.player.x = 1400;
      // Two ticks at x 1400 are enough for the boss (kind 4) to appear.
      canvas.tick();
      canvas.tick();
      assertEquals(0xf8d820, Emu.pixel(Emu.paint(canvas), 82, 272) & 0xf8f8f8);
      for (int i = 0; i < GameCanvas.enemies.length; ++i) {
         if (GameCanvas.enemies[i].kind == 4) {
            GameCanvas.enemies[i].state = -1;
         }
      }
      assertNotEquals(0xf8d820, Emu.pixel(Emu.paint(canvas), 82, 272) & 0xf8f8f8);
   }

   @Test
   void thePlayerIsKnockedBackFellsBlinksDiesAndContinues() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      // Health drops from 150 to 140, and the push leaves the player left of x 60.
      assertTrue(GameCanvas.tryHitPlayer(bodyOf(player), 50, new int[] {10, 5, 0, 0}));
      assertEquals(140, player.health);
      canvas.tick();
      assertEquals(4, player.state);
      assertTrue(player.x < 60);
      // A second blow with knock 10 brings the total to 15 and fells the player (state 5).
      GameCanvas.tryHitPlayer(bodyOf(player), 50, new int[] {10, 10, 0, 0});
      canvas.tick();
      assertEquals(5, player.state);
      Emu.ticks(canvas, 8);
      // After 8 ticks the player has risen and is invulnerable, so tryHitPlayer returns false.
      assertEquals(0, player.state);
      assertTrue(player.invulnerable);
      assertFalse(GameCanvas.tryHitPlayer(bodyOf(player), 50, new int[] {10, 10, 0, 0}));
      Emu.ticks(canvas, 20);
      assertFalse(player.invulnerable);

      // A held weapon is thrown down by the fall; a death spends a coin.
      player.holdingItem = true;
      player.itemType = 12;
      player.ammo = 4;
      player.health = 5;
      // The 10 damage outweighs the 5 health that remains, so this blow kills.
      GameCanvas.tryHitPlayer(bodyOf(player), 50, new int[] {10, 5, 0, 0});
      Emu.ticks(canvas, 10);
      assertFalse(player.holdingItem);
      assertEquals(12, GameCanvas.hazards[0].kind);
      // The dropped gun carries its 4 rounds in the pickup's level field.
      assertEquals(4, GameCanvas.hazards[0].level);
      assertEquals(6, player.state);
      Emu.ticks(canvas, 17);
      // A continue (state 7) leaves one coin and restores full health.
      assertEquals(1, player.coins);
      assertEquals(7, player.state);
      assertEquals(player.maxHealth(), player.health);

      // With no coins left it is game over, and a key starts again.
      player.coins = 0;
      Emu.ticks(canvas, 12);
      player.health = 5;
      GameCanvas.tryHitPlayer(bodyOf(player), 50, new int[] {10, 5, 0, 0});
      Emu.ticks(canvas, 30);
      // With no coins, the death ends in game over: state −1, which player.update() does not
      // change, and the game waits for a key.
      assertTrue(GameCanvas.waitingForTap);
      assertEquals(-1, player.state);
      player.update();
      assertEquals(-1, player.state);
      Emu.tap(canvas, 5);
      assertEquals(0, GameCanvas.levelIndex);
      // The key goes back to level 0 with a new Player object.
      assertNotSame(player, GameCanvas.player);
   }

   @Test
   void aClearedLevelWaitsForAKeyThenGoesOnAndTheLastReturnsToTheIntro() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      assertFalse(GameCanvas.isComplete());
      GameCanvas.player.x = 1400;
      GameCanvas.player.invulnerable = true;
      GameCanvas.player.timer = 100;
      canvas.tick();
      // At x 1400 the boss has spawned but is still alive, so the level is not complete yet.
      assertFalse(GameCanvas.isComplete());
      for (int i = 0; i < GameCanvas.enemies.length; ++i) {
         GameCanvas.enemies[i].state = -1;
      }
      canvas.tick();
      assertTrue(GameCanvas.waitingForTap);
      Emu.tap(canvas, 5);
      // Clearing level 1 and pressing a key moves on to level 2.
      assertEquals(2, GameCanvas.levelIndex);
      assertFalse(GameCanvas.waitingForTap);
      assertFalse(GameCanvas.isComplete());
      // In level 2 the level counts as complete as soon as the player passes levelWidth.
      GameCanvas.player.x = GameCanvas.levelWidth + 1;
      assertTrue(GameCanvas.isComplete());

      canvas = Emu.level(3, 60, 50);
      // Level 3 is held halfway through its script, where it waits on the wave.
      GameCanvas.progressPos = Resources.levelScripts[3].length / 2;
      // anchorStep 0 marks a wave helper as still out; 10 is the value the wave leaves when it is
      // done (see SpecialTest), and only that lets the level clear.
      GameCanvas.anchorStep = 0;
      assertFalse(GameCanvas.isComplete());
      GameCanvas.anchorStep = 10;
      canvas.tick();
      assertTrue(GameCanvas.waitingForTap);
      Emu.tap(canvas, 5);
      // Pressing a key after the last level returns to level 0.
      assertEquals(0, GameCanvas.levelIndex);
   }
}
