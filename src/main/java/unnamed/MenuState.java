package unnamed;

/**
 * What the menu keeps; its row lives in GameState.hoverIndex, so nothing yet.
 */
public class MenuState
{
}
