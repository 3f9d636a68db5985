package unnamed;

/**
 * The splash image for two seconds or until a key, then the language rows if there are several
 * languages, else the intro.
 */
public class SplashScreen extends Screen
{
	int time;

	void enter ()
	{
		time = 0;
	}

	void update ()
	{
		game.resources.getSheet (ResourceManager.SPLASH, 1, 1).draw (game.frame, 0, 0, 0, 0, 0);
		time += Timing.elapsed;
		if (key () != 0 || time >= 2000)
			screens.showScreen (screens.screens[2] != null ? 2 : 3, true);
	}
}
