package ACT_1;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
   @Test
   void introPlaysItsWaveThenLevelOneStarts() {
      GameCanvas canvas = Emu.start(0);
      assertEquals(0, GameCanvas.mainMode);
      boolean waved = false;
      int ticks = 0;
      while (GameCanvas.levelIndex == 0 && ticks++ < 400) {
         canvas.tick();
         waved |= GameCanvas.anchorStep != 10;
         Emu.paint(canvas);
      }
      assertTrue(waved);
      assertEquals(1, GameCanvas.levelIndex);
      System.out.println("intro ticks " + ticks);
   }
}
