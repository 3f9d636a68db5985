package unnamed;

/**
 * Frame timing in milliseconds: the frame loop sets elapsed, the time of the last frame.
 */
public class Timing
{
	// scrolled text moves one line a second
	public static float frameDelay = 1000;
	public static int elapsed;
}
