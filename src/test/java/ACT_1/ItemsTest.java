/*
 * Tests weapons, pickups, containers and the item pad. The hazards pool doubles as the pickup
 * pool: helpers fill a slot directly and tick the game, and the test checks what the player holds,
 * its ammo, its score (distance) and which slots are free. Several checks call Emu.paint within
 * the loop because some effects only move on when drawn.
 */
package ACT_1;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Weapons, pickups, containers and the item pad. */
class ItemsTest {
   /**
    * updateKind 2 marks a pickup lying on the ground. Item kinds begin at 11, so kind − 11 indexes
    * itemInfo, and the ammo goes in the last argument.
    */
   private static Pickup lying(int slot, int kind, int x, int ammo) {
      Pickup pickup = GameCanvas.hazards[slot];
      pickup.initialize(slot, x, 0, 50, kind, 0);
      pickup.configure(2, kind, Resources.itemInfo[kind - 11][0], 0, 0, ammo);
      return pickup;
   }

   /**
    * A kind-18 container with updateKind 1 that holds the given item, or nothing when the item is
    * −1.
    */
   private static Pickup container(int slot, int item) {
      Pickup pickup = GameCanvas.hazards[slot];
      pickup.initialize(slot, 100, 0, 45, 18, 0);
      pickup.configure(1, item, 0, 0, 0, 0);
      return pickup;
   }

   @Test
   void aStruckContainerSparksFlickersTenTicksAndDropsItsItem() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Pickup crate = container(0, 14);
      // The container at x 100 is in reach of a swing from x 60.
      Emu.tap(canvas, 5);
      canvas.tick();
      assertEquals(1, crate.state);
      assertNotEquals(-1, crate.effectIndex);
      boolean hidden = false;
      // Nine ticks of painting: the container has to be hidden at least once and must still exist
      // afterwards.
      for (int i = 0; i < 9; ++i) {
         Emu.paint(canvas);
         canvas.tick();
         hidden |= !crate.visible;
      }
      assertTrue(hidden);
      assertEquals(1, crate.state);
      // On the tenth tick it vanishes and drops its item into the next free slot as a lying
      // pickup.
      canvas.tick();
      assertEquals(-1, crate.state);
      Pickup drop = GameCanvas.hazards[1];
      assertEquals(14, drop.kind);
      assertEquals(2, drop.updateKind);
      assertEquals(0, drop.state);
   }

   @Test
   void anEmptyContainerOrAFullPoolDropsNothing() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Pickup empty = container(0, -1);
      // A six-value box at the container's position strikes it without the player attacking.
      GameCanvas.tryBlockBoss(new int[] {100, 0, 45, 40, 40, 16});
      Emu.ticks(canvas, 12);
      assertEquals(-1, empty.state);
      assertEquals(-1, GameCanvas.hazards[1].state);

      Pickup crate = container(0, 14);
      for (int i = 1; i < GameCanvas.hazards.length; ++i) {
         // Every other slot is taken by a kind-13 pickup with state 1 and updateKind 0, so no slot
         // is free for a drop.
         lying(i, 13, 200, 0).state = 1;
         GameCanvas.hazards[i].updateKind = 0;
      }
      GameCanvas.tryBlockBoss(new int[] {100, 0, 45, 40, 40, 16});
      Emu.ticks(canvas, 12);
      assertEquals(-1, crate.state);
      for (int i = 1; i < GameCanvas.hazards.length; ++i) {
         // No slot was overwritten by the container's item 14.
         assertEquals(13, GameCanvas.hazards[i].kind);
      }
   }

   @Test
   void fiveTakesAWeaponThatSwingsOrShootsUntilItsAmmoRunsOut() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.invulnerable = true;
      player.timer = 200;
      lying(0, 11, 60, 9);
      // The weapon lies at the player's own x, so a single tap picks it up.
      Emu.tap(canvas, 5);
      assertTrue(player.holdingItem);
      assertEquals(11, player.itemType);
      assertEquals(9, player.ammo);
      // Four ticks let the pickup finish before the player swings.
      Emu.ticks(canvas, 4);
      // A swing that lands spends one.
      Actor enemy = Emu.enemy(0, 1, 98, 50, 0, 200);
      Emu.tap(canvas, 5);
      // Swinging the kind-11 weapon is state 3; shooting the kind-12 gun is state 2.
      assertEquals(3, player.state);
      Emu.ticks(canvas, 5);
      assertEquals(8, player.ammo);
      assertTrue(enemy.health < 200);
      // A swing at nothing spends none.
      enemy.state = -1;
      Emu.tap(canvas, 5);
      Emu.ticks(canvas, 5);
      assertEquals(8, player.ammo);

      // The gun shoots; its shot strikes an enemy and vanishes.
      player.itemType = 12;
      player.ammo = 1;
      enemy = Emu.enemy(0, 1, 160, 50, 0, 200);
      Emu.tap(canvas, 5);
      assertEquals(2, player.state);
      canvas.tick();
      assertEquals(0, player.ammo);
      Mover shot = GameCanvas.shots[0];
      assertEquals(8, shot.kind);
      for (int i = 0; i < 10 && shot.state != -1; ++i) {
         canvas.tick();
      }
      assertEquals(-1, shot.state);
      // The shot does 8 damage (200 → 192) and vanishes on contact.
      assertEquals(192, enemy.health);
      // Out of ammo, the weapon is gone.
      Emu.ticks(canvas, 3);
      assertFalse(player.holdingItem);
   }

   @Test
   void takingAWeaponPutsTheHeldOneDownWithItsAmmoAndNineGetsTheBonus() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.holdingItem = true;
      player.itemType = 12;
      player.ammo = 3;
      player.ammoBonus = 2;
      lying(0, 11, 60, 9);
      Emu.tap(canvas, 5);
      assertEquals(11, player.itemType);
      // The bonus adds to the weapon being picked up: 9 + 2 = 11.
      assertEquals(11, player.ammo);
      Pickup putDown = GameCanvas.hazards[1];
      assertEquals(12, putDown.kind);
      // The gun is put down into the next slot, keeping its 3 rounds in level.
      assertEquals(3, putDown.level);
      Emu.ticks(canvas, 4);
      Emu.tap(canvas, 5);
      assertEquals(12, player.itemType);
      // Taking the gun back again returns its 3 rounds, with no bonus added.
      assertEquals(3, player.ammo);
   }

   @Test
   void healthPickupsHealUpToTheMaximumThenScoreAndScorePickupsScore() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Player player = GameCanvas.player;
      player.health = 100;
      lying(0, 15, 60, 0);
      Emu.tap(canvas, 5);
      // The heal from 100 stops at the maximum, and no score is given.
      assertEquals(player.maxHealth(), player.health);
      assertEquals(0, player.distance);
      // Each pair is a kind and the score it adds at full health; kind 15 now scores 500 instead
      // of healing.
      int[][] expected = {{15, 500}, {16, 300}, {13, 500}, {17, 300}};
      for (int i = 0; i < expected.length; ++i) {
         Emu.ticks(canvas, 4);
         long before = player.distance;
         lying(0, expected[i][0], 60, 0);
         Emu.tap(canvas, 5);
         assertEquals(before + expected[i][1], player.distance);
      }
      // Kinds 15 and 17 loop their frames lying on the ground.
      Pickup meat = lying(0, 15, 300, 0);
      canvas.tick();
      canvas.tick();
      // Its frames run 0, 1, 2 and then wrap back to 0 on the third tick.
      assertEquals(2, meat.frame);
      canvas.tick();
      assertEquals(0, meat.frame);
   }

   @Test
   void pickupsLeftBehindAreDropped() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Pickup pickup = lying(0, 13, 10, 0);
      // Once the player is at 700, a pickup at x 10 is far behind and gets removed within two
      // ticks.
      GameCanvas.player.x = 700;
      canvas.tick();
      canvas.tick();
      assertEquals(-1, pickup.state);
   }

   @Test
   void touchingTheItemPadSpawnsASparkleThatPlaysFourFrames() {
      GameCanvas canvas = Emu.level(1, 60, 50);
      Item pad = GameCanvas.items[0];
      pad.initialize(0, 60, 0, 50, 24, 0);
      // The pad is placed under the player, so the first tick touches it (state 1) and the second
      // removes it.
      pad.enter(0);
      canvas.tick();
      assertEquals(1, pad.state);
      canvas.tick();
      assertEquals(-1, pad.state);
      Effect sparkle = GameCanvas.helpers[0];
      assertEquals(26, sparkle.kind);
      // The sparkle moves on with paint rather than tick: it lasts through three paints and is
      // gone after the fourth.
      for (int i = 0; i < 3; ++i) {
         Emu.paint(canvas);
         assertNotEquals(-1, sparkle.state);
      }
      Emu.paint(canvas);
      assertEquals(-1, sparkle.state);
   }
}
