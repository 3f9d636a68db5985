/*
 * The strings files are read through ResourceManager.readLines, one string a line. drawText wraps
 * the text to the area's width, draws each fitting line white on black into a reused image as wide
 * as the target buffer, and copies the non-black pixels into the buffer as opaque colours.
 * scrollLine, raised by advanceLine and cleared by reset, is the first wrapped line drawn.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the strings files and draws wrapped text into a FrameBuffer with the device's font, one line
 * at a time through an offscreen image. Drawing starts at the scroll line.
 */
public class TextRenderer
{
	Font font = Font.getDefaultFont ();
	Image line;
	int[] linePixels;
	int scrollLine;

	public int getStringCount (int id)
	{
		return ResourceManager.getInstance ().readLines (id).length;
	}

	public void loadStrings (int id, String[] into)
	{
		// copies into.length strings, so into must be no longer than the file; getStringCount
		// sizes it.
		System.arraycopy (ResourceManager.getInstance ().readLines (id), 0, into, 0, into.length);
	}

	public int lineHeight (int lineStep)
	{
		return font.getHeight () + lineStep;
	}

	public int textWidth (char[] chars, int from)
	{
		return font.charsWidth (chars, from, chars.length - from);
	}

	public int countLines (String text, DrawArea area)
	{
		return wrap (text, area.width).size ();
	}

	public int visibleLines (int height, int lineStep)
	{
		return height / lineHeight (lineStep);
	}

	public void advanceLine ()
	{
		scrollLine++;
	}

	public void reset ()
	{
		scrollLine = 0;
	}

	// the lines of text, broken at '\n' and between words to fit width
	Vector wrap (String text, int width)
	{
		Vector lines = new Vector ();
		// limit -1 keeps trailing empty strings, so "a\n\n" gives three lines, two of them blank.
		String[] paragraphs = text.split ("\n", -1);
		for (int p = 0; p < paragraphs.length; p++)
		{
			String[] words = paragraphs[p].split (" ");
			String s = words[0];
			for (int w = 1; w < words.length; w++)
			{
				// a single word wider than width still gets its own line, unbroken.
				if (font.stringWidth (s + " " + words[w]) > width)
				{
					lines.addElement (s);
					s = words[w];
				}
				else
					s += " " + words[w];
			}
			lines.addElement (s);
		}
		return lines;
	}

	public void drawText (String text, int dx, int dy, int lineStep, int align, DrawArea area, FrameBuffer into)
	{
		int w = into.width;
		int h = font.getHeight ();
		if (line == null)
		{
			line = Image.createImage (w, h);
			linePixels = new int[w * h];
		}
		Graphics g = line.getGraphics ();
		g.setFont (font);
		Vector lines = wrap (text, area.width);
		int y = area.y + dy;
		// stops at the last line whose full font height fits above the area's bottom; lines are
		// lineHeight(lineStep) apart.
		for (int n = scrollLine; n < lines.size () && y + h <= area.y + area.height; n++, y += lineHeight (lineStep))
		{
			String s = (String) lines.elementAt (n);
			int x = area.x + dx;
			if (align == GameState.ALIGN_RIGHT)
				x += area.width - font.stringWidth (s);
			g.setColor (0);
			g.fillRect (0, 0, w, h);
			g.setColor (0xffffff);
			g.drawString (s, 0, 0, Graphics.TOP | Graphics.LEFT);
			line.getRGB (linePixels, 0, w, 0, 0, w, h);
			for (int j = 0; j < h; j++)
				for (int i = 0; i < w; i++)
				{
					int c = linePixels[j * w + i] & 0xffffff;
					// black counts as background; columns are clipped to the buffer width, which
					// is also the line image's width.
					if (c != 0 && x + i >= 0 && x + i < w && y + j >= 0 && y + j < into.height)
						into.pixels[(y + j) * w + x + i] = 0xff000000 | c;
				}
		}
	}
}
