package unnamed;

/**
 * The rectangle that TextRenderer wraps and draws text in.
 */
public class DrawArea extends Rect
{
}
