import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts myMIDlet once per JVM in MicroEmulator's headless mode, with records in memory, and
 * drives it through the canvas's own key handlers while its thread runs.
 */
public abstract class GameHarness {
	static myMIDlet midlet;
	static GameCanvas game;

	interface Condition {
		boolean met();
	}

	@BeforeClass
	public static void startGame() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "myMIDlet" });
			waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof myMIDlet
					&& ((myMIDlet) MIDletBridge.getCurrentMIDlet()).mainScreen != null);
			midlet = (myMIDlet) MIDletBridge.getCurrentMIDlet();
			game = midlet.mainScreen;
		}
	}

	static void waitFor(String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " in state " + GameCanvas.gameState);
			}
			Thread.sleep(5);
		}
	}

	static void press(int key) {
		game.keyPressed(key);
		game.keyReleased(key);
	}

	static boolean menuIdle() {
		return GameCanvas.gameState == 2 && game.cloudLeftX == -113 && !game.menuSliding && game.menuReady;
	}

	/** From the splash or any menu screen to the main menu, open and taking input. */
	static void openMenu() throws InterruptedException {
		if (GameCanvas.gameState == 3 || GameCanvas.gameState == 4 || GameCanvas.gameState == 9) {
			press(-21);
		}
		if (GameCanvas.gameState == 1) {
			press(Canvas.KEY_NUM0);
		}
		if (game.currentScreen == game.screenMain && game.blinkStartText) {
			press(-20);
		}
		waitFor("the menu", GameHarness::menuIdle);
		if (game.currentScreen != game.screenMain) {
			press(-21);
			waitFor("the main menu", () -> game.currentScreen == game.screenMain && menuIdle());
		}
	}

	/** Moves the cursor to the entry as a player would, with down, and selects it. */
	static void choose(int entry) throws InterruptedException {
		openMenu();
		while (game.menuSelection != entry) {
			press(-6);
		}
		press(-20);
	}

	static void newGame() throws InterruptedException {
		choose(1);
		waitFor("the ship to enter", () -> GameCanvas.gameState == 4 && !game.player.animating);
	}

	static void pause() throws InterruptedException {
		press(-22);
		Thread.sleep(80);
	}

	/** Pauses with no plane, shot or missile left and the spawn table used up. */
	static void pauseEmpty() throws InterruptedException {
		pause();
		game.deactivateAll();
		game.spawnIndex = game.spawnCount;
	}

	static Actor placePlane(int kind, int x, int y, int powerUp) {
		for (int i = 0; i < 20; i++) {
			Actor plane = game.enemyPlanes[i];
			if (plane.inactive) {
				plane.kind = kind;
				plane.powerUp = powerUp;
				plane.state = 1;
				plane.mode = 1;
				plane.speedX = 0;
				plane.speedY = 0;
				plane.armTicks = 0;
				plane.pattern = 1;
				game.resetEnemyPlane(plane);
				plane.posX = x;
				plane.posY = y;
				return plane;
			}
		}
		throw new IllegalStateException("no free plane slot");
	}

	/** Puts a resting power-up of the given kind on the ship, to be picked up on the next tick. */
	static Sparkle placePowerUp(int kind) {
		Sparkle powerUp = game.powerUps[0];
		powerUp.x = game.player.posX;
		powerUp.y = game.player.posY;
		powerUp.kind = kind;
		powerUp.direction = 0;
		powerUp.tick = 0;
		powerUp.free = false;
		game.powerUpsDropped = true;
		return powerUp;
	}

	static Particle placeShot(int x, int y) {
		for (int i = 0; i < 40; i++) {
			if (game.enemyShots[i].free) {
				game.spawnEnemyShot(x, y, 0, 0, 0, 0, 0, 2);
				return game.enemyShots[i];
			}
		}
		throw new IllegalStateException("no free shot slot");
	}

	static int livePlanes() {
		int n = 0;
		for (int i = 0; i < 20; i++) {
			if (!game.enemyPlanes[i].inactive) {
				n++;
			}
		}
		return n;
	}
}
