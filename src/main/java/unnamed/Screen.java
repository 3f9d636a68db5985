package unnamed;

import java.util.Vector;

import main.CMidlet;

/**
 * A screen of the game: what ScreenManager calls, and the drawing, rows, scrolled text and language
 * choice that the screens share.
 */
public abstract class Screen
{
	static final int UP = 1;
	static final int LEFT = 2;
	static final int RIGHT = 5;
	static final int DOWN = 6;
	static final int FIRE = 8;

	// the tags of GameCanvas.init step 4, in the order of GameCanvas.language, and their strings
	static final String[] TAGS = { "en-GB", "it-IT", "es-ES", "de-DE", "fr-FR" };
	static final int[] STRINGS = { 2048, 2051, 2052, 2050, 2049 };

	GameState game;
	ScreenManager screens;

	void enter ()
	{
	}

	abstract void update ();

	// takes the key pressed since the last update
	int key ()
	{
		int k = game.input.pressed;
		game.input.pressed = 0;
		return k;
	}

	// clears the frame, then draws the header with the title and the main panel
	void drawFrame (String title)
	{
		SpriteSheet ui = game.resources.getSheet (ResourceManager.UI, 8, 6);
		game.frame.fillRect (0, 0, game.screenWidth, game.screenHeight, 0, true);
		game.drawPanel (ui, game.panelHeader);
		game.drawPanel (ui, game.panelMain);
		if (title != null)
			game.fontBold.drawText (title, 0, 0, 0, GameState.ALIGN_LEFT, area (game.panelHeader, 10), game.frame);
	}

	static DrawArea area (Rect r, int margin)
	{
		DrawArea area = new DrawArea ();
		area.x = r.x + margin;
		area.y = r.y + margin;
		area.width = r.width - 2 * margin;
		area.height = r.height - 2 * margin;
		return area;
	}

	// moves row by UP and DOWN, draws the rows in the main panel and returns the row
	int drawRows (String[] rows, int row, int key)
	{
		if (key == UP)
			row = (row + rows.length - 1) % rows.length;
		if (key == DOWN)
			row = (row + 1) % rows.length;
		DrawArea area = area (game.panelMain, 10);
		int h = game.fontBold.lineHeight (4);
		for (int n = 0; n < rows.length; n++)
		{
			if (n == row)
				game.frame.fillRect (area.x, area.y + n * h, area.width, h, 0x505050, true);
			game.fontBold.drawText (rows[n], 4, n * h + 2, 0, GameState.ALIGN_LEFT, area, game.frame);
		}
		return row;
	}

	void startText (String text, DrawArea area)
	{
		game.fontRegular.reset ();
		game.startScroll (text, area, 0);
	}

	void drawScrolled (String text, DrawArea area)
	{
		game.updateScroll (Timing.elapsed);
		game.fontRegular.drawText (text, 0, 0, 0, GameState.ALIGN_LEFT, area, game.frame);
	}

	// CMidlet.languages, else the five tags
	static String[] languageRows ()
	{
		Vector languages = CMidlet.getInstance ().languages;
		if (languages == null)
			return TAGS;
		String[] rows = new String[languages.size ()];
		languages.copyInto (rows);
		return rows;
	}

	// sets the language and loads its strings as init step 4 does for a single tag
	void setLanguage (String tag)
	{
		for (int n = 0; n < TAGS.length; n++)
			if (TAGS[n].equals (tag))
			{
				GameCanvas.language = n + 1;
				game.stringCount = game.fontRegular.getStringCount (STRINGS[n]);
				game.strings = new String[game.stringCount];
				game.fontRegular.loadStrings (STRINGS[n], game.strings);
			}
	}
}
