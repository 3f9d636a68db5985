package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: reads the Languages property, then shows the game canvas and starts its frame loop.
 */
public class CMidlet extends MIDlet
{
	static CMidlet instance;

	// the tags of the Languages property, e.g. "en-GB,it-IT"; null when it is absent
	public Vector languages;

	GameCanvas canvas;

	public CMidlet ()
	{
		instance = this;
	}

	public static CMidlet getInstance ()
	{
		return instance;
	}

	protected void startApp ()
	{
		if (canvas != null)
		{
			// back from pauseApp
			canvas.handleCommand (4);
			return;
		}
		String tags = getAppProperty ("Languages");
		if (tags != null)
		{
			languages = new Vector ();
			String[] split = tags.split (",");
			for (int i = 0; i < split.length; i++)
				languages.addElement (split[i].trim ());
		}
		canvas = new GameCanvas (this);
		Display.getDisplay (this).setCurrent (canvas);
		canvas.start ();
	}

	protected void pauseApp ()
	{
	}

	protected void destroyApp (boolean unconditional)
	{
		canvas.handleCommand (3);
	}
}
