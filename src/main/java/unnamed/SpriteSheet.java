package unnamed;

/**
 * A decoded paletted image cut into a grid of equal frames, drawn through any of its palettes.
 */
public class SpriteSheet
{
	public Rect[] frames;

	byte[] data;
	int width;
	int[][] palettes;

	public SpriteSheet (PngDecoder png, int columns, int rows)
	{
		data = png.getData ();
		width = png.getWidth ();
		palettes = png.palettes;
		frames = new Rect[columns * rows];
		for (int n = 0; n < frames.length; n++)
		{
			Rect r = frames[n] = new Rect ();
			r.width = width / columns;
			r.height = png.getHeight () / rows;
			r.x = n % columns * r.width;
			r.y = n / columns * r.height;
		}
	}

	// flip 1 mirrors the frame left to right; transparent pixels are skipped
	public void draw (FrameBuffer f, int frame, int x, int y, int flip, int palette)
	{
		Rect r = frames[frame];
		int[] colors = palettes[palette];
		for (int j = 0; j < r.height; j++)
		{
			int py = y + j;
			for (int i = 0; i < r.width; i++)
			{
				int px = x + (flip == 1 ? r.width - 1 - i : i);
				int color = colors[data[(r.y + j) * width + r.x + i] & 0xff];
				if (py >= 0 && py < f.height && px >= 0 && px < f.width && (color >>> 24) != 0)
					f.pixels[py * f.width + px] = color;
			}
		}
	}
}
