package unnamed;

/**
 * The language of the texts; the right soft key goes back to the menu.
 */
public class OptionsScreen extends Screen
{
	public static OptionsScreen instance;

	public OptionsScreen ()
	{
		instance = this;
	}

	void update ()
	{
		drawFrame (game.strings[9]);
		int k = key ();
		game.selectedRow = drawRows (languageRows (), game.selectedRow, k);
		game.drawChoices (0, 1, false, game.frame);
		if (k == FIRE)
			handleLeftSoft ();
	}

	public void handleLeftSoft ()
	{
		setLanguage (languageRows ()[game.selectedRow]);
	}
}
