/*
 * Runs whole stage transitions in the live game: beating bosses from stage 1 to the end of stage
 * 4, losing the last life and naming a top score, and dying on a boss turret column. Bosses are
 * beaten by zeroing every part's HP rather than by play. Connection.paid lets the purchase dialogs
 * between stages succeed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class StageFlowTest extends GameHarness {
	/** Scrolls to the boss, takes every part to 0 HP and waits for the mission complete banner. */
	static void beatBoss() throws InterruptedException {
		pauseEmpty();
		while (game.scrollStartPending) {
			game.advanceScroll();
			game.wrapScroll();
		}
		StageScene boss = GameCanvas.stageScene;
		assertFalse(boss.hidden);
		boss.leftHp = boss.centerHp = boss.rightHp = boss.upperLeftHp = boss.upperRightHp = 0;
		press(-22);
		waitFor("the ship to leave", () -> GameCanvas.gameState == 77);
		waitFor("mission complete", () -> GameCanvas.gameState == 7);
	}

	@Test
	public void beatenBossLeadsToTheNextStageWithItsOwnTableAndBoss() throws Exception {
		// Indexed by stage number; entries 0 and 1 are never read.
		int[][][] tables = { null, null, new ParamTable().rows, new ParameterTable().records, new LevelTable().rows };
		int[] bossWidths = { 0, 0, 116, 106, 95 };
		Connection.paid = true;
		try {
			newGame();
			for (int next = 2; next <= 4; next++) {
				beatBoss();
				int stage = next;
				// Stages 2 and 3 first show the purchase dialog, whose dialogType equals the
				// stage, while stage 4 goes straight into play.
				waitFor("stage " + next, () -> game.stage == stage && GameCanvas.gameState == (stage < 4 ? 9 : 4));
				if (next < 4) {
					assertEquals(next, game.dialogType);
					press(-22);
					// Buying stage 2 clears flagThree, and buying stage 3 clears flagFour.
					waitFor("the purchase", () -> GameCanvas.gameState == 4 && !(stage == 2 ? game.saveData.flagThree : game.saveData.flagFour));
				}
				assertTrue(Arrays.deepEquals(tables[next], game.levelRows));
				assertEquals(bossWidths[next], GameCanvas.stageScene.width);
				assertTrue(GameCanvas.stageScene.hidden);
			}
			// A score of 0 cannot rank, so the finished run goes straight to the main menu with no
			// name box.
			game.score = 0;
			beatBoss();
			waitFor("the end of the run", () -> GameCanvas.gameState == 2);
			assertEquals(game.screenMain, game.currentScreen);
		} finally {
			Connection.paid = false;
		}
	}

	@Test
	public void lastLifeLostFailsTheMissionAndATopScoreIsNamed() throws Exception {
		newGame();
		pauseEmpty();
		// A kind-6 plane on the ship while 1 life is left fails the mission (state 6); a score of
		// 700 then opens the name box over the menu state.
		game.player.livesLeft = 1;
		game.score = 700;
		placePlane(6, game.player.posX, game.player.posY, 0);
		press(-22);
		waitFor("mission failed", () -> GameCanvas.gameState == 6);
		waitFor("the name box", () -> midlet.display.getCurrent() instanceof NameInputBox);
		assertEquals(2, GameCanvas.gameState);
		NameInputBox box = (NameInputBox) midlet.display.getCurrent();
		box.setString("ACE");
		// saveCommand is private, so it is read by reflection and passed to commandAction as the
		// handset would.
		Field save = NameInputBox.class.getDeclaredField("saveCommand");
		save.setAccessible(true);
		box.commandAction((Command) save.get(box), box);
		assertEquals("ACE", game.rankings[0][0]);
		assertEquals("700", game.rankings[0][1]);
		waitFor("the menu", () -> midlet.display.getCurrent() == game);
		assertSame(game, midlet.display.getCurrent());
	}

	@Test
	public void bossTurretColumnKillsTheShipOnContact() throws Exception {
		newGame();
		pauseEmpty();
		StageScene boss = GameCanvas.stageScene;
		// setupTurrets(20, 58) lays a column at baseX + 20 from baseY + 58, with each turret 12 px
		// below the one before; baseX is set 20 px left of the ship, so the column runs through
		// it.
		boss.baseX = game.player.posX - 20;
		boss.setupTurrets(20, 58);
		int lives = game.player.livesLeft;
		press(-22);
		waitFor("the ship to die", () -> game.player.finishing);
		assertEquals(lives - 1, game.player.livesLeft);
		assertEquals(boss.baseX + 20, game.bossTurrets[12].x);
		assertEquals(boss.baseY + 58 + 12 * 12, game.bossTurrets[12].y);
	}
}
