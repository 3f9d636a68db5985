package unnamed;

/**
 * Holds the screens by id, lays out the game's panels and runs the current screen.
 */
public class ScreenManager
{
	GameState game;
	Screen[] screens;
	int current = -1;
	int previous = -1;

	public void setup (int count, GameState game)
	{
		this.game = game;
		screens = new Screen[count];
		place (game.panelHeader, 0, 0, 240, 36);
		place (game.panelMain, 0, 36, 240, 152);
		// shorter than a corner: drawn as the strip above the footer
		place (game.panelInfo, 0, 188, 240, 4);
		place (game.panelFooter, 8, 201, 204, 76);
	}

	static void place (Rect r, int x, int y, int width, int height)
	{
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
	}

	public void addScreen (int id, Screen screen, Object data)
	{
		screen.game = game;
		screen.screens = this;
		screens[id] = screen;
	}

	// restart runs the screen's enter
	public void showScreen (int id, boolean restart)
	{
		previous = current;
		current = id;
		game.input.clear ();
		if (restart)
			screens[id].enter ();
	}

	public int getCurrentScreen ()
	{
		return current;
	}

	public void update ()
	{
		screens[current].update ();
	}

	public void pressKey (int key)
	{
		game.input.pressed = key;
	}

	public void keyReleased (int key)
	{
		game.input.released = key;
	}

	public void back ()
	{
		showScreen (previous, true);
	}
}
