package unnamed;

/**
 * The help text; the left soft key goes back to the menu.
 */
public class HelpScreen extends Screen
{
	public static HelpScreen instance;

	public HelpScreen ()
	{
		instance = this;
	}

	void enter ()
	{
		startText (game.strings[7], area (game.panelMain, 10));
	}

	void update ()
	{
		drawFrame (game.strings[4]);
		drawScrolled (game.strings[7], area (game.panelMain, 10));
		game.drawChoices (1, -2, false, game.frame);
		key ();
	}

	public void handleLeftSoft ()
	{
		screens.showScreen (5, true);
	}
}
