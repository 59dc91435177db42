package ACT_1;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the game's canvas, shows it and starts its game thread.
 */
public class Start extends MIDlet {
   static GameCanvas gameCanvas;

   protected void startApp() {
      if (gameCanvas == null) {
         gameCanvas = new GameCanvas();
         new Thread(gameCanvas).start();
      }
      Display.getDisplay(this).setCurrent(gameCanvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      gameCanvas.running = false;
   }
}
