/*
 * Plays real stages through the running game thread. Each test pauses, plants planes, shots or
 * power-ups through the harness, resumes, and then waits for the effect. Keys are pressed, or
 * pressed and released separately where holding matters. Shared static state such as weaponEnabled
 * and the save flags carries over between tests, so any test that changes a flag restores it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends GameHarness {
	/**
	 * A bomb is a live player missile with frameType 7, found among the 30 missile slots.
	 */
	static boolean bombInFlight() {
		for (int i = 0; i < 30; i++) {
			if (!game.playerMissiles[i].free && game.playerMissiles[i].frameType == 7) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resumes until the ship takes the power-up and frees its slot, then pauses again so that the
	 * checks read a still game.
	 */
	static void pickUp(int kind) throws InterruptedException {
		Sparkle powerUp = placePowerUp(kind);
		press(-22);
		waitFor("the pickup", () -> powerUp.free);
		pause();
	}

	@Test
	public void newGameLoadsStageOneAndTheShipEnters() throws Exception {
		choose(1);
		waitFor("stage 1", () -> GameCanvas.gameState == 4);
		// AnimationData holds the stage 1 spawn table; column 13 of each row gives the plane kind
		// and column 3 its x.
		int[][] table = new AnimationData().table;
		assertTrue(Arrays.deepEquals(table, game.levelRows));
		waitFor("the first plane", () -> livePlanes() > 0);
		Actor first = game.enemyPlanes[0];
		assertEquals(table[0][13], first.kind);
		assertEquals(table[0][3], first.posX);
		assertEquals(1, game.spawnIndex);
		waitFor("the ship to enter", () -> !game.player.animating);
		assertTrue(game.player.ready);
		assertTrue(game.player.posY < 105);
		waitFor("the third row", () -> game.spawnIndex == 3);

		// Two rows with column 1 set to 0 and spawnTicks at 0 are spawned by a single spawnWave
		// call: the index goes from 0 to 2, and the second row fills plane slot 1.
		pauseEmpty();
		int[][] rows = { table[0].clone(), table[3].clone() };
		rows[0][1] = rows[1][1] = 0;
		game.levelRows = rows;
		game.spawnIndex = game.spawnTicks = 0;
		game.spawnCount = 2;
		game.spawnWave();
		assertEquals(2, game.spawnIndex);
		assertEquals(rows[1][13], game.enemyPlanes[1].kind);
		assertEquals(rows[1][3], game.enemyPlanes[1].posX);
	}

	@Test
	public void shootingAPlaneScoresAndDropsItsPowerUp() throws Exception {
		newGame();
		pauseEmpty();
		// A kind-2 plane carrying power-up 4 is placed right above the ship, and killing it is
		// worth 100 points.
		Actor plane = placePlane(2, game.player.posX, 30, 4);
		int before = game.score;
		press(-22);
		waitFor("the kill", () -> game.score == before + 100);
		pause();
		assertTrue(plane.inactive);
		boolean exploding = false;
		for (int i = 0; i < 20; i++) {
			SpriteEffect e = game.explosions[i];
			exploding |= !e.done && e.type == 1 && e.x == plane.posX && e.y == plane.posY;
		}
		assertTrue(exploding);
		assertFalse(game.powerUps[0].free);
		assertEquals(4, game.powerUps[0].kind);
	}

	@Test
	public void releasingFiveFiresTheBombOnlyWhenCharged() throws Exception {
		newGame();
		pauseEmpty();
		// Play is resumed first; the key 5 events are then sent one at a time, because press would
		// release the key at once. A short hold fires nothing, and a release after charged fires
		// the bomb.
		press(-22);
		game.keyPressed(Canvas.KEY_NUM5);
		assertTrue(game.player.charging);
		game.keyReleased(Canvas.KEY_NUM5);
		assertFalse(bombInFlight());
		game.keyPressed(Canvas.KEY_NUM5);
		waitFor("the charge", () -> game.player.charged);
		game.keyReleased(Canvas.KEY_NUM5);
		assertTrue(bombInFlight());
		assertFalse(game.player.charging);
	}

	@Test
	public void specialClearsTheSkyAndShieldTakesHits() throws Exception {
		newGame();
		pauseEmpty();
		placePlane(2, 10, 10, 0);
		placePlane(2, 100, 10, 0);
		placeShot(60, 20);
		int before = game.score;
		press(-22);
		// Key 1 uses one charge and kills both planes for 100 points each, and it frees all 40
		// enemy shots.
		press(Canvas.KEY_NUM1);
		assertTrue(game.specialActive);
		assertEquals(1, game.player.charges);
		waitFor("the special to end", () -> !game.specialActive);
		assertEquals(0, livePlanes());
		assertEquals(before + 200, game.score);
		for (int i = 0; i < 40; i++) {
			assertTrue(game.enemyShots[i].free);
		}

		// Key 3 spends the last charge on the shield, and then key 1 does nothing with 0 charges
		// left.
		press(Canvas.KEY_NUM3);
		assertTrue(game.player.shielded);
		assertEquals(0, game.player.charges);
		press(Canvas.KEY_NUM1);
		assertFalse(game.specialActive);
		pause();
		// A shot at the ship's centre area costs the shield 2 (20 to 18) and leaves the health at
		// 20.
		Particle shot = placeShot(game.player.posX + 8, game.player.posY + 8);
		press(-22);
		waitFor("the hit", () -> shot.free);
		assertEquals(20, game.player.health);
		assertEquals(18, game.player.shield);
	}

	@Test
	public void paidPickupsHealArmAndCharge() throws Exception {
		// With flagTwo cleared, as a completed purchase leaves it, pickups take effect instead of
		// raising the purchase dialog; the finally block sets it back.
		game.saveData.flagTwo = false;
		try {
			newGame();
			pauseEmpty();
			game.player.health = 8;
			// Kind 1 heals to 20. Kinds 3 and 5 switch to weapon 1 or 0, and picking the current
			// one again raises gunLevel. Kinds 2 and 4 enable weapon 2 or 3, and kind 6 sets 3
			// charges.
			pickUp(1);
			assertEquals(20, game.player.health);
			pickUp(3);
			assertEquals(0, GameCanvas.weaponEnabled[0]);
			assertEquals(1, GameCanvas.weaponEnabled[1]);
			pickUp(3);
			assertEquals(2, game.player.gunLevel);
			pickUp(5);
			assertEquals(1, GameCanvas.weaponEnabled[0]);
			assertEquals(0, GameCanvas.weaponEnabled[1]);
			pickUp(5);
			pickUp(5);
			assertEquals(3, game.player.gunLevel);
			pickUp(2);
			assertEquals(1, GameCanvas.weaponEnabled[2]);
			pickUp(4);
			assertEquals(0, GameCanvas.weaponEnabled[2]);
			assertEquals(1, GameCanvas.weaponEnabled[3]);
			pickUp(6);
			assertEquals(3, game.player.charges);
			assertEquals(3, GameCanvas.gameState);
		} finally {
			game.saveData.flagTwo = true;
		}
	}

	@Test
	public void pauseResumeQuitAndHideNotify() throws Exception {
		newGame();
		// The key is pressed without a release, and pausing must clear its held state in
		// keyStates.
		game.keyPressed(-2);
		press(-22);
		assertEquals(3, GameCanvas.gameState);
		assertEquals(0, GameCanvas.keyStates[2]);
		// While paused, spawnTicks stays frozen for 300 ms, and it starts counting again after
		// resuming.
		int ticks = game.spawnTicks;
		Thread.sleep(300);
		assertEquals(ticks, game.spawnTicks);
		press(-22);
		assertEquals(4, GameCanvas.gameState);
		waitFor("play to go on", () -> game.spawnTicks > ticks);
		// hideNotify pauses the game just as the pause key does; from pause, the back key quits to
		// the main menu.
		game.hideNotify();
		assertEquals(3, GameCanvas.gameState);
		press(-22);
		press(-21);
		assertEquals(2, GameCanvas.gameState);
		assertEquals(game.screenMain, game.currentScreen);
	}

	@Test
	public void continueReplaysTheCurrentStageWithScoreReset() throws Exception {
		newGame();
		// The back key leaves play for the menu; stage 4 and a score of 1200 are then set so that
		// continue can be checked. It must replay stage 4 with LevelTable rows, a boss 95 wide,
		// score 0 and 3 lives.
		press(-21);
		game.stage = 4;
		game.score = 1200;
		choose(2);
		waitFor("stage 4", () -> GameCanvas.gameState == 4);
		assertEquals(4, game.stage);
		assertEquals(0, game.score);
		assertEquals(3, game.player.livesLeft);
		assertTrue(Arrays.deepEquals(new LevelTable().rows, game.levelRows));
		assertEquals(95, GameCanvas.stageScene.width);
	}
}
