package unnamed;

/**
 * The key pressed and the key released that the current screen has not taken yet.
 */
public class InputState
{
	public int pressed;
	public int released;

	public void clear ()
	{
		pressed = 0;
		released = 0;
	}
}
