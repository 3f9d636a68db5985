package unnamed;

/**
 * One item of the flags data and its tips, each marked as its flag bit says; LEFT and RIGHT step
 * through the items.
 */
public class LevelScreen extends Screen
{
	public static LevelScreen instance;

	public LevelScreen ()
	{
		instance = this;
	}

	void enter ()
	{
		game.buildPages ();
		startText (game.pageText, area (game.panelFooter, 0));
	}

	void update ()
	{
		int k = key ();
		if (k == LEFT || k == RIGHT)
		{
			int count = game.resources.getItemCount ();
			game.selectedIndex = (game.selectedIndex + (k == LEFT ? count - 1 : 1)) % count;
			enter ();
		}
		drawFrame (game.strings[8] + " " + (game.selectedIndex + 1));
		game.drawPanel (game.resources.getSheet (ResourceManager.UI, 8, 6), game.panelInfo);
		DrawArea area = area (game.panelFooter, 0);
		drawScrolled (game.pageText, area);
		area.x += area.width + 4;
		area.width = game.screenWidth - area.x;
		game.fontRegular.drawText (game.pageMarkers, 0, 0, 0, GameState.ALIGN_LEFT, area, game.frame);
		game.drawChoices (1, -2, false, game.frame);
	}

	public void handleLeftSoft ()
	{
		screens.showScreen (5, true);
	}
}
