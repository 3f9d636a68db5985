/*
 * Writes a temporary JAD whose Languages property has two tags and starts the game with it through
 * GameTest. It then drives the screens by key actions: it waits for screen 2, moves down to row 1
 * and fires, and checks that screen 3 shows Italian text under language 2. A last FIRE leads on to
 * screen 5.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import main.CMidlet;

import org.junit.Test;

/**
 * Started with a JAD whose Languages lists two tags: the language rows come between the splash and
 * the intro.
 */
public class LanguagesTest
{
	@Test
	public void pickedLanguageBringsItsText () throws Exception
	{
		File jad = File.createTempFile ("languages", ".jad");
		FileWriter out = new FileWriter (jad);
		out.write ("Languages: en-GB, it-IT\n");
		out.close ();
		GameTest.start ("--propertiesjad " + jad.getPath () + " ");
		assertEquals (2, CMidlet.getInstance ().languages.size ());
		GameTest.waitUntil (() -> GameTest.screens.getCurrentScreen () == 2);
		// No strings are loaded yet while the language rows are shown.
		assertNull (GameTest.game.strings);
		GameTest.action (Canvas.DOWN);
		GameTest.waitUntil (() -> GameTest.game.selectedRow == 1);
		GameTest.action (Canvas.FIRE);
		GameTest.waitUntil (() -> GameTest.screens.getCurrentScreen () == 3);
		// Selected row 1 yields language 2.
		assertEquals (2, GameCanvas.language);
		assertTrue (GameTest.game.strings[6].startsWith ("Benvenuto"));
		GameTest.action (Canvas.FIRE);
		GameTest.waitUntil (() -> GameTest.screens.getCurrentScreen () == 5);
	}
}
