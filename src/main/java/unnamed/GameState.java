/*
 * Holds the shared state the screens draw from: the 240x300 FrameBuffer, four panel rectangles,
 * three text renderers, the loaded string table and the auto-scroll counters. Its drawing helpers
 * place soft-key labels along the bottom edge, build the tips text with a matching column of
 * marker characters, and frame panels from sprite-sheet tiles. The string table must be loaded
 * before drawChoices or buildPages index it. Scrolling goes through startScroll once and then
 * updateScroll every frame, with resetScroll restoring the idle state.
 */
package unnamed;

import java.util.Random;

public class GameState
{
	 /**
	  * Field initialisers run before the constructor body, so the FrameBuffer is created at this
	  * size.
	  */
	 public int 			screenWidth = 240;
	 public int 			screenHeight = 300;
	 public FrameBuffer 		frame;
	
	 public Rect panelMain;
	 public Rect panelInfo;
	 public Rect panelHeader;
	 public Rect panelFooter;
	 
	 public int scroll = 0;
	
	 public int selectedRow;
	 public int selectedIndex;
	 public int hoverIndex;
	 public boolean choiceOpen;
	 
	 public InputState	input;		
    public TextRenderer fontRegular;
    public TextRenderer fontBold;
    public TextRenderer	fontSmall;
    public MenuState menu;
    
	 public ResourceManager resources;

	public char[] charBuffer;

	public int stringCount;
	/**
	 * Filled at GameCanvas init step 4; drawChoices and buildPages index it directly.
	 */
	public String[] strings;
	//Tips
	public String pageText;
	public String pageMarkers;

	static	Random		random = new Random ();	
	 public int randomInt (int max)
	{
		// The remainder lies strictly between -max and max, so its absolute value is 0 to max-1. A
		// max of 0 throws ArithmeticException.
		return Math.abs (random.nextInt () % max);
	}
	
	 /**
	  * The wait before the next line; updateScroll doubles it for the pause at the end of the
	  * text.
	  */
	 public float lineDelay = Timing.frameDelay;
	 public float lineTimer = 0;
	 public int totalLines =0;
	 public int shownLines =0;
	 public boolean scrolling = false;
	 
	public static int ALIGN_LEFT = 1;
	public static int ALIGN_RIGHT = 2;

	public static String charsToString (char[] c)
	{
		return new String (c);
	}
	public void drawChoices (int leftOption, int rightOption, boolean x, FrameBuffer f)
	{
		int boxHeight = fontRegular.lineHeight (0);
		
		DrawArea area = new DrawArea();
			area.x = 0;
			area.y = screenHeight-boxHeight;
			area.width = screenWidth;
			area.height = screenHeight;
			
	
			// -2 means no label on that side. Each box is the label's small-font width plus 4, one
			// regular-font line high, and sits flush with its screen edge: a right label 50 pixels
			// wide gets a box from x 186 to 240. The boxes go into frame and the text into f.
			if(leftOption != -2 && strings[leftOption] != null)
			{
				frame.fillRect(0,area.y,
						(fontSmall.textWidth (strings[leftOption].toCharArray(), 0)+4),
						boxHeight, 
						0xff000000, true);						
				fontSmall.drawText (strings[leftOption], 2, 0,0,ALIGN_LEFT,area, f);
			}
			if(rightOption != -2 && strings[rightOption] != null)
			{
				frame.fillRect(screenWidth-fontSmall.textWidth (strings[rightOption].toCharArray(), 0)-4,area.y, 
						(fontSmall.textWidth (strings[rightOption].toCharArray(), 0)+4),
						boxHeight, 
						0xff000000, true);		
		
				fontSmall.drawText (strings[rightOption], -2, 0,0,ALIGN_RIGHT,area, f);
			}
	
	}
	public void drawDialog ( String leftOption, String rightOption, boolean x, FrameBuffer f)
	{
		int boxHeight = fontRegular.lineHeight (0);
		
		DrawArea area = new DrawArea();
			area.x = 0;
			area.y = screenHeight-boxHeight;
			area.width = screenWidth;
			area.height = screenHeight;
	
			// Same placement as drawChoices, but the labels are literal strings, a null skips its
			// side, and no background box is drawn.
			if(leftOption != null)
				fontSmall.drawText (leftOption, 2, 0,0,ALIGN_LEFT,area, f);
			if(rightOption != null)
				fontSmall.drawText (rightOption, -2, 0,0,ALIGN_RIGHT,area, f);
	
	}

	 
	//Tips
	public void buildPages ()
	{
		// Bit n of the flags for the selected index picks the marker for tip n, so bits 0 to 11
		// are used.
		int flags = resources.getFlags (selectedIndex);
		
		DrawArea area = new DrawArea();
		area.x = panelFooter.x;
		area.y = panelFooter.y;
		area.width = panelFooter.width;
		area.height = panelFooter.height;
		
		int h = 0;
		int n_lines;
		pageText = "";
		pageMarkers = "";
		int page;
		for (page = 0; page < 12; ++page)
		{
			//count the lines of the tip
			// The tips are strings 64 to 75; each must be loaded.
			n_lines = fontRegular.countLines (strings[64+page], area);
			
			pageText += strings[64+page];
						pageText+= "\n\n";
			
		//bitmask for page value pointer on/off
		if ((flags & (1 << page)) == 0)
		{
			  pageMarkers +=  'ÿ';
			  pageMarkers += ("\n\n");
		} else
		{
			pageMarkers += 'þ';
			pageMarkers += ("\n\n");
		}
			// Each tip is followed by a blank line in pageText. pageMarkers gets the marker, a
			// blank line and one more newline for each extra wrapped line, so each marker sits
			// beside the first line of its tip: a 3-line tip gets its marker and then 4 newlines.
			for (h = 1; h < n_lines; ++h)
			{
				pageMarkers += ("\n");
			}
		}		
	}

	// draws a framed panel from the sheet's corner and edge frames, or only a row of edge tiles if the rect is too short
	public void drawPanel (SpriteSheet sheet, Rect r)
	{
		// The full frame needs the rect to be at least one corner tile high. The interior is
		// filled with colour 0, inset by the side and top edge sizes.
		if (r.height >= sheet.frames[3].height)
		{
			frame.fillRect (r.x + sheet.frames[40].width, r.y + sheet.frames[5].height, r.width - (sheet.frames[40].width << 1),
					r.height - (sheet.frames[5].height << 1), 0, true);
			//corners
			sheet.draw (frame, 3, r.x, r.y, 1, 1);
			sheet.draw (frame, 3, r.x + r.width - sheet.frames[3].width, r.y, 0, 1);
			sheet.draw (frame, 2, r.x, r.y + r.height - sheet.frames[2].height, 1, 1);
			sheet.draw (frame, 2, r.x + r.width - sheet.frames[2].width, r.y + r.height - sheet.frames[2].height, 0, 1);
			//top and bottom edges
			int count = (r.width - (sheet.frames[3].width << 1)) / sheet.frames[5].width;
			int px = r.x + sheet.frames[3].width;
			for (int n = 0; n < count; n++)
			{
				sheet.draw (frame, 5, px, r.y, 0, 1);
				sheet.draw (frame, 4, px, r.y + r.height - sheet.frames[5].height, 0, 1);
				px += sheet.frames[5].width;
			}
			sheet.draw (frame, 5, r.x + r.width - sheet.frames[3].width - sheet.frames[5].width, r.y, 0, 1);
			sheet.draw (frame, 4, r.x + r.width - sheet.frames[3].width - sheet.frames[5].width, r.y + r.height - sheet.frames[5].height, 0, 1);
			//left and right edges
			count = (r.height - (sheet.frames[3].height << 1)) / sheet.frames[40].height;
			int py = r.y + sheet.frames[3].height;
			for (int n = 0; n < count; n++)
			{
				sheet.draw (frame, 40, r.x + r.width - sheet.frames[40].width, py, 0, 0);
				sheet.draw (frame, 40, r.x, py, 1, 0);
				py += sheet.frames[40].height;
			}
			sheet.draw (frame, 40, r.x + r.width - sheet.frames[40].width, r.y + r.height - sheet.frames[3].height - sheet.frames[40].height, 0, 0);
			sheet.draw (frame, 40, r.x, r.y + r.height - sheet.frames[3].height - sheet.frames[40].height, 1, 0);
			return;
		}
		// The fallback ignores r and lays frame 5 across the full width, 109 rows above the
		// bottom; the one extra tile covers a partial last column.
		int count = screenWidth / sheet.frames[5].width + 1;
		int px = 0;
		int py = screenHeight - 109;
		for (int n = 0; n < count; n++)
		{
			sheet.draw (frame, 5, px, py, 0, 0);
			px += sheet.frames[5].width;
		}
	}

	public void resetScroll ()
	{
		lineDelay = Timing.frameDelay;
		totalLines = 0;
		shownLines = 0;
		lineTimer = 0.0F;
		scrolling = false;
	}

	public void startScroll (String text, DrawArea area, int lineStep)
	{
		resetScroll ();
		// Counts lines beyond the visible area; if the text fits this is 0 or less
		// and every tick restarts.
		totalLines = fontRegular.countLines (text, area) - fontRegular.visibleLines (area.height, lineStep);
		scrolling = true;
	}

	// advances the text one line per delay, then waits twice as long and starts over
	public void updateScroll (float elapsed)
	{
		if (scrolling)
		{
			// Time beyond the delay is dropped when the timer resets, so at most one line advances
			// per call. Example: with totalLines 3, lines advance as shownLines reaches 1, 2 and
			// 3; the fourth expiry resets the text and the next wait is two frame delays.
			lineTimer += elapsed;
			if (lineTimer >= lineDelay)
			{
				lineDelay = Timing.frameDelay;
				lineTimer = 0.0F;
				shownLines++;
				if (shownLines <= totalLines)
				{
					fontRegular.advanceLine ();
					return;
				}
				lineDelay = Timing.frameDelay + Timing.frameDelay;
				shownLines = 0;
				lineTimer = 0.0F;
				fontRegular.reset ();
			}
		}
	}

	public GameState ()
	{
		
		// Sized from the field defaults above; nothing in this class resizes it afterwards.
		frame = new FrameBuffer (screenWidth, screenHeight);
		panelMain = new Rect();
		panelInfo = new Rect();
		panelHeader = new Rect();
		panelFooter = new Rect();

		input = new InputState();
		fontRegular = new TextRenderer ();
		fontBold = new TextRenderer ();
		fontSmall = new TextRenderer ();	
		menu = new MenuState ();

		charBuffer = new char[9];
		pageText =  new String ("");
		pageMarkers =  new String ("");
	}

}
