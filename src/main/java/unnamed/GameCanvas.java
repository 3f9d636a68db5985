/*
 * Runs the game from one canvas. Each tick first checks that the display is 240 pixels wide. It
 * then either runs the next step of a staged start-up or, once every step is done, updates the
 * screens and turns polled key states into at most one press and one release for the
 * ScreenManager. Start-up builds the GameState, the ScreenManager and its screens over successive
 * ticks, loads the string table for the midlet's language, and at the last step shows screen 0 and
 * clears the loading flag. While the width is wrong, painting shows a rotate prompt and key
 * presses and commands 2 and 5 are ignored. The static running and loading flags are shared by
 * tick, paintScreen and destroy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.CMidlet;

public class GameCanvas extends BaseCanvas
{
	public CMidlet midlet = null;
		
	/**
	 * Null until init steps 1 and 2 create them, so methods that use game or screens must not be
	 * called before those steps.
	 */
	GameState game;
	ScreenManager screens;				
	
	boolean 				dirty;
	/**
	 * running is set only at the last init step and cleared by destroy. loading is set by the
	 * constructor and cleared at that same step. paintScreen draws the loading text while loading,
	 * and the frame only while running.
	 */
	static boolean 			running;
	static boolean 			loading;
	
	/**
	 * Set by tick and paintScreen whenever the width is not 240; only tick clears it.
	 */
	public static  boolean	wrongOrientation;
	
	boolean orientationChanged;
	
	private boolean			inputLocked;
	private boolean			fadeIn;
	
	/**
	 * initStep is raised before init runs, so init sees steps 1 to 26, and tick switches to
	 * updating on the call after step 26.
	 */
	public static int 		MAX_INIT_STEPS = 25;
	public static int		initStep = 0;
	
	public static int		language = 1;//1 english, 2 italian, 3 spanish, 4 german, 5 FRENCH
	
		
	public GameCanvas (CMidlet m)
	{
		super(m);
		midlet = m;
		// Each new canvas overwrites instance, so getInstance returns the most recently
		// constructed one.
		instance = this;
		loading=true;
		dirty = false;
	}
	
	public static GameCanvas instance;
	
	public static GameCanvas getInstance ()
	{
		return instance;
	}

	public void handleCommand(int c)
	{
		switch(c)
		{
		// Commands 1 and 4 drop buffered input and unlock input; onResume does nothing.
		case 1:
		case 4:
			game.input.clear ();
			onResume ();
			
			if(!loading)
			{
			}
			inputLocked = false;
			break;
		case 2:
			// Ignored while the rotate prompt is up.
			if(!wrongOrientation)
				returnToMenu ();
			break;
			
		case 3:
			destroy ();
			break;
		case 5:
			// Passes the left soft key to the screen now shown, using the ids given in init; any
			// other screen ignores it.
			if(!wrongOrientation)
			{
				 switch (screens.getCurrentScreen())
				  {
					  case 5:
						  MenuScreen.instance.handleLeftSoft();
						  break;
					  case 6:
						  LevelScreen.instance.handleLeftSoft();
						  break;
					  case 9:
						  OptionsScreen.instance.handleLeftSoft();
						  break;
					  case 10:
						  HelpScreen.instance.handleLeftSoft();
						  break;
						  
				  }
			}
			break;
		}
		// The base handler runs for every command, after the cases above.
		super.handleCommand(c);
	}
	
	public void destroy ()
	{
		// Cleared first so that updateScreens and paintScreen stop using the frame released below.
		running = false;		
		game.resources.unloadAll (true);		
		if (game.frame != null)
		{
			game.frame.destroy ();
			game.frame = null;
			// The menu is dropped only when a frame existed.
			game.menu = null;
		}
	}

	public void paintScreen(Graphics g)
	{
		// Once latched here, the prompt stays until tick sees width 240 again. The text
		// is centred on 120,160, the middle of a 240x320 screen; a language outside 1 to 5 leaves
		// the screen black with no text.
		if(wrongOrientation || getWidth() != 240)
		{
			wrongOrientation = true;
			g.setColor (0x000000);
			g.fillRect (0, 0, 240, 320);	
			g.setColor (0xffffff);
			
			
			if(GameCanvas.language == 1)
			{
				g.drawString ("Please rotate the screen",120 , 160 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
				g.drawString ("to view this application.",120 , 160, Graphics.HCENTER | Graphics.TOP);
			}else if(GameCanvas.language == 2)
			{
				g.drawString ("Ruotare lo schermo",120 , 160 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
				g.drawString ("per vedere l'applicazione",120 , 160, Graphics.HCENTER | Graphics.TOP);		

			}else if(GameCanvas.language == 3)
			{
				g.drawString ("Por favor gire la pantalla",120 , 160 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
				g.drawString ("para ver esta aplicación",120 , 160, Graphics.HCENTER | Graphics.TOP);	
			}else if(GameCanvas.language == 4)
			{
				g.drawString ("Bitte drehen sie den bildschirm",120 , 160 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
				g.drawString ("um diese anwendung zu betrachten",120 , 160, Graphics.HCENTER | Graphics.TOP);	
			}else if(GameCanvas.language == 5)
			{
				g.drawString ("Veuillez orienter l'écran",120 , 160 - g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
				g.drawString ("pourconsulter cette application",120 , 160, Graphics.HCENTER | Graphics.TOP);
			}
		}else
		{
			if (loading)
			{
				// The loading text covers the 240x300 game area, not the 320 rows the prompt
				// fills.
				g.setColor (0x000000);
				g.fillRect (0, 0, 240, 300);			
				g.setColor (0xffffff);
				g.drawString ("Loading...", 240/2, 300/2, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				// After destroy running stays false, so nothing is drawn.
				if (running)
					game.frame.drawTo (g);
			}
		}
	}

	
	public void init()
	{
		// Only the listed steps do work; the others do nothing, so start-up spans 26 ticks.
		switch(initStep)
		{
		case 1:	
			game = new GameState ();
			game.resources = ResourceManager.getInstance();

			// The same values as GameState's field defaults, which already sized its FrameBuffer
			// in the constructor.
			game.screenWidth = 240;
			game.screenHeight = 300;		
			break;
		case 2:
			game.selectedIndex = game.hoverIndex = 0;			
			
			screens = new ScreenManager ();
			screens.setup(12, game);	
			break;
		case 3:		
				 // Screen 0 is the one step 25 shows first.
				 screens.addScreen (0, new SplashScreen(), null);		
				fadeIn = false;
				inputLocked = false;
			break;
		case 4:
			//if choosen language is not defined
			if(CMidlet.getInstance().languages == null)
			{
				// With no language list, table 2048 is loaded and language keeps its current
				// value.
				game.stringCount 	= game.fontRegular.getStringCount (2048);
				game.strings 		= new String[game.stringCount];
				game.fontRegular.loadStrings (2048, game.strings);
			}else if((CMidlet.getInstance().languages).size() == 1)
			{
				// With exactly one tag, it is mapped to a language number and a string table; the
				// table ids do not follow language order (English 2048, French 2049, German 2050,
				// Italian 2051, Spanish 2052). A tag not listed here loads no strings.
				String lang = (String) CMidlet.getInstance().languages.elementAt(0);
				
				if(lang.equals("en-GB"))
				{
					language = 1;
					game.stringCount 	= game.fontRegular.getStringCount (2048);
					game.strings 		= new String[game.stringCount];			
					game.fontRegular.loadStrings (2048, game.strings);

				}else if(lang.equals("it-IT"))
				{
					language = 2;
					game.stringCount 	= game.fontRegular.getStringCount (2051);
					game.strings 		= new String[game.stringCount];			
					game.fontRegular.loadStrings (2051, game.strings);
				}else if(lang.equals("es-ES"))
				{
					language = 3;
					game.stringCount 	= game.fontRegular.getStringCount (2052);
					game.strings 		= new String[game.stringCount];			
					game.fontRegular.loadStrings (2052, game.strings);
					
				}else if(lang.equals("de-DE"))
				{
					language = 4;
					game.stringCount 	= game.fontRegular.getStringCount (2050);
					game.strings 		= new String[game.stringCount];			
					game.fontRegular.loadStrings (2050, game.strings);
				}else if(lang.equals("fr-FR"))
				{
					language = 5;			
					game.stringCount 	= game.fontRegular.getStringCount (2049);
					game.strings 		= new String[game.stringCount];			
					game.fontRegular.loadStrings (2049, game.strings);
				}
			}else
			{
				// With more than one tag, screen 2 is added instead and no strings are loaded at
				// this step.
				screens.addScreen (2, new LoadingScreen(), null);	
			}
			break;		
		case 15:
			// The ids given here are the ones handleCommand and returnToMenu test.
			screens.addScreen(3, new IntroScreen(), null);	
			screens.addScreen(5, new MenuScreen(), null);	
			screens.addScreen(9, new OptionsScreen(), null);
			break;
		case 18:				
			screens.addScreen(6, new LevelScreen(), null);
			screens.addScreen(10, new HelpScreen(), null);	
			break;			
            
		case 25:
			// Last step: only from here on does running let updateScreens run and paintScreen draw
			// the frame.
			screens.showScreen (0, true);
			loading = false;
			running = true;
			break;
		}
	}

	public void updateScreens()
	{
		if (running)
			screens.update ();		
	}
	
	public void handleKeyPressed (int keyCode)
	{
		screens.pressKey (keyCode);
	}
	
	public void handleKeyReleased (int keyCode)
	{
		screens.keyReleased (keyCode);
	}
	
	public void returnToMenu()
	{
		// Input is cleared on every call; only the options screen steps back.
		game.input.clear ();
		if(screens.getCurrentScreen() == 9)//from the options screen
			screens.back ();
	}
	
	public void onResume ()
	{
	}
	
	public void drawScreen (Graphics g)
	{
		paintScreen (g);
	}
	
	// called every frame: runs one init step per call, then updates the game
	public void tick()
	{
		// A width of exactly 240 is the only accepted orientation.
		int screenW = getWidth();

		
		if(240 != screenW)
		{
			// setOrientationState(1) runs once per change to a wrong width, and
			// setOrientationState(2) once on the return to 240.
			if(!wrongOrientation)
			{
				orientationChanged = true;
				setOrientationState(1);
			}
			wrongOrientation = true;
			orientationChanged = true;
			
		}else
		{
			if(wrongOrientation)
			{
				setOrientationState(2);
			}
			
			wrongOrientation = false;
			orientationChanged = false;
		}

		if(initStep <= MAX_INIT_STEPS)
		{
			initStep++;
			init();
		}else{
				// Order per frame: the screens update, the key states refresh, then one press and
				// one release are dispatched.
				updateScreens ();
				updateKeys ();
				handleInput ();
				handleReleasedKeys ();
		}
	}
	
	public void handleInput ()
	{		
		// just use 1 key at a time (priority)
		if(wrongOrientation)
			return;
		
		// The keys are checked in a fixed order and each hit overwrites gameKey, so the last held
		// key in the list wins. With 16 and 3 both held, 3 is sent.
		int gameKey = 0;
		
		if (isPressed ((byte) 20))
		{
			gameKey = 20;
		}
		if (isPressed ((byte) 18))
		{
			gameKey = 18;
		}
		if (isPressed ((byte) 16))
		{
			gameKey = 16;
		}
		if (isPressed ((byte) 17))
		{
			gameKey = 17;
		}
		if (isPressed ((byte) 19))
		{
			gameKey = 19;
		}
		// 20 is tested twice, so this later test sets its rank, after 19.
		if (isPressed ((byte) 20))
		{
			gameKey = 20;
		}
		if (isPressed ((byte) 22))
		{
			gameKey = 22;
		}
		if (isPressed ((byte) 23))
		{
			gameKey = 23;
		}
		if (isPressed ((byte) 24))
		{
			gameKey = 24;
		}
		if (isPressed ((byte) 25))
		{
			gameKey = 25;
		}
		if (isPressed ((byte) 1))
		{
			gameKey = 1;
		}
		if (isPressed ((byte) 6))
		{
			gameKey = 6;
		}
		if (isPressed ((byte) 5))
		{
			gameKey = 5;
		}
		if (isPressed ((byte) 2))
		{
			gameKey = 2;
		}
		if (isPressed ((byte) 27))
		{
			gameKey = 27;
		}
		if (isPressed ((byte) 29))
		{
			gameKey = 29;
		}
		if (isPressed ((byte) 21))
		{
			gameKey = 21;
		}
		if (isPressed ((byte) 8))
		{
			gameKey = 8;
		}
		if (isPressed ((byte) 3))
		{
			gameKey = 3;
		}
		
		if(gameKey != 0)
		{
			handleKeyPressed (gameKey);
		}		
	}
		
	public void handleReleasedKeys ()
	{
		// Uses the same last-wins rule as handleInput, with 17 and 16 swapped, 23 and 25 absent
		// and 10 added. It also runs while the rotate prompt is up.
		int gameKey = 0;

		if (isReleased ((byte) 20))
		{
			gameKey = 20;
		}
		if (isReleased ((byte) 18))
		{
			gameKey = 18;
		}
		if (isReleased ((byte) 17))
		{
			gameKey = 17;
		}
		if (isReleased ((byte) 16))
		{
			gameKey = 16;
		}
		if (isReleased ((byte) 19))
		{
			gameKey = 19;
		}
		if (isReleased ((byte) 20))
		{
			gameKey = 20;
		}
		if (isReleased ((byte) 22))
		{
			gameKey = 22;
		}
		if (isReleased ((byte) 24))
		{
			gameKey = 24;
		}
		if (isReleased ((byte) 1))
		{
			gameKey = 1;
		}
		if (isReleased ((byte) 6))
		{
			gameKey = 6;
		}
		if (isReleased ((byte) 5))
		{
			gameKey = 5;
		}
		if (isReleased ((byte) 2))
		{
			gameKey = 2;
		}
		if (isReleased ((byte) 27))
		{
			gameKey = 27;
		}
		if (isReleased ((byte) 29))
		{
			gameKey = 29;
		}
		if (isReleased ((byte) 21))
		{
			gameKey = 21;
		}
		if (isReleased ((byte) 8))
		{
			gameKey = 8;
		}
		if (isReleased ((byte) 3))
		{
			gameKey = 3;
		}
		if (isReleased ((byte) 10))
		{
			gameKey = 10;
		}
						
		if(gameKey != 0)
		{
			handleKeyReleased (gameKey);
		}
	}
}
