package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.CMidlet;

/**
 * Full-screen canvas with a frame loop on its own thread. Keys are recorded as they come and taken
 * once a frame; the soft keys and the show and exit events become numbered commands.
 */
public abstract class BaseCanvas extends Canvas implements Runnable
{
	static final int FRAME_TIME = 50;

	private CMidlet owner;
	private Thread loop;
	private boolean hidden;
	private int keysDown;
	private int keysUp;
	private int framePressed;
	private int frameReleased;

	// 1 while the screen is the wrong way round, 2 once it is right again
	public int orientationState;

	public BaseCanvas (CMidlet m)
	{
		owner = m;
		setFullScreenMode (true);
	}

	// called every frame, before the repaint
	public abstract void tick ();

	public abstract void drawScreen (Graphics g);

	public void start ()
	{
		loop = new Thread (this);
		loop.start ();
	}

	public void run ()
	{
		long last = System.currentTimeMillis ();
		while (loop != null)
		{
			long now = System.currentTimeMillis ();
			Timing.elapsed = (int) (now - last);
			last = now;
			synchronized (this)
			{
				tick ();
			}
			repaint ();
			serviceRepaints ();
			try
			{
				Thread.sleep (FRAME_TIME);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected synchronized void paint (Graphics g)
	{
		drawScreen (g);
	}

	/**
	 * Command 3 ends the frame loop and the MIDlet.
	 */
	public void handleCommand (int c)
	{
		if (c == 3)
		{
			loop = null;
			owner.notifyDestroyed ();
		}
	}

	public void setOrientationState (int state)
	{
		orientationState = state;
	}

	protected synchronized void keyPressed (int keyCode)
	{
		if (keyCode == -6)
			handleCommand (5);
		else if (keyCode == -7)
			handleCommand (2);
		else
			keysDown |= keyBit (keyCode);
	}

	protected synchronized void keyReleased (int keyCode)
	{
		if (keyCode != -6 && keyCode != -7)
			keysUp |= keyBit (keyCode);
	}

	// game actions keep their numbers, the digits are 16 to 25, '*' 27, '#' 29 and clear 3
	private int keyBit (int keyCode)
	{
		int key;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			key = keyCode - KEY_NUM0 + 16;
		else if (keyCode == KEY_STAR)
			key = 27;
		else if (keyCode == KEY_POUND)
			key = 29;
		else if (keyCode == -8)
			key = 3;
		else
			key = getGameAction (keyCode);
		return 1 << key;
	}

	public synchronized void updateKeys ()
	{
		framePressed = keysDown;
		frameReleased = keysUp;
		keysDown = 0;
		keysUp = 0;
	}

	public boolean isPressed (byte key)
	{
		return (framePressed & (1 << key)) != 0;
	}

	public boolean isReleased (byte key)
	{
		return (frameReleased & (1 << key)) != 0;
	}

	protected void hideNotify ()
	{
		hidden = true;
	}

	protected synchronized void showNotify ()
	{
		if (hidden)
		{
			hidden = false;
			handleCommand (1);
		}
	}
}
