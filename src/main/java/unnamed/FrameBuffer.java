package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's ARGB pixels, put on the screen once a frame.
 */
public class FrameBuffer
{
	public int width;
	public int height;
	public int[] pixels;

	public FrameBuffer (int width, int height)
	{
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	// clipped to the buffer; opaque sets the colour's alpha to 0xff
	public void fillRect (int x, int y, int w, int h, int color, boolean opaque)
	{
		if (opaque)
			color |= 0xff000000;
		int right = Math.min (x + w, width);
		int bottom = Math.min (y + h, height);
		for (int py = Math.max (y, 0); py < bottom; py++)
			for (int px = Math.max (x, 0); px < right; px++)
				pixels[py * width + px] = color;
	}

	public void drawTo (Graphics g)
	{
		g.drawRGB (pixels, 0, width, 0, 0, width, height, false);
	}

	public void destroy ()
	{
		pixels = null;
	}
}
