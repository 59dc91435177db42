/*
 * Runs the game with no window: a static block installs a MicroEmulator J2SE device before any
 * lcdui class is used, and the helpers then build games, place enemies, advance ticks and send
 * keys by hand. Painting draws into an off-screen 240×320 image so the tests can read pixels back.
 * The helpers read and write the GameCanvas static pools, so whatever one helper sets stays in
 * place until the next game is built.
 */
package ACT_1;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the game headless: a MicroEmulator device with no window, and the canvas ticked and keyed
 * by hand.
 */
final class Emu {
   static {
      // The context gives the device a display component with no UI, J2SE input, display and
      // fonts, and loads resources from the test classpath.
      EmulatorContext context = new EmulatorContext() {
         final DisplayComponent display = new NoUiDisplayComponent();
         final InputMethod input = new J2SEInputMethod();
         // The device display is handed the context itself.
         final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
         final FontManager fonts = new J2SEFontManager();

         public DisplayComponent getDisplayComponent() {
            return display;
         }

         public InputMethod getDeviceInputMethod() {
            return input;
         }

         public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
         }

         public FontManager getDeviceFontManager() {
            return fonts;
         }

         public InputStream getResourceAsStream(String name) {
            return Emu.class.getResourceAsStream(name);
         }

         public boolean platformRequest(String url) {
            // Refuses every platform request, so a test can never leave the game.
            return false;
         }
      };
      J2SEDevice device = new J2SEDevice();
      device.init(context);
      // The device is registered globally so that Display, Image and fonts created later resolve
      // to it.
      DeviceFactory.setDevice(device);
   }

   // A new game at the given level, as the key after a level clear loads it.
   static GameCanvas start(int level) {
      GameCanvas canvas = new GameCanvas();
      // Level 0 is left as the intro, which new GameCanvas() shows; any other level is loaded
      // straight away.
      if (level > 0) {
         GameCanvas.loadLevel(level);
      }
      return canvas;
   }

   // Level play with the player landed at x, baseY and every pool emptied.
   static GameCanvas level(int level, int x, int baseY) {
      GameCanvas canvas = start(level);
      // The ticks run before the pools are emptied, so anything the level spawned during them is
      // cleared as well.
      ticks(canvas, 12);
      for (int i = 0; i < GameCanvas.enemies.length; ++i) {
         GameCanvas.enemies[i].state = -1;
      }
      for (int i = 0; i < GameCanvas.hazards.length; ++i) {
         GameCanvas.hazards[i].state = -1;
      }
      for (int i = 0; i < GameCanvas.items.length; ++i) {
         GameCanvas.items[i].state = -1;
      }
      GameCanvas.player.x = x;
      GameCanvas.player.baseY = baseY;
      return canvas;
   }

   // An enemy standing idle at x, baseY, facing the player on its left.
   static Actor enemy(int slot, int kind, int x, int baseY, int mode, int health) {
      // Reuses the pool slot: the enemy is placed on the ground (y 0) with the given health, and
      // maxHealth is set to match so it starts full.
      Actor enemy = GameCanvas.enemies[slot];
      enemy.initialize(slot, x, 0, baseY, kind, 0);
      enemy.setup(0, 0, health, 0, 0, 0, 0, 0, 0, 0, 0);
      enemy.mode = mode;
      enemy.maxHealth = health;
      // With −1 there is no drop; a test that wants one sets projectileType afterwards.
      enemy.projectileType = -1;
      return enemy;
   }

   static void ticks(GameCanvas canvas, int n) {
      for (int i = 0; i < n; ++i) {
         canvas.tick();
      }
   }

   static void press(GameCanvas canvas, int digit) {
      // The key code is KEY_NUM0 plus the digit, so 5 gives 53 and 4 gives 52.
      canvas.keyPressed(Canvas.KEY_NUM0 + digit);
   }

   // Presses a digit for one tick.
   static void tap(GameCanvas canvas, int digit) {
      press(canvas, digit);
      // The key is released before the tick, so the tick sees one latched press and the key is not
      // held into later ticks.
      canvas.keyReleased(Canvas.KEY_NUM0 + digit);
      canvas.tick();
   }

   static Image paint(GameCanvas canvas) {
      Image image = Image.createImage(240, 320);
      canvas.paint(image.getGraphics());
      return image;
   }

   static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      // Reads a single pixel; the mask removes the alpha byte.
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xffffff;
   }
}
