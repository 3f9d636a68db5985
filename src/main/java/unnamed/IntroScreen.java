package unnamed;

/**
 * The intro text; any key goes on to the menu.
 */
public class IntroScreen extends Screen
{
	void enter ()
	{
		startText (game.strings[6], area (game.panelMain, 10));
	}

	void update ()
	{
		drawFrame (null);
		drawScrolled (game.strings[6], area (game.panelMain, 10));
		if (key () != 0)
			screens.showScreen (5, true);
	}
}
