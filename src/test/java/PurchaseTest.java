/*
 * Checks the purchase dialog that the first stage 1 pickup raises while flagTwo is set. The SMS
 * connection stub refuses every send unless Connection.paid is true, so confirming either falls
 * back to the menu or completes the purchase. The paid test restores the stored flag, flagTwo and
 * stage1State for later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PurchaseTest extends GameHarness {
	/** Plays stage 1 until the first power-up is picked up, which asks for the purchase. */
	static void reachDialog() throws InterruptedException {
		newGame();
		pauseEmpty();
		placePowerUp(6);
		press(-22);
		waitFor("the purchase dialog", () -> GameCanvas.gameState == 9);
		assertEquals(1, game.dialogType);
	}

	@Test
	public void unpaidConfirmGoesToMenuAndAsksAgain() throws Exception {
		reachDialog();
		// The refused send returns to the main menu and keeps flagTwo set, both in memory and
		// stored, with stage1State still 1, so the next run asks again.
		press(-22);
		waitFor("the menu", () -> GameCanvas.gameState == 2);
		assertEquals(game.screenMain, game.currentScreen);
		assertTrue(game.saveData.flagTwo);
		assertEquals(1, game.stage1State);
		assertTrue(new ScoreTable().flagTwo);
		reachDialog();
	}

	@Test
	public void cancelGoesBackToMenu() throws Exception {
		reachDialog();
		press(-21);
		assertEquals(2, GameCanvas.gameState);
		assertEquals(game.screenMain, game.currentScreen);
		assertTrue(game.saveData.flagTwo);
	}

	@Test
	public void paidPurchaseIsSavedAndPlayResumes() throws Exception {
		Connection.paid = true;
		try {
			reachDialog();
			press(-22);
			// A stage1State of 3 marks the completed purchase; play resumes, and the stored flags
			// have only flagTwo cleared, with music still on.
			waitFor("the purchase", () -> game.stage1State == 3);
			assertEquals(4, GameCanvas.gameState);
			assertFalse(game.saveData.flagTwo);
			ScoreTable nextStart = new ScoreTable();
			assertFalse(nextStart.flagTwo);
			assertTrue(nextStart.flagThree);
			assertTrue(nextStart.flagFour);
			assertTrue(nextStart.readFlag(1));
		} finally {
			Connection.paid = false;
			game.saveData.saveFlags(true, 2);
			game.saveData.flagTwo = true;
			game.stage1State = 1;
		}
	}
}
