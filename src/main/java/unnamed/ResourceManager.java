package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Opens the resources by id and keeps the images and the tip flags once loaded.
 */
public class ResourceManager
{
	public static final int SPLASH = 1;
	public static final int UI = 2;
	// the tip flags, one number a line for each item
	public static final int FLAGS = 3;

	static ResourceManager instance;

	Hashtable sheets = new Hashtable ();
	int[] flags;

	public static ResourceManager getInstance ()
	{
		if (instance == null)
			instance = new ResourceManager ();
		return instance;
	}

	public InputStream open (int id)
	{
		return getClass ().getResourceAsStream ("/" + id);
	}

	// a UTF-8 text resource, one string a line
	public String[] readLines (int id)
	{
		ByteArrayOutputStream text = new ByteArrayOutputStream ();
		try
		{
			InputStream in = open (id);
			for (int b = in.read (); b >= 0; b = in.read ())
				text.write (b);
			in.close ();
			return new String (text.toByteArray (), "UTF-8").split ("\n");
		}
		catch (IOException e)
		{
			return new String[0];
		}
	}

	public SpriteSheet getSheet (int id, int columns, int rows)
	{
		Integer key = new Integer (id);
		SpriteSheet sheet = (SpriteSheet) sheets.get (key);
		if (sheet == null)
		{
			PngDecoder png = new PngDecoder ();
			png.load (open (id), null);
			sheet = new SpriteSheet (png, columns, rows);
			sheets.put (key, sheet);
		}
		return sheet;
	}

	public int getItemCount ()
	{
		loadFlags ();
		return flags.length;
	}

	// bit n set: tip n of the item is marked
	public int getFlags (int index)
	{
		loadFlags ();
		return flags[index];
	}

	private void loadFlags ()
	{
		if (flags != null)
			return;
		String[] lines = readLines (FLAGS);
		flags = new int[lines.length];
		for (int i = 0; i < lines.length; i++)
			flags[i] = Integer.parseInt (lines[i].trim ());
	}

	public void unloadAll (boolean all)
	{
		sheets.clear ();
		flags = null;
	}
}
