/*
 * Uses the fixed start from shipInPlay: the ship is at (50, 80) and ready, with every plane, shot
 * and missile cleared. Each test sets the fields it reads, such as score, stage and turretsActive,
 * and some of them put these back for later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, called while the game thread idles on the splash or the menu. */
public class RulesTest extends GameHarness {
	FrameAnimator ship;

	@Before
	public void shipInPlay() {
		game.deactivateAll();
		ship = game.player;
		ship.restart();
		ship.ready = true;
		ship.animating = false;
		ship.posX = 50;
		ship.posY = 80;
	}

	/**
	 * Fails if more than one enemy shot is live, so each aimedShot check sees only its own shot.
	 */
	static Particle onlyShot() {
		Particle found = null;
		for (int i = 0; i < 40; i++) {
			if (!game.enemyShots[i].free) {
				assertTrue(found == null);
				found = game.enemyShots[i];
			}
		}
		return found;
	}

	/**
	 * The missile starts 5 px inside the plane's corner; the first taken slot is returned, which
	 * is the new missile only when no other missile is live.
	 */
	static MovingSprite missileAt(int type, Actor plane) {
		game.spawnPlayerMissile(plane.posX + 5, plane.posY + 5, 0, 0, 0, type);
		for (int i = 0; i < 30; i++) {
			if (!game.playerMissiles[i].free) {
				return game.playerMissiles[i];
			}
		}
		throw new IllegalStateException();
	}

	@Test
	public void scoreTableSortsKeepsTopThreeAndSeparatesFlags() {
		ScoreTable table = game.saveData;
		String[][] rows = table.getRows();
		for (int i = 0; i < 3; i++) {
			assertEquals("----    ", rows[i][0]);
			assertEquals("0", rows[i][1]);
		}
		// A score must beat the third entry. With 900, 500 and 300 stored, 301 qualifies and 300
		// does not, and 100 falls off the table.
		assertFalse(table.isAboveThreshold(0));
		table.saveEntry("BOB", 300);
		table.saveEntry("AL", 900);
		table.saveEntry("CY", 500);
		assertTrue(table.isAboveThreshold(301));
		assertFalse(table.isAboveThreshold(300));
		table.saveEntry("DI", 100);
		rows = table.getRows();
		assertEquals("AL", rows[0][0]);
		assertEquals("CY", rows[1][0]);
		assertEquals("300", rows[2][1]);

		// saveFlags(false, 3) clears only flag 3; the final call sets it again.
		table.saveFlags(false, 3);
		assertTrue(table.readFlag(1));
		assertTrue(table.readFlag(2));
		assertFalse(table.readFlag(3));
		assertTrue(table.readFlag(4));
		table.saveFlags(true, 3);
	}

	@Test
	public void imageLoaderReadsEntriesPastTheFirst8KB() {
		// Entry 64 of the packed file lies past its first 8 KB and loads as a 176-wide image; the
		// three tiles from entry 43 end with one 64 high.
		Image last = game.imageLoader.loadImage("/Image.c", 64, 1);
		assertNotNull(last);
		assertEquals(176, last.getWidth());
		Image[] tiles = new Image[3];
		game.imageLoader.loadImages(tiles, "/Image.c", 43, 3);
		assertEquals(64, tiles[2].getHeight());
	}

	@Test
	public void aimedShotsAndDivingPlanesSteerAtTheShip() {
		// Worked cases: an offset of (40, 80) at speed 4 gives a step of (4, 8); an offset of (2,
		// 2) gives (0, 0); an offset of (60, 60) at speed 6 gives (3, 3).
		game.aimedShot(10, 20, 50, 100, 4);
		Particle shot = onlyShot();
		assertEquals(4, shot.dx);
		assertEquals(8, shot.dy);
		shot.free = true;

		game.aimedShot(48, 98, 50, 100, 4);
		shot = onlyShot();
		assertEquals(0, shot.dx);
		assertEquals(0, shot.dy);
		shot.free = true;

		game.aimedShot(0, 0, 60, 60, 6);
		shot = onlyShot();
		assertEquals(3, shot.dx);
		assertEquals(3, shot.dy);

		// A kind-8 plane 64 px right of and 32 px below the ship, with tick equal to aimTick,
		// turns to (-16, -8). Straight above the ship it gets (0, 16). Once tick differs from
		// aimTick, its speed is not aimed again.
		Actor diver = placePlane(8, ship.posX + 64, ship.posY + 32, 0);
		diver.pattern = 0;
		diver.aimTick = 5;
		diver.tick = 5;
		game.aimEnemyPlanes();
		assertEquals(-16, diver.speedX);
		assertEquals(-8, diver.speedY);
		diver.posX = ship.posX;
		diver.posY = 10;
		game.aimEnemyPlanes();
		assertEquals(0, diver.speedX);
		assertEquals(16, diver.speedY);
		diver.tick = 6;
		diver.posY = 200;
		game.aimEnemyPlanes();
		assertEquals(16, diver.speedY);
	}

	@Test
	public void shotsWearHealthThenShieldAndMissilesWearToughness() {
		// Each hit at (ship + 25, ship + 20) takes 4 health: 16, 12, 8, 4 and 0. A further hit
		// keeps health at 0, and the next one starts the death and lowers the lives from 3 to 2.
		for (int hit = 1; hit <= 5; hit++) {
			game.collideShotWithPlayer(placeShot(ship.posX + 22 + 3, ship.posY + 20));
			assertEquals(20 - 4 * hit, ship.health);
		}
		game.collideShotWithPlayer(placeShot(ship.posX + 26, ship.posY));
		assertEquals(0, ship.health);
		game.collideShotWithPlayer(placeShot(ship.posX, ship.posY));
		assertTrue(ship.finishing);
		assertEquals(2, ship.livesLeft);

		// While the ship is animating, a shot is used up without any damage.
		shipInPlay();
		ship.animating = true;
		Particle shot = placeShot(ship.posX, ship.posY);
		game.collideShotWithPlayer(shot);
		assertTrue(shot.free);
		assertEquals(20, ship.health);

		ship.animating = false;
		// Shield hits take 2; the hit that empties the shield drops it and refills it to 20, and
		// health is untouched.
		ship.shielded = true;
		ship.shield = 4;
		game.collideShotWithPlayer(placeShot(ship.posX, ship.posY));
		assertEquals(2, ship.shield);
		game.collideShotWithPlayer(placeShot(ship.posX, ship.posY));
		assertFalse(ship.shielded);
		assertEquals(20, ship.shield);
		assertEquals(20, ship.health);

		ship.shielded = true;
		// Touching a kind-2 plane costs the shield 8 (20 to 12) and does not kill the ship.
		placePlane(2, ship.posX, ship.posY, 0);
		game.checkPlayerCollisions();
		assertEquals(12, ship.shield);
		assertFalse(ship.finishing);

		game.score = 0;
		// A type-4 missile brings the kind-5 plane's toughness down to 5 and a second one leaves
		// it alive. A type-7 bomb kills it, stays in flight and adds 100 points.
		Actor tough = placePlane(5, 40, 20, 0);
		missileAt(4, tough);
		game.checkMissileHits();
		assertEquals(5, tough.toughness);
		missileAt(4, tough);
		game.checkMissileHits();
		assertFalse(tough.inactive);
		MovingSprite bomb = missileAt(7, tough);
		game.checkMissileHits();
		assertTrue(tough.inactive);
		assertFalse(bomb.free);
		assertEquals(100, game.score);
	}

	@Test
	public void everyTenThousandGivesALifeUpToSeven() {
		// Passing 10000 from 9900 raises the lives from 3 to 4; at 7 lives, passing 20000 adds
		// none.
		game.score = 9900;
		missileAt(7, placePlane(2, 40, 20, 0));
		game.checkMissileHits();
		assertEquals(10000, game.score);
		assertEquals(4, ship.livesLeft);
		ship.livesLeft = 7;
		game.score = 19900;
		game.deactivateAll();
		missileAt(7, placePlane(2, 40, 20, 0));
		game.checkMissileHits();
		assertEquals(7, ship.livesLeft);
	}

	@Test
	public void scrollWrapsToTheBossWhichEntersAndSways() {
		// The scene starts hidden; after 1549 advance-and-wrap steps the scroll start ends and the
		// boss shows. At step 144, row 1 reads -64 and 28.
		game.initScrollLayout();
		GameCanvas.stageScene.hidden = true;
		int ticks = 0;
		while (game.scrollStartPending) {
			game.advanceScroll();
			game.wrapScroll();
			ticks++;
			if (ticks == 144) {
				assertEquals(-64, game.scrollRows[1][1]);
				assertEquals(28, game.scrollRows[1][2]);
			}
		}
		assertEquals(1549, ticks);
		assertFalse(GameCanvas.stageScene.hidden);
		assertFalse(game.scrollWrapPending);

		// The stage 1 boss needs 58 moves to enter, and then it sways with baseY between 3 and 25.
		game.stage = 1;
		StageScene boss = GameCanvas.stageScene;
		boss.reset();
		for (int tick = 1; tick <= 58; tick++) {
			assertFalse(boss.entered);
			boss.moveBoss();
		}
		assertTrue(boss.entered);
		for (int tick = 0; tick < 200; tick++) {
			boss.moveBoss();
			assertTrue(boss.baseY >= 3 && boss.baseY <= 25);
		}

		// At phase 420, the stage 3 scene starts its turrets with the first at offset 68;
		// turretsActive is cleared afterwards.
		game.stage = 3;
		boss.phase = 420;
		boss.updateScene();
		assertTrue(game.turretsActive);
		assertEquals(68, game.bossTurrets[0].offsetX);
		game.turretsActive = false;
	}
}
