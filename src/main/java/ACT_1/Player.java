/*
 * A player state machine in which hitIndex walks the frame list Resources.animFrames[kind][state]
 * once per update. handleKey turns keys into walking, combo attacks, a special move and an exit,
 * while updateMovement and advanceScript read states and directions from scripts stored as
 * parallel halves or thirds of one byte array. update runs advanceAction, then aura,
 * invulnerability blink, combo cooldown and ammo upkeep. paint draws the HUD bars, counters and
 * sliding panels, and paintSprite draws shadow, body, overlay, held item and effect.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Player extends Fighter {
   byte level;
   byte itemType;
   byte itemFrame;
   byte ammoBonus;
   byte ammo;
   /**
    * Ticks left in the combo window, counted down by update.
    */
   byte cooldown;
   /**
    * Which attack the next key 5 starts: 0 starts state 9, and 1 to 3 continue with states 10 to
    * 12. update resets it to 0 once cooldown reaches 0.
    */
   byte comboStep;

   int power;
   int charge;
   /**
    * Ticks of invulnerability left, set to 20 after a survived fall.
    */
   int timer;
   byte coins;
   long distance;

   boolean holdingItem;
   boolean invulnerable;
   /**
    * Shared counter: paint cycles it 0 to 3 as the HUD blink tick, and advanceScript also compares
    * it with 10 and resets it.
    */
   private int animFrame;
   private byte moveDir;
   /**
    * Extra x and depth steps added to the base step of 12 in state 8, rebuilt each tick by the key
    * handling, trackCamera and the scroll script.
    */
   private byte offsetX2;
   private byte offsetY;
   private byte auraFrame;
   private byte auraIndex;
   /**
    * Slide offsets in pixels: the badge moves in steps of 5 up to 25, and the panel in steps of 6
    * up to the panel width.
    */
   private byte badgeSlide;
   private byte panelSlide;

   /**
    * Script-driven counterpart of handleKey: the level script holds states in its first half and
    * matching directions in its second, indexed by the shared GameCanvas.progressPos.
    */
   public final void updateMovement(int key) {
      int dx = 0;
      int dz = 0;
      // Example: a 20-byte script holds states at 0..9 and their directions at 10..19.
      int half = Resources.levelScripts[GameCanvas.levelIndex].length >> 1;
      switch(this.state) {
      case 1:
         switch(this.moveDir) {
         case 0:
            dx = -6;
            break;
         case 1:
            dx = 6;
            break;
         case 2:
         case 3:
            dz = -2;
            break;
         case 4:
         case 5:
            dz = 2;
         }

         // The move is all or nothing: if the target box is out of bounds the actor stays put for
         // this tick.
         if (GameCanvas.inBounds(this.x + dx, 0, this.baseY + dz, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
            this.move(dx, 0, dz);
         }
         // walking also picks up the next scripted step once its animation ends
      case 0:
         // A new step is consumed only after the current animation has shown all its frames.
         if (this.hitIndex == Resources.animFrames[this.kind][this.state].length) {
            // Past the first half readByteAt yields -1, so the actor ends up in state -1, keeping
            // its last direction, once the script is used up.
            this.state = this.readByteAt(Resources.levelScripts[GameCanvas.levelIndex], GameCanvas.progressPos);
            this.moveDir = this.state == -1 ? this.moveDir : Resources.levelScripts[GameCanvas.levelIndex][half + GameCanvas.progressPos];
            this.facing = this.toSide(this.moveDir);
            // progressPos advances even when -1 was read, so it keeps growing past the script.
            ++GameCanvas.progressPos;
            this.hitIndex = 0;
            // A scripted step 9 made while holding an item is replaced by that item's attack
            // state, 3 for item 11 and 2 for item 12. Step 14 also switches the canvas state.
            switch(this.state) {
            case 9:
               if (this.holdingItem) {
                  switch(this.itemType) {
                  case 11:
                     this.setState(3);
                     break;
                  case 12:
                     this.setState(2);
                  }
               }
               break;
            case 14:
               GameCanvas.changeState(6, 7, -1);
            }
         }
         break;
      // State 8 moves right by 12 plus offsets each tick. trackCamera runs before
      // applyScriptOffset, so scripted offsets add to this tick's camera correction. hitIndex
      // picks frame 1 while moving toward larger depth.
      case 8:
         int stepX = 12;
         int stepZ = 0;
         this.offsetY = 0;
         this.trackCamera();
         this.applyScriptOffset();
         if (this.offsetY > 0) {
            this.hitIndex = 1;
         } else {
            this.hitIndex = 0;
         }
         int moveX = stepX + this.offsetX2;
         int moveZ = stepZ + this.offsetY;
         if (GameCanvas.inBounds(this.x + moveX, 0, this.baseY + moveZ, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
            this.move(moveX, 0, moveZ);
         } else if (this.x <= GameCanvas.levelWidth + 30) {
            this.move(moveX, 0, 0);
         }
      }

   }

   /**
    * Even directions 0, 2 and 4 give side 0, odd 1, 3 and 5 give side 1, and anything else gives
    * -1.
    */
   private final byte toSide(byte direction) {
      switch(direction) {
      case 0:
      case 2:
      case 4:
         direction = 0;
         break;
      case 1:
      case 3:
      case 5:
         direction = 1;
         break;
      default:
         direction = -1;
      }

      return direction;
   }

   /**
    * Only the first half of the array counts. Example: for length 20, index 9 returns data[9] and
    * index 10 returns -1.
    */
   private final int readByteAt(byte[] data, int index) {
      return index < data.length >> 1 ? data[index] : -1;
   }

   /**
    * Intro variant of the script walk: states sit in the first third of introScript and directions
    * in the second third, indexed by GameCanvas.selectedTab.
    */
   public final void advanceScript() {
      int dx = 0;
      int dz = 0;
      // readByteAt still caps state reads at half the length, while directions are read at third +
      // selectedTab with no check.
      int third = Resources.introScript.length / 3;
      switch(this.state) {
      case 1:
         switch(this.moveDir) {
         case 0:
            dx = -4;
            break;
         case 1:
            dx = 4;
            break;
         case 2:
         case 3:
            dz = -2;
            break;
         case 4:
         case 5:
            dz = 2;
         }

         // Unlike updateMovement, intro walking moves without a bounds check.
         this.move(dx, 0, dz);
         // walking also picks up the next scripted step once its animation ends
      case 0:
         if (this.hitIndex == Resources.animFrames[this.kind][this.state].length) {
            // A state-0 step is a wait: the actor idles through setState(0) until animFrame
            // reaches 10. After the step is consumed, animFrame is set to -1 so the following
            // increment leaves it at 0.
            if (this.readByteAt(Resources.introScript, GameCanvas.selectedTab) == 0) {
               if (this.animFrame == 10) {
                  this.state = this.readByteAt(Resources.introScript, GameCanvas.selectedTab);
                  this.moveDir = Resources.introScript[third + GameCanvas.selectedTab];
                  this.facing = this.toSide(this.moveDir);
                  if (this.state == 14) {
                     Actor2.resources.beginTransition();
                  }

                  ++GameCanvas.selectedTab;
                  this.hitIndex = 0;
                  this.animFrame = -1;
               } else {
                  this.setState(0);
               }

               ++this.animFrame;
            } else {
               this.state = this.readByteAt(Resources.introScript, GameCanvas.selectedTab);
               this.moveDir = Resources.introScript[third + GameCanvas.selectedTab];
               this.facing = this.toSide(this.moveDir);
               if (this.state == 14) {
                  Actor2.resources.beginTransition();
               }

               ++GameCanvas.selectedTab;
               this.hitIndex = 0;
            }
         }
      }

   }

   /**
    * Keys used are 1 for the special, 5 for attack, 2/4/6/8 for movement and 3 for exit. Case 0
    * falls through into case 1 and case 1 into case 4, so an idle player also gets movement
    * handling, and states 0 and 1 both check the exit key.
    */
   public final void handleKey(int key) {
      int dx = 0;
      int dz = 0;
      switch(this.state) {
      case 0:
         switch(key) {
         case 1:
            // Key 1 costs 20 of power when that much is stored, else 15 of health. The health >
            // 20 guard leaves at least 6 after paying.
            if (this.health > 20 || this.power >= 20) {
               if (this.power >= 20) {
                  this.power -= 20;
               } else {
                  this.health -= 15;
               }

               this.setState(13);
               this.stepCount = 0;
            }
            break;
         case 5:
            if (this.holdingItem) {
               switch(this.itemType) {
               case 11:
                  this.setState(3);
                  break;
               case 12:
                  this.setState(2);
               }
               break;
            }

            // The opening hit needs cooldown 0, and each follow-up needs cooldown still running. A
            // press after the window closes does nothing, and update then resets comboStep to 0.
            switch(this.comboStep) {
            case 0:
               if (this.cooldown == 0) {
                  this.setState(9);
               }
               break;
            case 1:
               if (this.cooldown != 0) {
                  this.setState(10);
               }
               break;
            case 2:
               if (this.cooldown != 0) {
                  this.setState(11);
               }
               break;
            case 3:
               if (this.cooldown != 0) {
                  this.setState(12);
               }
            }
         }
      case 1:
         switch(key) {
         case 2:
            // Steps grow with range: 3 + range in depth and 5 + range sideways. Depth is clamped
            // at 0 here and at the level's depth limit below.
            dz -= 3 + this.range;
            if (this.baseY + dz < 0) {
               dz = -this.baseY;
            }
            break;
         case 4:
            this.facing = 0;
            dx -= 5 + this.range;
            break;
         case 6:
            this.facing = 1;
            dx += 5 + this.range;
            break;
         case 8:
            dz += 3 + this.range;
            if (this.baseY + dz > Resources.levelDepths[GameCanvas.levelIndex]) {
               dz = Resources.levelDepths[GameCanvas.levelIndex] - this.baseY;
            }
         }

         switch(key) {
         case 2:
         case 4:
         case 6:
         case 8:
            // A direction key turns idle into walking, and any other key turns walking back to
            // idle.
            if (this.state == 0) {
               this.setState(1);
            }

            if (GameCanvas.inBounds(this.x + dx, 0, this.baseY + dz, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
               this.move(dx, 0, dz);
            }
            break;
         default:
            if (this.state == 1) {
               this.setState(0);
            }
         }
      case 4:
         // Exit needs key 3, anchorStep equal to 10 and readyToExit. It then changes the canvas
         // state and starts state 14.
         if (key == 3 && GameCanvas.anchorStep == 10 && this.readyToExit()) {
            GameCanvas.changeState(6, 7, -1);
            this.setState(14);
            this.stepCount = 0;
         }
         break;
      // In state 8, keys only set offsets. Keys 2 and 8 shift depth by 3 for this tick. Key 4
      // pulls back by 4 unless the player is within 20 of cameraX. Key 6 adds one extra speed per
      // press up to 5 until the player is within 60 of the screen's right edge.
      case 8:
         int stepX = 12;
         int stepZ = 0;
         this.offsetY = 0;
         switch(key) {
         case 2:
            this.offsetY = -3;
            this.hitIndex = 0;
            this.trackCamera();
            break;
         case 4:
            if (this.x - GameCanvas.cameraX > 20) {
               this.offsetX2 = -4;
            } else {
               this.offsetX2 = 0;
            }

            this.hitIndex = 0;
            break;
         case 6:
            if (this.x < GameCanvas.cameraX + 240 - 60) {
               if (this.offsetX2 < 5) {
                  ++this.offsetX2;
               }
            } else {
               this.offsetX2 = 0;
            }

            this.hitIndex = 0;
            break;
         case 8:
            this.offsetY = 3;
            this.hitIndex = 1;
            this.trackCamera();
            break;
         default:
            this.trackCamera();
            this.hitIndex = 0;
         }

         // Example: after three presses of key 6, offsetX2 is 3 and the step is 15.
         dx = stepX + this.offsetX2;
         dz = stepZ + this.offsetY;
         if (GameCanvas.inBounds(this.x + dx, 0, this.baseY + dz, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
            this.move(dx, 0, dz);
         } else if (this.x <= GameCanvas.levelWidth + 30) {
            this.move(dx, 0, 0);
         }
      }

   }

   /**
    * Example: more than 20 past cameraX gives a step of 12 - 2 = 10, otherwise the full 12.
    */
   private final void trackCamera() {
      if (this.x - GameCanvas.cameraX > 20) {
         this.offsetX2 = -2;
      } else {
         this.offsetX2 = 0;
      }

   }

   /**
    * Only power is clamped, to maxPower; charge and distance add without a cap.
    */
   public void applyBoost(int chargeGain, int powerGain, int distanceGain) {
      this.charge += chargeGain;
      this.distance += (long)distanceGain;
      this.power += powerGain;
      // Example: at level 5 maxPower is 60, so power 55 plus a gain of 10 ends at 60.
      if (this.power > this.maxPower()) {
         this.power = this.maxPower();
      }

   }

   /**
    * scrollScript holds three equal thirds: trigger x positions, x offsets and depth offsets. Once
    * x reaches the next trigger, its offsets join this tick's move and progressPos moves on, so at
    * most one entry fires per call.
    */
   private final void applyScriptOffset() {
      int count = Resources.scrollScript.length / 3;
      if (GameCanvas.progressPos < count && this.x >= Resources.scrollScript[GameCanvas.progressPos]) {
         this.offsetX2 += Resources.scrollScript[GameCanvas.progressPos + count];
         this.offsetY += Resources.scrollScript[GameCanvas.progressPos + (count << 1)];
         ++GameCanvas.progressPos;
      }

   }

   /**
    * Example: power 35 with health 16 passes, while power 10 needs health above 35.
    */
   private final boolean readyToExit() {
      if (this.power >= 40) {
         return true;
      } else if (this.power > 30 && this.health > 15) {
         return true;
      } else if (this.power > 15 && this.health > 20) {
         return true;
      } else {
         return this.health > 35;
      }
   }

   /**
    * visible is toggled on even timer values only, so the sprite blinks every other tick. Example:
    * timer 20 toggles at 20, 18, …, 2, and at 0 the sprite is shown again.
    */
   private final void tickInvulnerable() {
      if (this.invulnerable && this.timer != 0) {
         if (this.timer % 2 == 0) {
            if (this.visible) {
               this.visible = false;
            } else {
               this.visible = true;
            }
         }

         --this.timer;
         if (this.timer == 0) {
            this.invulnerable = false;
            this.visible = true;
         }
      }

   }

   /**
    * advanceAction runs first, so a fall that sets timer 20 is already ticked once in the same
    * update.
    */
   public final void update() {
      this.advanceAction();
      if (this.state == 8) {
         this.advanceAura();
      }

      if (this.invulnerable) {
         this.tickInvulnerable();
      }

      // When the combo window has run out, the chain restarts from the opening hit.
      if (this.cooldown != 0) {
         --this.cooldown;
      } else {
         this.comboStep = 0;
      }

      // An item with no ammo left is dropped here, which also stops its frames being drawn.
      if (this.holdingItem && this.ammo == 0) {
         this.holdingItem = false;
      }

   }

   /**
    * Runs one frame of the current state. When hitIndex has passed the last frame, states other
    * than 1, 8, 6, 7 and -1 return to idle. hitIndex is then set to -1 so the trailing increment
    * restarts it at 0.
    */
   public void advanceAction() {
      // score serves as this tick's x shift and is filled in by adjustScore in states 4 and 5.
      score = 0;
      if (this.state != -1 && this.hitIndex == Resources.animFrames[this.kind][this.state].length && this.state != 7 && this.state != 6) {
         if (this.state != 1 && this.state != 8) {
            this.setState(0);
            paused = false;
            this.frameIndex = Resources.animFrames[this.kind][this.state][0];
            if (this.holdingItem) {
               this.setItemFrame(0);
            }
         }

         this.hitIndex = -1;
      } else {
         if (this.state != -1) {
            this.frameIndex = Resources.animFrames[this.kind][this.state][this.hitIndex];
            if (this.holdingItem) {
               this.setItemFrame(this.hitIndex);
            }
         }

         int box;
         int slot;
         switch(this.state) {
         case 0:
            this.knock = 0;
            break;
         // On frame 0, tryCollectAll may set paused, and while paused stays set no block check or
         // shot happens. Shots spawn 18 left or 47 right of x on frames flagged 1 in hitFrames row
         // 4, and ammo drops by one on each such frame.
         case 2:
            if (this.hitIndex == 0) {
               paused = GameCanvas.tryCollectAll();
            }

            if (!paused) {
               GameCanvas.tryBlockBoss(this.getRightHitBox(0));
            }

            if (Resources.hitFrames[this.kind][4][this.hitIndex] == 1 && !paused) {
               slot = GameCanvas.findFreeSlot(GameCanvas.shots);
               if (slot != -1) {
                  int shotX;
                  if (this.facing == 0) {
                     shotX = this.x - 18;
                  } else {
                     shotX = this.x + 47;
                  }

                  GameCanvas.shots[slot].initialize(slot, shotX, this.y, this.baseY, 8, 0);
                  GameCanvas.shots[slot].reset(10, 20, this.facing, this.kind);
               }

               --this.ammo;
            }
            break;
         // Item melee: hits land on frames flagged in hitFrames row 5, and ammo is spent only when
         // tryHitMany reports a hit. paused is cleared at the end of every frame of this state.
         case 3:
            if (this.hitIndex == 0) {
               paused = GameCanvas.tryCollectAll();
            }

            if (!paused) {
               this.setSubFrame();
            }

            if (Resources.hitFrames[this.kind][5][this.hitIndex] == 1) {
               box = 7;
               if (!paused) {
                  paused = GameCanvas.tryHitMany(this.getRightHitBox(box), this.getAttackBox(box));
                  GameCanvas.tryBlockBoss(this.getRightHitBox(box));
                  if (paused) {
                     --this.ammo;
                  }
               }
            }

            paused = false;
            break;
         case 4:
            // adjustScore(2) sets the knockback shift, which is applied only if the moved box
            // stays in bounds.
            this.adjustScore(2);
            if (GameCanvas.inBounds(this.x + score, 0, this.baseY, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
               this.move(score, 0, 0);
            }

            // Knockback lasts until knock reaches 15 or health reaches 0. health is floored
            // at 0 before the fall state starts its effect.
            if (this.knock >= 15 || this.health <= 0) {
               this.knock = 0;
               if (this.health < 0) {
                  this.health = 0;
               }

               this.setState(5);
               this.effectIndex = 0;
            }
            break;
         // On fall frame 1, a held item is dropped as a hazard that keeps its type and remaining
         // ammo.
         case 5:
            if (this.hitIndex == 1 && this.holdingItem) {
               slot = GameCanvas.findFreeSlot(GameCanvas.hazards);
               if (slot != -1) {
                  GameCanvas.hazards[slot].initialize(slot, this.x, this.y, this.baseY, this.itemType, 0);
                  GameCanvas.hazards[slot].configure(2, this.itemType, Resources.itemInfo[this.itemType - 11][0], 0, 0, this.ammo);
               }

               this.holdingItem = false;
            }

            // Vertical arc from jumpOffsets row 0, one entry per frame.
            this.y += Resources.jumpOffsets[0][this.hitIndex];
            this.adjustScore(0);
            if (GameCanvas.inBounds(this.x + score, 0, this.baseY, Resources.spriteSizes[this.kind][0], Resources.spriteSizes[this.kind][1])) {
               this.move(score, 0, 0);
            }

            // x is forced into 0 to levelWidth minus the sprite width, since the bounded move
            // above can be skipped.
            if (this.x < 0) {
               this.x = 0;
            } else if (this.x + Resources.spriteSizes[this.kind][0] > GameCanvas.levelWidth) {
               this.x = GameCanvas.levelWidth - Resources.spriteSizes[this.kind][0];
            }

            // At the last fall frame, a survivor gets 20 ticks of blinking invulnerability; at
            // health 0 it goes to state 6.
            if (this.hitIndex == Resources.animFrames[this.kind][this.state].length - 1) {
               if (this.health > 0) {
                  this.invulnerable = true;
                  this.timer = 20;
                  this.setState(0);
               } else {
                  this.setState(6);
               }

               this.hitIndex = -1;
            }
            break;
         // Counts updates until stepCount reaches 15, then sets state -1. hitIndex is held at -1
         // so the increment keeps frame 0.
         case 6:
            if (this.stepCount >= 15) {
               this.stepCount = -1;
               this.state = -1;
            }

            this.hitIndex = -1;
            ++this.stepCount;
            break;
         // y rises by 20 per tick and snaps to 0. Example: -50 goes to -30, then -10, then 10,
         // which is set to 0 before returning to idle.
         case 7:
            if (this.y != 0) {
               this.y += 20;
            }

            if (this.y >= 0) {
               this.y = 0;
               this.setState(0);
            }

            if (this.state != 8) {
               this.hitIndex = -1;
            }
            break;
         // Hits use the left hit box. Collection runs every tick, and hitIndex is not advanced in
         // this state.
         case 8:
            GameCanvas.tryHitMany(this.getLeftHitBox(8), this.getAttackBox(8));
            GameCanvas.tryCollectAll();
            break;
         // First combo hit. subMode 1 turns off its collect and hit checks. The combo advances
         // only if paused is true at the last frame, which here means a hit landed.
         case 9:
            if (this.hitIndex == 0 && GameCanvas.subMode != 1) {
               paused = GameCanvas.tryCollectAll();
            }

            if (!paused) {
               this.setSubFrame();
            }

            if (Resources.hitFrames[this.kind][0][this.hitIndex] == 1) {
               box = 0;
               if (GameCanvas.subMode != 1) {
                  paused = GameCanvas.tryHitMany(this.getRightHitBox(box), this.getAttackBox(box));
                  GameCanvas.tryBlockBoss(this.getRightHitBox(box));
               }
            }

            if (this.hitIndex == Resources.animFrames[this.kind][this.state].length - 1 && paused) {
               this.comboStep = 1;
               this.cooldown = 7;
            }
            break;
         case 10:
            this.setSubFrame();
            if (Resources.hitFrames[this.kind][1][this.hitIndex] == 1) {
               box = 1;
               if (GameCanvas.subMode != 1) {
                  GameCanvas.tryHitMany(this.getRightHitBox(box), this.getAttackBox(box));
               }
            }

            // Hits 2 and 3 advance the combo even without a hit, and hit 4 in state 12 ends the
            // chain with cooldown 0.
            if (this.hitIndex == Resources.animFrames[this.kind][this.state].length - 1) {
               this.comboStep = 2;
               this.cooldown = 5;
            }
            break;
         case 11:
            this.setSubFrame();
            if (Resources.hitFrames[this.kind][2][this.hitIndex] == 1) {
               box = 2;
               if (GameCanvas.subMode != 1) {
                  GameCanvas.tryHitMany(this.getRightHitBox(box), this.getAttackBox(box));
               }
            }

            if (this.hitIndex == Resources.animFrames[this.kind][this.state].length - 1) {
               this.comboStep = 3;
               this.cooldown = 7;
            }
            break;
         case 12:
            this.setSubFrame();
            if (Resources.hitFrames[this.kind][3][this.hitIndex] == 1) {
               box = 3;
               if (GameCanvas.subMode != 1) {
                  GameCanvas.tryHitMany(this.getRightHitBox(box), this.getAttackBox(box));
               }
            }

            if (this.hitIndex == Resources.animFrames[this.kind][this.state].length - 1) {
               this.comboStep = 0;
               this.cooldown = 0;
            }
            break;
         // On frames flagged in hitFrames row 7, a kind-22 helper spawns 15 left of x or at the
         // right edge of the kind-0 sprite.
         case 13:
            if (Resources.hitFrames[this.kind][7][this.hitIndex] == 1) {
               slot = GameCanvas.findFreeSlot(GameCanvas.helpers);
               if (slot != -1) {
                  int helperX;
                  if (this.facing == 0) {
                     helperX = this.x - 15;
                  } else {
                     helperX = this.x + Resources.spriteSizes[0][0];
                  }

                  GameCanvas.helpers[slot].initialize(slot, helperX, this.y, this.baseY, 22, 0);
                  GameCanvas.helpers[slot].init(this.facing, 0);
               }
            }
            break;
         // Follows jumpOffsets row 2. On frame 0 a kind-23 helper spawns and its slot is stored in
         // anchorStep.
         case 14:
            this.y += Resources.jumpOffsets[2][this.hitIndex];
            if (this.hitIndex == 0) {
               slot = GameCanvas.findFreeSlot(GameCanvas.helpers);
               if (slot != -1) {
                  GameCanvas.anchorStep = slot;
                  GameCanvas.helpers[slot].initialize(slot, this.x + Resources.spriteSizes[0][1] / 2 - 11, this.y, this.baseY + Resources.levelDepths[GameCanvas.levelIndex + 21] + Resources.spriteSizes[0][1] - 13, 23, 0);
                  GameCanvas.helpers[slot].init(this.facing, 0);
               }
            }
            break;
         default:
            break;
         }
      }

      // In state 8, hitIndex is chosen by handleKey or updateMovement as 0 or 1 and is read by
      // advanceAura as a row index, so it is not stepped here.
      if (this.state != 8) {
         ++this.hitIndex;
      }

   }

   /**
    * auraIndex wraps before it is read, so a full list restarts at frame 0 on the next call.
    */
   private final void advanceAura() {
      if (this.auraIndex == Resources.animFrames[8][this.hitIndex].length) {
         this.auraIndex = 0;
      }

      this.auraFrame = Resources.animFrames[8][this.hitIndex][this.auraIndex];
      ++this.auraIndex;
   }

   /**
    * Item types 11 and 12 select rows 0 and 1. States 0, 1 and 2/3 read columns 1, 2 and 3, and
    * other states leave itemFrame unchanged.
    */
   public final void setItemFrame(int frame) {
      switch(this.state) {
      case 0:
         this.itemFrame = Resources.itemFrames[this.itemType - 11][1][frame];
         break;
      case 1:
         this.itemFrame = Resources.itemFrames[this.itemType - 11][2][frame];
         break;
      case 2:
      case 3:
         this.itemFrame = Resources.itemFrames[this.itemType - 11][3][frame];
      }

   }

   /**
    * Example: level 3 gives charge 69, power 56 and health 156.
    */
   public final int maxCharge() {
      return 45 + this.level * 8;
   }

   public final int maxPower() {
      return 50 + 2 * this.level;
   }

   public final int maxHealth() {
      return 150 + 2 * this.level;
   }

   /**
    * Both branches draw the same bars and counters, and the second first draws the sliding stats
    * panel through drawHud.
    */
   public final void paint(Graphics g) {
      g.setClip(0, 0, 240, 320);
      Resources.drawTile(g, 0, 0, 0, 1, 15, Resources.hudImage);
      if (!GameCanvas.waitingForTap && GameCanvas.isComplete()) {
         this.drawHealthBar(g);
         this.drawChargeBar(g);
         this.drawPowerBar(g, this.animFrame);
         Resources.drawNumber(g, String.valueOf(this.coins), 46, 15, 3);
         Resources.drawNumber(g, String.valueOf(this.distance), 61, 27, 3);
         this.drawBadge(g);
      } else {
         this.drawHud(g, this.animFrame);
         this.drawHealthBar(g);
         this.drawChargeBar(g);
         this.drawPowerBar(g, this.animFrame);
         Resources.drawNumber(g, String.valueOf(this.coins), 46, 15, 3);
         Resources.drawNumber(g, String.valueOf(this.distance), 61, 27, 3);
         this.drawBadge(g);
      }

      // The tick cycles 0 to 3 and drives the power blink and the cursor frame row.
      if (this.animFrame < 3) {
         ++this.animFrame;
      } else {
         this.animFrame = 0;
      }

   }

   private final void drawChargeBar(Graphics g) {
      // Up to 9 two-pixel segments, stacked upward from y 26 at 3-pixel spacing. Example: charge
      // 35 of 69 gives 315 / 69 = 4 segments.
      int segments = this.charge * 9 / this.maxCharge();
      g.setColor(3260892);

      for(int i = 0; i < segments; ++i) {
         g.fillRect(3, 26 - i * 3, 4, 2);
      }

   }

   private final void drawHealthBar(Graphics g) {
      g.setColor(16308256);
      // Full health fills 38 px. Example: health 75 of 150 gives 19 px.
      g.fillRect(43, 3, this.health * 38 / this.maxHealth(), 4);
   }

   private final void drawPowerBar(Graphics g, int tick) {
      boolean show = true;
      // Fill of 0 to 25 px, grown upward from y 29. Example: power 28 of 56 gives 12 px. At full
      // power the bar shows only on odd ticks, so it blinks.
      int fill = this.power * 25 / this.maxPower();
      if (this.power == this.maxPower()) {
         if (tick % 2 == 0) {
            show = false;
         } else {
            show = true;
         }
      }

      if (show) {
         Resources.drawRegion(g, 11, 29 - fill, 0, Resources.imageRects[1 + (Resources.imageIndex[14][0] << 2)] + 25 - fill, 25, fill, Resources.hudImage);
      }

   }

   /**
    * The badge slides in 5 px per frame to 25 while an item is held and slides back out when it is
    * not. It is drawn at badgeSlide - 25, so it enters from the left edge.
    */
   private final void drawBadge(Graphics g) {
      if (this.holdingItem) {
         if (this.badgeSlide >= 0 && this.badgeSlide < 25) {
            this.badgeSlide = (byte)(this.badgeSlide + 5);
         }
      } else if (this.badgeSlide > 0) {
         this.badgeSlide = (byte)(this.badgeSlide - 5);
      }

      if (this.badgeSlide != 0) {
         int icon = 0;
         // Item 11 uses icon 1, and any other type uses icon 0.
         if (this.itemType == 11) {
            icon = 1;
         }

         Resources.drawTile(g, icon, this.badgeSlide - 25, 36, 1, 2, Resources.effectImage);
         Resources.drawNumber(g, String.valueOf(this.ammo), this.badgeSlide - 6, 41, 3);
      }

   }

   private final void drawHud(Graphics g, int tick) {
      short panelLeft = Resources.imageRects[2 + (Resources.imageIndex[15][0] << 2)];
      short panelWidth = Resources.imageRects[2 + (Resources.imageIndex[16][0] << 2)];
      // The panel closes 6 px per frame while waiting for a tap and opens 6 px per frame in
      // mainMode 9, clamped to 0 and to panelWidth.
      if (GameCanvas.waitingForTap) {
         if (this.panelSlide > 0) {
            this.panelSlide = (byte)(this.panelSlide - 6);
         }

         if (this.panelSlide < 0) {
            this.panelSlide = 0;
         }
      } else if (GameCanvas.mainMode == 9) {
         if (this.panelSlide >= 0 && this.panelSlide < panelWidth) {
            this.panelSlide = (byte)(this.panelSlide + 6);
         }

         if (this.panelSlide > panelWidth) {
            this.panelSlide = (byte)panelWidth;
         }
      }

      if (this.panelSlide != 0) {
         short panelSrcY = Resources.imageRects[1 + (Resources.imageIndex[16][0] << 2)];
         Resources.drawRegion(g, panelLeft - 2, 0, panelWidth - this.panelSlide, panelSrcY, this.panelSlide, 36, Resources.hudImage);
         // The four counters sit 19 px apart and move with the slide. Each is drawn only once its
         // x reaches the panel's left edge.
         if (29 + this.panelSlide >= panelLeft - 2) {
            Resources.drawNumber(g, String.valueOf(GameCanvas.statsUsed[0]), 29 + this.panelSlide, 24, 3);
         }

         if (48 + this.panelSlide >= panelLeft - 2) {
            Resources.drawNumber(g, String.valueOf(GameCanvas.statsUsed[1]), 48 + this.panelSlide, 24, 3);
         }

         if (67 + this.panelSlide >= panelLeft - 2) {
            Resources.drawNumber(g, String.valueOf(GameCanvas.statsUsed[2]), 67 + this.panelSlide, 24, 3);
         }

         if (86 + this.panelSlide >= panelLeft - 2) {
            Resources.drawNumber(g, String.valueOf(GameCanvas.statsUsed[3]), 86 + this.panelSlide, 24, 3);
         }
      }

      // The cursor appears only when the panel is fully open, at 99 + 19 × index, with its frame
      // row chosen by tick × 20.
      if (this.panelSlide == panelWidth) {
         short cursorSrcX = Resources.imageRects[Resources.imageIndex[31][tick] << 2];
         switch(GameCanvas.eventPage) {
         case 1:
            Resources.drawRegion(g, 99 + GameCanvas.cursor * 19, 0, cursorSrcX, tick * 20, 20, 20, Resources.iconImages[0]);
            break;
         case 2:
            Resources.drawRegion(g, 99 + GameCanvas.selectedStat * 19, 0, cursorSrcX, tick * 20, 20, 20, Resources.iconImages[0]);
         }
      }

      g.setClip(0, 0, 240, 320);
   }

   /**
    * Sets the shared effectX and effectY for drawEffect, mirrored by facing.
    */
   private final void computeDrawPos(int offset) {
      switch(this.facing) {
      case 0:
         effectX = GameCanvas.toScreenX(this.x) + 38 - 30;
         break;
      default:
         effectX = GameCanvas.toScreenX(this.x) + 10;
      }

      effectY = this.baseY + this.y + offset + 7;
   }

   /**
    * Maps attack states 3 and 9 to 12 onto slashFrames rows. An entry of -1 leaves lastState, the
    * overlay paintSprite draws, as it was.
    */
   public final void setSubFrame() {
      byte table;
      switch(this.state) {
      case 3:
         table = 4;
         break;
      case 9:
         table = 0;
         break;
      case 10:
         table = 1;
         break;
      case 11:
         table = 2;
         break;
      case 12:
         table = 3;
         break;
      default:
         table = -1;
      }

      // Example: state 10 reads row 1 at the current hitIndex.
      if (table != -1 && Resources.slashFrames[table][this.hitIndex] != -1) {
         this.lastState = Resources.slashFrames[table][this.hitIndex];
      }

   }

   /**
    * For facing 0 the label x is mirrored around the sprite, using the same offset less 15.
    */
   private void drawLabel(Graphics g) {
      int labelX;
      switch(this.facing) {
      case 0:
         labelX = GameCanvas.toScreenX(this.x) + 38 - Resources.labelOffset[0] - 15;
         break;
      default:
         labelX = GameCanvas.toScreenX(this.x) + Resources.labelOffset[0];
      }

      Resources.drawTile(g, 0, labelX, this.baseY + this.y + Resources.labelOffset[1] + Resources.screenOffsetY, this.facing, 7, Resources.effectImage);
   }

   /**
    * Draw order is shadow, then aura in state 8, then body, slash overlay, held item and hit
    * effect, so each layer covers the previous one.
    */
   public void paintSprite(Graphics g) {
      if (this.visible) {
         this.drawShadow(g, GameCanvas.toScreenX(this.x) + Resources.shadowRects[this.kind][0], this.baseY + Resources.screenOffsetY + Resources.shadowRects[this.kind][1], Resources.shadowRects[this.kind][2], Resources.shadowRects[this.kind][3]);
         if (this.state == 8) {
            Resources.drawAura(g, this.auraFrame, this.x, this.baseY + this.y, 1);
         }

         Resources.drawSprite(g, this.kind, this.frameIndex, this.x, this.y + this.baseY, this.facing);
         if (this.lastState != -1) {
            Resources.drawOverlay(g, this.lastState, this.x, this.baseY + this.y, this.facing);
         }

         switch(this.state) {
         case 0:
         case 1:
         case 2:
         case 3:
            // Frame 9 hides the held item. On frame 1 of the item shot, a label is also drawn.
            if (this.holdingItem && this.frameIndex != 9) {
               Resources.drawItem(g, this.itemType, this.itemFrame, this.x, this.y + this.baseY, this.facing);
               if (this.state == 2 && this.hitIndex == 1) {
                  this.drawLabel(g);
               }
            }
         }

         // The effect position is refreshed every frame in state 4 but only while effectIndex is 0
         // in state 5, so later fall effect frames stay where they started.
         if (this.state == 4 || this.state == 5 && this.effectIndex == 0) {
            this.computeDrawPos(Resources.screenOffsetY);
         }

         if (this.effectIndex != -1) {
            this.drawEffect(g, effectX, effectY, this.effectIndex, this.facing);
         }

      }
   }
}
