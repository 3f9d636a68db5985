/*
 * Draws the four menu rows in GameState.hoverIndex, moved by UP and DOWN; FIRE and the left soft
 * key both open the highlighted row, and the last row ends the MIDlet through command 3.
 */
package unnamed;

/**
 * Levels, Options, Help and Exit.
 */
public class MenuScreen extends Screen
{
	public static MenuScreen instance;

	// the screens of the rows before Exit
	static final int[] OPEN = { 6, 9, 10 };

	public MenuScreen ()
	{
		instance = this;
	}

	void update ()
	{
		drawFrame (null);
		int k = key ();
		String[] rows = { game.strings[2], game.strings[3], game.strings[4], game.strings[5] };
		game.hoverIndex = drawRows (rows, game.hoverIndex, k);
		game.drawChoices (0, -2, false, game.frame);
		if (k == FIRE)
			handleLeftSoft ();
	}

	public void handleLeftSoft ()
	{
		// rows 0 to 2 index OPEN, e.g. row 1 opens screen 9; row 3 is past it and exits.
		if (game.hoverIndex < OPEN.length)
			screens.showScreen (OPEN[game.hoverIndex], true);
		else
			GameCanvas.getInstance ().handleCommand (3);
	}
}
