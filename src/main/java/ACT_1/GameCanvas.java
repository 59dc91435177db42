/*
 * Runs a side-scrolling brawler on a Canvas. A thread calls run, which ticks the world about every
 * 66 ms under the canvas lock and then repaints. Every actor lives in a fixed static pool whose
 * slots are reused; loadLevel frees all of them, and spawn fills them from the level's object rows
 * as the camera reaches each row's x. Each tick drives the player from the latched key, updates
 * every used slot, moves the camera, spawns, applies the wave, then checks level-up, death and
 * completion. The static hit tests share the player, the pools and the camera, and the key
 * handlers synchronize with tick, so key state changes only between ticks.
 */
package ACT_1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's Canvas: the object pools, the level and its camera, the hit tests and the game loop.
 * Modes: 0 the intro, 1 play, 6 the wave, 9 the level-up panel. A slot is free at state -1.
 */
public class GameCanvas extends Canvas implements Runnable {
   static Player player;
   /**
    * The pools are allocated once and never grow, so at most 8 enemies can exist at a time; a
    * spawn row that finds its pool full is skipped for good.
    */
   static Actor[] enemies = new Actor[8];
   static Effect[] helpers = new Effect[10];
   static Mover[] shots = new Mover[10];
   static Pickup[] hazards = new Pickup[12];
   static Item[] items = new Item[2];
   static Indicator[] indicators = new Indicator[2];
   static Burst[] bursts = new Burst[2];

   static Resources resources;
   static Font fontLarge;

   static int levelIndex;
   static int levelWidth;
   static int cameraX;
   static int cameraMin;
   /**
    * One step counter per row of Resources.paths, reset by every loadLevel.
    */
   static int[] pathSteps;
   static int progressPos;
   static int selectedTab;

   static int mainMode;
   static int subMode;
   static int stateId;
   // The slot of the wave's helper, 10 while no wave runs.
   static int anchorStep = 10;
   /**
    * The world-x span that strikeWave tests; it is empty while attackRight <= attackLeft, as after
    * loadLevel sets both to 0.
    */
   static int attackLeft;
   static int attackRight;

   /**
    * Freezes tick and makes the next key press resume, advance or restart.
    */
   static boolean waitingForTap;
   /**
    * Page 1 lets pickStat read keys; pickStat sets 2 once a stat is chosen.
    */
   static int eventPage;
   static int cursor;
   static int selectedStat;
   /**
    * How many times each stat was raised, indexed by the panel cursor 0-3.
    */
   static int[] statsUsed = new int[4];

   /**
    * Index of the next row of the level's levelObjects to spawn.
    */
   private static int nextSpawn;
   /**
    * The enemy spawned from a level's last row, whose health bar paint draws.
    */
   private static Actor boss;
   /**
    * One flag per enemy slot, so the wave strikes each enemy once.
    */
   private static boolean[] waveStruck = new boolean[8];

   boolean running = true;
   /**
    * key holds the last pressed code until keyUp lets tick clear it at the end of a tick, so a tap
    * shorter than a tick is still acted on once.
    */
   private int key;
   private boolean keyUp;

   public GameCanvas() {
      this.setFullScreenMode(true);
      resources = new Resources();
      fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      for (int i = 0; i < enemies.length; ++i) {
         enemies[i] = new Actor();
      }
      // helpers and shots share this loop, so both pools must keep the same length.
      for (int i = 0; i < helpers.length; ++i) {
         helpers[i] = new Effect();
         shots[i] = new Mover();
      }
      for (int i = 0; i < hazards.length; ++i) {
         hazards[i] = new Pickup();
      }
      // items, indicators and bursts share this loop, as do tick and paint, so all three must keep
      // length 2.
      for (int i = 0; i < items.length; ++i) {
         items[i] = new Item();
         indicators[i] = new Indicator();
         bursts[i] = new Burst();
      }
      // Runs last because loadLevel writes the state of every pooled slot, which must exist by
      // then.
      startGame();
   }

   static void startGame() {
      player = new Player();
      player.initialize(0, 0, 0, 0, 0, 0);
      player.setup(0, 1, player.maxHealth(), 0, 0, 0, 0, 0, 0, 0, 0);
      // Each coin pays for one revival in tick, so a new game allows two.
      player.coins = 2;
      statsUsed = new int[4];
      loadLevel(0);
   }

   static void loadLevel(int level) {
      // Each level owns 18 shorts of levelTable; for level 2 the row starts at 36, giving width
      // 2400, start x 40 and start baseY 50.
      int row = level * 18;
      levelIndex = level;
      levelWidth = Resources.levelTable[row];
      pathSteps = new int[Resources.paths.length];
      progressPos = 0;
      selectedTab = 0;
      nextSpawn = 0;
      boss = null;
      anchorStep = 10;
      attackLeft = 0;
      attackRight = 0;
      cameraX = 0;
      cameraMin = 0;
      waitingForTap = false;
      // Arrays of Actor2 subclasses pass as Actor2[] by array covariance, so one loop frees every
      // slot of every pool.
      Actor2[][] pools = {enemies, helpers, shots, hazards, items, indicators, bursts};
      for (int i = 0; i < pools.length; ++i) {
         for (int j = 0; j < pools[i].length; ++j) {
            pools[i][j].state = -1;
         }
      }
      player.x = Resources.levelTable[row + 1];
      player.baseY = Resources.levelTable[row + 2];
      player.y = 0;
      player.knock = 0;
      player.visible = true;
      player.effectIndex = -1;
      // The intro runs in mode 0, a bonus ride starts riding in state 8, and any other level drops
      // the player in from y -220 in state 7, as a revival does.
      if (level == 0) {
         changeState(0, 1, 1);
         player.setState(0);
      } else if (isBonusLevel()) {
         changeState(1, 0, 0);
         player.setState(8);
      } else {
         changeState(1, 0, 0);
         player.y = -220;
         player.setState(7);
      }
   }

   static void changeState(int mode, int sub, int id) {
      mainMode = mode;
      subMode = sub;
      stateId = id;
   }

   /**
    * World to screen x; with cameraX 380, world x 500 draws at 120.
    */
   static int toScreenX(int x) {
      return x - cameraX;
   }

   /**
    * Returns the lowest free slot, or -1 when the pool is full, which every caller checks.
    */
   static int findFreeSlot(Actor2[] pool) {
      for (int i = 0; i < pool.length; ++i) {
         if (pool[i].state == -1) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Tests that x plus width fits in the level's width and that baseY lies between 0 and the
    * level's depth, 110 for every level here.
    */
   static boolean inBounds(int x, int y, int baseY, int width, int height) {
      return x >= 0 && x + width <= levelWidth && baseY >= 0 && baseY <= Resources.levelDepths[levelIndex];
   }

   /**
    * Reads levelIndex, so it is valid only after loadLevel has set it.
    */
   private static boolean isBonusLevel() {
      return Resources.levelTable[levelIndex * 18 + 16] != -1;
   }

   private static boolean isScriptedLevel() {
      return Resources.levelTable[levelIndex * 18 + 15] == 1;
   }

   // In a bonus level the "+ 30" a hit shows is added to the score.
   private static void addBonus() {
      if (isBonusLevel()) {
         player.distance += 30;
      }
   }

   private static void strike(Actor enemy, int[] attack) {
      enemy.applyKnockback(attack);
      addBonus();
   }

   // The player's strike: every active enemy the box meets is hit, each hit feeding charge, power
   // and score.
   static boolean tryHitMany(int[] box, int[] attack) {
      boolean hit = false;
      for (int i = 0; i < enemies.length; ++i) {
         if (enemies[i].isActive() && enemies[i].checkCollision(box)) {
            strike(enemies[i], attack);
            // The boost is applied per enemy struck, so a box meeting three enemies boosts three
            // times.
            player.applyBoost(5, 3, 10);
            hit = true;
         }
      }
      return hit;
   }

   // A hit on the player, who is spared while invulnerable or inactive.
   static boolean tryHitPlayer(int[] box, int baseY, int[] attack) {
      // The cheap flag checks run before the box test.
      if (player.invulnerable || !player.isActive() || !player.checkCollision(box)) {
         return false;
      }
      player.applyKnockback(attack);
      return true;
   }

   // The special throw of helper slot strikes the first enemy it meets and ends there.
   static void tryHitEnemy(int[] box, int baseY, int slot) {
      for (int i = 0; i < enemies.length; ++i) {
         if (enemies[i].isActive() && enemies[i].checkCollision(box)) {
            // The throw uses the player's special attack row 4 and frees its helper slot, so one
            // throw strikes at most one enemy.
            strike(enemies[i], player.getAttackBox(4));
            helpers[slot].state = -1;
            return;
         }
      }
   }

   static boolean touchesPlayer(int baseY, int[] box) {
      return player.checkCollision(box);
   }

   static void tryBounce(int[] box, int baseY) {
      if (!player.invulnerable && player.isActive() && player.checkCollision(box)) {
         // Moves the player by the damage and knock fields of the bounce row, 5 and 10.
         player.move(Resources.hitBoxes[25][0][2], Resources.hitBoxes[25][0][3]);
      }
   }

   // Takes one pickup lying under the player.
   static boolean tryCollectAll() {
      for (int i = 0; i < hazards.length; ++i) {
         Pickup pickup = hazards[i];
         // Only pickups of update kind 2 lying in state 0 are taken; state 1 marks one as taken,
         // and only the first match is taken per call.
         if (pickup.updateKind == 2 && pickup.state == 0 && player.checkCollision(pickup.hitBox())) {
            pickup.state = 1;
            return true;
         }
      }
      return false;
   }

   // Breakables: a container the box meets starts breaking, an indicator sparks.
   static void tryBlockBoss(int[] box) {
      for (int i = 0; i < hazards.length; ++i) {
         Pickup pickup = hazards[i];
         // Unlike tryCollectAll, every container the box meets breaks in the same call.
         if (pickup.updateKind == 1 && pickup.state == 0 && Resources.overlaps(pickup.hitBox(), box)) {
            pickup.state = 1;
            pickup.effectIndex = 0;
            addBonus();
         }
      }
      for (int i = 0; i < indicators.length; ++i) {
         // Setting effectIndex to 0 restarts the spark of each live indicator the box meets.
         if (indicators[i].state != -1 && indicators[i].collides(box)) {
            indicators[i].effectIndex = 0;
         }
      }
   }

   /**
    * A scripted level ends when progressPos reaches the states half of its script (21 of level 3's
    * 42 bytes) and no wave runs; a bonus ride ends once the player passes the level's width; any
    * other level ends when every row has spawned and every enemy slot is free.
    */
   static boolean isComplete() {
      if (isScriptedLevel()) {
         return progressPos >= Resources.levelScripts[levelIndex].length >> 1 && anchorStep == 10;
      }
      if (isBonusLevel()) {
         return player.x > levelWidth;
      }
      if (nextSpawn < Resources.levelObjects[levelIndex].length) {
         return false;
      }
      for (int i = 0; i < enemies.length; ++i) {
         if (enemies[i].state != -1) {
            return false;
         }
      }
      return true;
   }

   synchronized void tick() {
      // While frozen, only the key release at the end still runs.
      if (!waitingForTap && mainMode != 9) {
         if (mainMode == 0) {
            player.advanceScript();
         } else if (isScriptedLevel()) {
            player.updateMovement(this.key);
         } else {
            // In a bonus ride a player knocked off rides on with a move key.
            if (isBonusLevel() && player.state == 0 && this.key % 2 == 0 && this.key != 0) {
               player.setState(8);
            }
            player.handleKey(this.key);
         }
         if (player.state != -1) {
            player.update();
         }
         for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i].state != -1) {
               enemies[i].update();
            }
         }
         for (int i = 0; i < hazards.length; ++i) {
            if (hazards[i].state != -1) {
               hazards[i].update();
            }
         }
         // This loop over items also indexes indicators and bursts.
         for (int i = 0; i < items.length; ++i) {
            if (items[i].state != -1) {
               items[i].update();
            }
            if (indicators[i].state != -1) {
               indicators[i].advanceFrame();
            }
            if (bursts[i].state != -1) {
               bursts[i].updateProgress();
            }
         }
         for (int i = 0; i < shots.length; ++i) {
            if (shots[i].state != -1) {
               shots[i].update();
            }
         }
         for (int i = 0; i < helpers.length; ++i) {
            if (helpers[i].state != -1) {
               helpers[i].update();
            }
         }
         // The camera moves before spawn, so spawn tests rows against this tick's view.
         this.moveCamera();
         this.spawn();
         this.strikeWave();
         // Level-up happens only in play: the surplus charge carries over (130 against a maximum
         // of 100 leaves 30), and the game freezes on the stat panel.
         if (mainMode == 1 && player.charge >= player.maxCharge()) {
            player.charge -= player.maxCharge();
            ++player.level;
            changeState(9, 0, 0);
            eventPage = 1;
            cursor = 0;
         }
         // A dead player with a coin drops back in at full health; without one the game waits for
         // a tap.
         if (player.state == -1 && player.health <= 0) {
            if (player.coins > 0) {
               --player.coins;
               player.health = player.maxHealth();
               player.y = -220;
               player.visible = true;
               player.setState(7);
            } else {
               waitingForTap = true;
            }
         } else if (mainMode != 0 && player.health > 0 && isComplete()) {
            waitingForTap = true;
         }
      }
      if (this.keyUp) {
         this.key = 0;
         this.keyUp = false;
      }
   }

   private void moveCamera() {
      // Keeps the player 100 px from the left edge.
      int target = player.x - 100;
      if (isBonusLevel() || player.state == 8) {
         // A ride scrolls 12 px a tick and waits for a rider who falls behind.
         target = Math.min(cameraX + 12, player.x - 20);
      }
      // The camera is clamped between cameraMin and levelWidth - 240; level 1's width of 1440 caps
      // it at 1200, and level 0's width of 240 holds it at 0.
      cameraX = Math.max(cameraMin, Math.min(target, levelWidth - 240));
      // cameraMin trails the camera by 240 and never decreases: at cameraX 600 it becomes 360, the
      // view can no longer return left of that, and the player is pushed back to it.
      cameraMin = Math.max(cameraMin, cameraX - 240);
      if (player.x < cameraMin) {
         player.x = cameraMin;
      }
   }

   private void spawn() {
      short[][] objects = Resources.levelObjects[levelIndex];
      // Rows spawn in order once their x is inside the right screen edge, cameraX + 240, and each
      // row is consumed whether or not it found a slot.
      while (nextSpawn < objects.length && objects[nextSpawn][1] <= cameraX + 240) {
         short[] o = objects[nextSpawn++];
         int kind = o[0];
         int slot;
         if (kind < 8) {
            slot = findFreeSlot(enemies);
            if (slot != -1) {
               Actor enemy = enemies[slot];
               // An enemy with zone 2 drops in from y -220; the rest start on the ground.
               enemy.initialize(slot, o[1], o[3] == 2 ? -220 : 0, o[2], kind, 0);
               enemy.setup(7, 0, o[5], 0, 0, 0, 0, 0, o[7], o[6], o[8]);
               enemy.zone = o[3];
               enemy.mode = o[4];
               enemy.maxHealth = o[5];
               enemy.projectileType = o[9];
               enemy.pathIndex = (byte) o[10];
               // The boss is set only when an enemy row is the last row, as level 1's kind 4 at x
               // 1300 is; level 2 ends on an obstacle, so it has no boss.
               if (nextSpawn == objects.length) {
                  boss = enemy;
               }
            }
         } else if (kind == 18) {
            slot = findFreeSlot(hazards);
            if (slot != -1) {
               hazards[slot].initialize(slot, o[1], 0, o[2], kind, 0);
               hazards[slot].configure(1, o[3], 0, 0, 0, 0);
            }
         } else if (kind == 19) {
            slot = findFreeSlot(bursts);
            if (slot != -1) {
               bursts[slot].initialize(slot, o[1], o[3], o[2], kind, 0);
               bursts[slot].start(o[4], o[1], o[3], 4);
            }
         } else if (kind == 21) {
            slot = findFreeSlot(indicators);
            if (slot != -1) {
               indicators[slot].initialize(slot, o[1], 0, o[2], kind, 0);
               // The indicator's width is spriteSizes[21][0], which is 16.
               indicators[slot].setup(0, o[1], 0, Resources.spriteSizes[kind][0]);
            }
         } else if (kind == 24) {
            slot = findFreeSlot(items);
            if (slot != -1) {
               items[slot].initialize(slot, o[1], 0, o[2], kind, 0);
               items[slot].enter(0);
            }
         } else {
            slot = findFreeSlot(shots);
            if (slot != -1) {
               shots[slot].initialize(slot, o[1], 0, o[2], kind, 0);
               shots[slot].reset(o[3], o[1], 0, 0);
            }
         }
      }
   }

   // While the wave runs each enemy inside its span is struck once.
   private void strikeWave() {
      // Outside the wave every flag is cleared, so the next wave can strike each enemy again. An
      // enemy is struck when its x to x plus width overlaps the span: an enemy 38 wide at x 300
      // meets a span of 320 to 400, because 338 > 320 and 300 < 400.
      for (int i = 0; i < enemies.length; ++i) {
         Actor enemy = enemies[i];
         if (mainMode != 6) {
            waveStruck[i] = false;
         } else if (!waveStruck[i] && enemy.isActive() && attackRight > attackLeft
               && enemy.x + Resources.spriteSizes[enemy.kind][0] > attackLeft && enemy.x < attackRight) {
            waveStruck[i] = true;
            strike(enemy, player.getAttackBox(5));
         }
      }
   }

   public void run() {
      while (this.running) {
         long start = System.currentTimeMillis();
         this.tick();
         this.repaint();
         this.serviceRepaints();
         // A 66 ms frame gives about 15 ticks a second; a late frame still sleeps 1 ms, and an
         // interrupt ends the thread.
         long wait = 66 - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(wait > 0 ? wait : 1);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   protected synchronized void keyPressed(int keyCode) {
      int k = 0;
      // Digit keys map straight to 1-9, and game actions map to their keypad digits, so FIRE and
      // key 5 act alike.
      if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
         k = keyCode - KEY_NUM0;
      } else {
         switch (this.getGameAction(keyCode)) {
         case UP:
            k = 2;
            break;
         case LEFT:
            k = 4;
            break;
         case FIRE:
            k = 5;
            break;
         case RIGHT:
            k = 6;
            break;
         case DOWN:
            k = 8;
         }
      }
      // While waiting, any press resumes play after a stat pick, loads the next level after a
      // clear, and restarts after a game over or after clearing level 3, the last.
      if (waitingForTap) {
         if (mainMode == 9) {
            waitingForTap = false;
            changeState(1, 0, 0);
         } else if (player.health > 0 && levelIndex + 1 < Resources.levelObjects.length) {
            loadLevel(levelIndex + 1);
         } else {
            startGame();
         }
      } else if (mainMode == 9) {
         if (eventPage == 1) {
            this.pickStat(k);
         }
      } else {
         this.key = k;
         this.keyUp = false;
      }
   }

   /**
    * Only flags the release; tick clears key after using it.
    */
   protected synchronized void keyReleased(int keyCode) {
      this.keyUp = true;
   }

   // The level-up panel: 4 and 6 move the cursor, 5 raises the stat under it.
   private void pickStat(int k) {
      if (k == 4 && cursor > 0) {
         --cursor;
      } else if (k == 6 && cursor < 3) {
         ++cursor;
      } else if (k == 5) {
         // The cursor picks the stat: 0 attack, 1 defense, 2 range, 3 ammoBonus. The wait that
         // follows lets the next press return to play.
         selectedStat = cursor;
         ++statsUsed[cursor];
         switch (cursor) {
         case 0:
            ++player.attack;
            break;
         case 1:
            ++player.defense;
            break;
         case 2:
            ++player.range;
            break;
         default:
            ++player.ammoBonus;
         }
         eventPage = 2;
         waitingForTap = true;
      }
   }

   /**
    * Draws onto a fixed 240 x 320 screen, back to front: sky, floor from y 160, posts, bursts,
    * indicators and items, hazards, enemies, shots, helpers, player, HUD, boss bar and banner.
    */
   protected synchronized void paint(Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.setColor(0x304060);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0x807060);
      g.fillRect(0, 160, 240, 160);
      // Wall posts every 60 px show the scrolling.
      g.setColor(0x203048);
      // The first post starts at -(cameraX % 60); at cameraX 130 the posts fall at -10, 50, 110
      // and so on.
      for (int x = -(cameraX % 60); x < 240; x += 60) {
         g.fillRect(x, 36, 4, 124);
      }
      for (int i = 0; i < bursts.length; ++i) {
         if (bursts[i].state != -1) {
            bursts[i].drawBar(g);
         }
         if (indicators[i].state != -1) {
            indicators[i].paint(g);
         }
         if (items[i].state != -1) {
            items[i].draw(g);
         }
      }
      for (int i = 0; i < hazards.length; ++i) {
         if (hazards[i].state != -1) {
            hazards[i].draw(g);
         }
      }
      for (int i = 0; i < enemies.length; ++i) {
         if (enemies[i].state != -1) {
            enemies[i].drawSelf(g);
         }
      }
      for (int i = 0; i < shots.length; ++i) {
         if (shots[i].state != -1) {
            shots[i].draw(g);
         }
      }
      for (int i = 0; i < helpers.length; ++i) {
         if (helpers[i].state != -1) {
            helpers[i].draw(g);
         }
      }
      if (player.state != -1) {
         player.paintSprite(g);
      }
      // The HUD is hidden during the intro.
      if (mainMode != 0) {
         player.paint(g);
      }
      if (boss != null && boss.state != -1) {
         boss.drawHealthBar(g, 0);
      }
      // No banner shows while the level-up panel waits for its tap.
      if (waitingForTap && mainMode != 9) {
         g.setFont(fontLarge);
         g.setColor(0xffffff);
         g.drawString(player.health > 0 ? "CLEAR" : "GAME OVER", 120, 150, Graphics.HCENTER | Graphics.BASELINE);
      }
   }
}
