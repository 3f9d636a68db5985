package unnamed;

/**
 * Picks one of the languages of CMidlet.languages before any strings are loaded.
 */
public class LoadingScreen extends Screen
{
	void update ()
	{
		drawFrame (null);
		String[] rows = languageRows ();
		int k = key ();
		game.selectedRow = drawRows (rows, game.selectedRow, k);
		game.drawDialog ("OK", null, false, game.frame);
		if (k == FIRE)
		{
			setLanguage (rows[game.selectedRow]);
			screens.showScreen (3, true);
		}
	}
}
