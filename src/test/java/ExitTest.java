/*
 * Checks that selecting the seventh main-menu entry stops the loop, ends the MIDlet context and
 * lets the game thread finish.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
	@Test
	public void exitEntryEndsTheMidlet() throws Exception {
		choose(7);
		assertFalse(game.running);
		assertNull(MIDletBridge.getMIDletContext(midlet));
		game.gameThread.join(2000);
		assertFalse(game.gameThread.isAlive());
	}
}
