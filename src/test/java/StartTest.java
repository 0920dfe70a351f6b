/*
 * Checks the way in: 0 on the splash opens the main menu, and select reveals entries with the
 * first chosen; this needs the shared MIDlet still on the splash.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void splashGivesWayToMenuOnKey() throws Exception {
		assertEquals(1, GameCanvas.gameState);
		press(Canvas.KEY_NUM0);
		assertEquals(2, GameCanvas.gameState);
		assertEquals(game.screenMain, game.currentScreen);
		press(-20);
		waitFor("the menu entries", GameHarness::menuIdle);
		assertEquals(1, game.menuSelection);
	}
}
