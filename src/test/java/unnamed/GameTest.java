/*
 * Starts the MIDlet headless in MicroEmulator once for the whole class and drives it from the test
 * thread: key events go straight into the canvas handlers, and tests poll shared state such as the
 * current screen, hoverIndex or scrollLine until the frame loop has caught up. Tests that call
 * tick, updateKeys or drawing methods themselves hold the canvas lock, which the loop takes around
 * tick and paint, so no frame runs in between. Each test starts on the screen the one before left,
 * which is why the name order matters.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import main.CMidlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The MIDlet as MicroEmulator starts it on the 240x320 device, driven through its keys and
 * commands while its frame loop runs. The tests run in name order and the last one exits.
 */
@FixMethodOrder (MethodSorters.NAME_ASCENDING)
public class GameTest
{
	static GameCanvas canvas;
	static GameState game;
	static ScreenManager screens;

	// options: more of MicroEmulator's options, each followed by a space
	static void start (String options) throws Exception
	{
		// the arguments are one string split at spaces, so no option value may hold a space; the
		// MIDlet class comes last.
		Headless.main (("--device device/240x320.xml --rms memory --appclassloader system " + options + "main.CMidlet").split (" "));
		// the canvas must exist and init be past step 2 before its game and screen manager are
		// taken.
		waitUntil (() -> GameCanvas.getInstance () != null && GameCanvas.initStep > 2);
		canvas = GameCanvas.getInstance ();
		game = canvas.game;
		screens = canvas.screens;
	}

	static void waitUntil (BooleanSupplier condition) throws InterruptedException
	{
		// polls at most 100 times 50 ms, about five seconds, then asserts once more, so a
		// condition that never holds fails instead of hanging.
		for (int i = 0; i < 100 && !condition.getAsBoolean (); i++)
			Thread.sleep (50);
		assertTrue (condition.getAsBoolean ());
	}

	static void press (int keyCode)
	{
		// both handlers run here on the test thread; the key is then taken by the loop's next
		// updateKeys, while the soft keys -6 and -7 become commands at once inside keyPressed.
		canvas.keyPressed (keyCode);
		canvas.keyReleased (keyCode);
	}

	static void action (int gameAction)
	{
		// the device's key code for the action, which keyBit turns back into the action's bit.
		press (canvas.getKeyCode (gameAction));
	}

	static void open (int row, int screen) throws InterruptedException
	{
		// row moves only work from the menu, screen 5.
		waitUntil (() -> screens.getCurrentScreen () == 5);
		// one DOWN per frame, waiting for each move: two presses within a frame set the same bit
		// once and move only one row.
		while (game.hoverIndex != row)
		{
			int hover = game.hoverIndex;
			action (Canvas.DOWN);
			waitUntil (() -> game.hoverIndex != hover);
		}
		action (Canvas.FIRE);
		// a negative screen waits for nothing, as for Exit, after which no screen follows.
		waitUntil (() -> screen < 0 || screens.getCurrentScreen () == screen);
	}

	static int pixel (Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB (rgb, 0, 1, x, y, 1, 1);
		// alpha dropped so colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	// a pixel that is neither black nor the panel greys
	static boolean hasText (Image image, int x, int y, int w, int h)
	{
		for (int j = y; j < y + h; j++)
			for (int i = x; i < x + w; i++)
				if (pixel (image, i, j) > 0xb0b0b0)
					return true;
		return false;
	}

	static Image paint ()
	{
		Image image = Image.createImage (240, 320);
		// paints on the test thread into an image of the display's size; paint takes the canvas
		// lock.
		canvas.paint (image.getGraphics ());
		return image;
	}

	static void resize (int width) throws Exception
	{
		// narrows the emulated display in place and reports sizeChanged, as a turn of the device
		// would.
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice ().getDeviceDisplay ();
		display.getDisplayRectangle ().width = width;
		display.getDisplayPaintable ().width = width;
		MIDletBridge.getMIDletAccess ().getDisplayAccess ().sizeChanged ();
	}

	@BeforeClass
	public static void startMidlet () throws Exception
	{
		// no extra options, so the device, the memory store and main.CMidlet only.
		start ("");
	}

	@Test
	public void a1LoadingThenSplash () throws Exception
	{
		// the lock keeps the loop from moving init on while the loading frame is checked: black
		// corner, bright pixels near the centre.
		synchronized (canvas)
		{
			assertTrue (GameCanvas.initStep < 25);
			Image image = paint ();
			assertEquals (0, pixel (image, 5, 5));
			assertTrue (hasText (image, 80, 150, 80, 20));
		}
		// once running, the first screen is 0 and the English strings are loaded.
		waitUntil (() -> GameCanvas.running);
		assertEquals (0, screens.getCurrentScreen ());
		assertEquals ("Levels", game.strings[2]);
		waitUntil (() -> pixel (paint (), 5, 5) == 0x203050);
	}

	@Test
	public void b2Rotation () throws Exception
	{
		// at 176 wide the canvas reports state 1 and draws a black screen with text instead of the
		// game.
		resize (176);
		waitUntil (() -> canvas.orientationState == 1);
		assertTrue (GameCanvas.wrongOrientation);
		Image image = paint ();
		assertEquals (0, pixel (image, 5, 5));
		assertTrue (hasText (image, 0, 140, 240, 40));
		// sent on the change only
		canvas.orientationState = 0;
		// 200 ms spans several 50 ms frames; the state staying 0 shows it is not set again each
		// frame.
		Thread.sleep (200);
		assertEquals (0, canvas.orientationState);
		// back at 240 the state becomes 2 and the game frame is drawn again.
		resize (240);
		waitUntil (() -> canvas.orientationState == 2);
		assertFalse (GameCanvas.wrongOrientation);
		waitUntil (() -> pixel (paint (), 5, 5) != 0);
	}

	@Test
	public void c3FlowToMenu () throws Exception
	{
		// any key leaves screen 3 for the menu; digit 5 counts like the others.
		waitUntil (() -> screens.getCurrentScreen () == 3);
		press (Canvas.KEY_NUM5);
		waitUntil (() -> screens.getCurrentScreen () == 5);
		// the splash and the panels' sheet
		assertEquals (2, game.resources.sheets.size ());
	}

	@Test
	public void d4OneKeyAFrameLastTestedWins () throws Exception
	{
		synchronized (canvas)
		{
			// DOWN and FIRE pressed and digit 4 released in one frame: only FIRE (8) reaches
			// input, and digit 4 arrives as its bit number 20, 16 + 4.
			canvas.keyPressed (canvas.getKeyCode (Canvas.DOWN));
			canvas.keyPressed (canvas.getKeyCode (Canvas.FIRE));
			canvas.keyReleased (Canvas.KEY_NUM4);
			// the second frame finds nothing, since updateKeys cleared the bits it took.
			for (int frame = 0; frame < 2; frame++)
			{
				canvas.updateKeys ();
				canvas.handleInput ();
				canvas.handleReleasedKeys ();
				assertEquals (frame == 0 ? 8 : 0, game.input.pressed);
				assertEquals (frame == 0 ? 20 : 0, game.input.released);
				game.input.clear ();
			}
		}
	}

	@Test
	public void d5CommandsClearInput () throws Exception
	{
		synchronized (canvas)
		{
			// showing again (command 1), startApp while running (command 4) and the right soft key
			// (command 2) each drop the pending key.
			game.input.pressed = 6;
			canvas.hideNotify ();
			canvas.showNotify ();
			assertEquals (0, game.input.pressed);
			game.input.pressed = 6;
			MIDletBridge.getMIDletAccess ().startApp ();
			assertEquals (0, game.input.pressed);
			// the right soft key away from the options
			game.input.pressed = 6;
			press (-7);
			assertEquals (0, game.input.pressed);
			assertEquals (5, screens.getCurrentScreen ());
		}
	}

	@Test
	public void e6Menu () throws Exception
	{
		// right soft key back from the options, then row 0 and the left soft key open Levels,
		// screen 6, and again go back.
		open (1, 9);
		press (-7);
		waitUntil (() -> screens.getCurrentScreen () == 5);
		action (Canvas.UP);
		waitUntil (() -> game.hoverIndex == 0);
		press (-6);
		waitUntil (() -> screens.getCurrentScreen () == 6);
		press (-6);
		waitUntil (() -> screens.getCurrentScreen () == 5);
	}

	@Test
	public void f7LevelMarkersAndScroll () throws Exception
	{
		open (0, 6);
		// þ marks a tip whose flag bit is set, so item 0 has none.
		assertEquals (-1, game.pageMarkers.indexOf ('þ'));
		action (Canvas.RIGHT);
		waitUntil (() -> game.selectedIndex == 1);
		// flags 5: tips 0 and 2
		assertTrue (game.pageMarkers.startsWith ("þ\n\nÿ\n\nþ"));
		// the text scrolls by itself as frames pass.
		waitUntil (() -> game.fontRegular.scrollLine > 0);
		press (-6);
	}

	@Test
	public void g8OptionsLanguage () throws Exception
	{
		// row 1 gives language 2 and its Italian strings.
		open (1, 9);
		action (Canvas.DOWN);
		waitUntil (() -> game.selectedRow == 1);
		// asserted right away, so the left soft key applies the language within press itself.
		press (-6);
		assertEquals (2, GameCanvas.language);
		assertEquals ("Opzioni", game.strings[3]);
		action (Canvas.UP);
		waitUntil (() -> game.selectedRow == 0);
		// FIRE waits for the next frame, hence the wait.
		action (Canvas.FIRE);
		waitUntil (() -> "Options".equals (game.strings[3]));
		press (-7);
		waitUntil (() -> screens.getCurrentScreen () == 5);
	}

	@Test
	public void h9HelpScrolls () throws Exception
	{
		// Help is row 2, screen 10.
		open (2, 10);
		waitUntil (() -> game.fontRegular.scrollLine > 0);
		press (-6);
		waitUntil (() -> screens.getCurrentScreen () == 5);
	}

	@Test
	public void i1LanguageOfInitStep4 () throws Exception
	{
		// each tag, alone in the Languages vector, with the language number and the string 2 it
		// must give.
		String[][] tags = { { "en-GB", "1", "Levels" }, { "it-IT", "2", "Livelli" }, { "es-ES", "3", "Niveles" },
				{ "de-DE", "4", "Level" }, { "fr-FR", "5", "Niveaux" } };
		synchronized (canvas)
		{
			Vector languages = new Vector ();
			CMidlet.getInstance ().languages = languages;
			for (int i = 0; i < tags.length; i++)
			{
				languages.removeAllElements ();
				languages.addElement (tags[i][0]);
				// initStep 3 and one tick rerun the language step of init.
				GameCanvas.initStep = 3;
				canvas.tick ();
				assertEquals (Integer.parseInt (tags[i][1]), GameCanvas.language);
				assertEquals (tags[i][2], game.strings[2]);
			}
			// an unknown tag loads no strings and keeps language 5 from the fr-FR round.
			languages.setElementAt ("xx-XX", 0);
			game.strings = null;
			GameCanvas.initStep = 3;
			canvas.tick ();
			assertNull (game.strings);
			assertEquals (5, GameCanvas.language);
			// with no Languages property English is chosen.
			CMidlet.getInstance ().languages = null;
			GameCanvas.initStep = 3;
			canvas.tick ();
			assertEquals ("Levels", game.strings[2]);
			GameCanvas.language = 1;
			GameCanvas.initStep = GameCanvas.MAX_INIT_STEPS + 1;
		}
	}

	@Test
	public void i2SoftKeyLabels () throws Exception
	{
		synchronized (canvas)
		{
			Image image = Image.createImage (240, 300);
			game.frame.fillRect (0, 0, 240, 300, 0x808080, true);
			// with right -2 only the left label is drawn, on a black bottom bar that leaves the
			// right corner grey.
			game.drawChoices (0, -2, false, game.frame);
			game.frame.drawTo (image.getGraphics ());
			assertEquals (0, pixel (image, 0, 299));
			assertTrue (hasText (image, 0, 280, 60, 20));
			assertEquals (0x808080, pixel (image, 239, 299));
			game.frame.fillRect (0, 0, 240, 300, 0x808080, true);
			// a dialog with only a right label has text at the right and none at the left.
			game.drawDialog (null, "OK", false, game.frame);
			game.frame.drawTo (image.getGraphics ());
			assertTrue (hasText (image, 200, 280, 40, 20));
			assertFalse (hasText (image, 0, 280, 60, 20));
		}
	}

	@Test
	public void i3TipsPages () throws Exception
	{
		synchronized (canvas)
		{
			// item 3's flags are 2730, bits 1, 3, 5, 7, 9 and 11 set, so every second tip is
			// marked.
			game.selectedIndex = 3;
			game.buildPages ();
			// both wrapped as drawn, so each non-empty marker line sits on the first line of a
			// tip, strings 64 on, at the top or after a blank line.
			Vector text = game.fontRegular.wrap (game.pageText, game.panelFooter.width);
			Vector marks = game.fontRegular.wrap (game.pageMarkers, 240);
			int tip = 0;
			for (int i = 0; i < marks.size (); i++)
				if (!"".equals (marks.elementAt (i)))
				{
					assertTrue (game.strings[64 + tip].startsWith ((String) text.elementAt (i)));
					assertEquals ((2730 & 1 << tip) == 0 ? "ÿ" : "þ", marks.elementAt (i));
					assertTrue (i == 0 || "".equals (text.elementAt (i - 1)));
					tip++;
				}
			// twelve tips an item.
			assertEquals (12, tip);
		}
	}

	@Test
	public void i4TextScrollsAndStartsOver () throws Exception
	{
		synchronized (canvas)
		{
			DrawArea area = Screen.area (game.panelMain, 10);
			// two lines high, so the help text has lines to scroll.
			area.height = game.fontRegular.lineHeight (0) * 2;
			game.fontRegular.reset ();
			game.startScroll (game.strings[7], area, 0);
			int last = game.totalLines;
			assertTrue (last > 1);
			// 999 ms is below frameDelay 1000, so no step yet.
			game.updateScroll (999);
			assertEquals (0, game.fontRegular.scrollLine);
			for (int line = 1; line <= last; line++)
			{
				game.updateScroll (line == 1 ? 1 : 1000);
				assertEquals (line, game.fontRegular.scrollLine);
			}
			// past the last line it starts over at 0 and stays there one extra step before moving
			// on.
			game.updateScroll (1000);
			assertEquals (0, game.fontRegular.scrollLine);
			game.updateScroll (1000);
			assertEquals (0, game.fontRegular.scrollLine);
			game.updateScroll (1000);
			assertEquals (1, game.fontRegular.scrollLine);
			game.resetScroll ();
		}
	}

	@Test
	public void j1DrawPanel () throws Exception
	{
		synchronized (canvas)
		{
			SpriteSheet ui = game.resources.getSheet (ResourceManager.UI, 8, 6);
			int[] p = game.frame.pixels;
			Rect r = new Rect ();
			// a 100 by 60 panel at 20,20 on white.
			ScreenManager.place (r, 20, 20, 100, 60);
			game.frame.fillRect (0, 0, 240, 300, 0xffffff, true);
			game.drawPanel (ui, r);
			// the corner and the far bottom-right are light grey, the left edge dark grey, the
			// inside black and the column just past the right edge still white.
			assertEquals (0xffb0b0b0, p[20 * 240 + 20]);
			assertEquals (0xffb0b0b0, p[75 * 240 + 119]);
			assertEquals (0xff606060, p[50 * 240 + 20]);
			assertEquals (0xff000000, p[50 * 240 + 70]);
			assertEquals (0xffffffff, p[50 * 240 + 120]);
			// a 7-high rect gets the strip instead: rows 191 to 198 across the full width,
			// whatever its x and y.
			r.height = 7;
			game.drawPanel (ui, r);
			assertEquals (0xff606060, p[191 * 240]);
			assertEquals (0xff606060, p[198 * 240 + 239]);
			assertEquals (0xffffffff, p[199 * 240]);
		}
	}

	@Test
	public void z9ExitEndsTheMidlet () throws Exception
	{
		// row 3 is Exit; the MIDlet then clears its frame and sheets and the emulator drops it.
		open (3, -1);
		waitUntil (() -> game.frame == null);
		assertFalse (GameCanvas.running);
		assertTrue (game.resources.sheets.isEmpty ());
		waitUntil (() -> MIDletBridge.getCurrentMIDlet () != CMidlet.getInstance ());
	}
}
