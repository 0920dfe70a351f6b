/*
 * Drives the menu screens by key presses: the ranking table, the music setting kept in the score
 * table, and the paged info screens. Each test ends on an idle main menu, because every test class
 * shares one running MIDlet and the next test starts from wherever this one stopped.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest extends GameHarness {
	/**
	 * Waits until the screen is current and the menu is idle, so that the next press lands on a
	 * settled screen.
	 */
	static void slideTo(int screen) throws InterruptedException {
		waitFor("screen " + screen, () -> game.currentScreen == screen && menuIdle());
	}

	static void paintOnce() {
		// Paints into a 176x208 off-screen image, so that a drawing failure on the current page
		// fails the test.
		game.paint(Image.createImage(176, 208).getGraphics());
	}

	@Test
	public void rankingShowsTheStoredTable() throws Exception {
		choose(3);
		slideTo(game.screenRanking);
		// The records are held in memory, so the table still holds its three placeholder rows,
		// each with a score of 0.
		assertArrayEquals(new String[] { "----    ", "0" }, game.rankings[0]);
		assertArrayEquals(new String[] { "----    ", "0" }, game.rankings[2]);
		paintOnce();
		press(-21);
		slideTo(game.screenMain);
	}

	@Test
	public void musicSettingIsSavedAndReadAtNextStart() throws Exception {
		choose(4);
		slideTo(game.screenMusic);
		press(-5);
		assertFalse(game.musicOn);
		press(-21);
		assertFalse(game.soundEnabled);
		slideTo(game.screenMain);

		// A new ScoreTable reads the records again, as the next start would; only flag 1 follows
		// the music setting.
		ScoreTable nextStart = new ScoreTable();
		assertFalse(nextStart.readFlag(1));
		assertTrue(nextStart.flagTwo);
		assertTrue(nextStart.flagThree);
		assertTrue(nextStart.flagFour);

		choose(4);
		slideTo(game.screenMusic);
		assertTrue(game.musicOn);
		press(-21);
		assertTrue(new ScoreTable().readFlag(1));
		slideTo(game.screenMain);
	}

	static void pages(int screen, int last) throws InterruptedException {
		slideTo(screen);
		assertEquals(1, game.infoPage);
		// With last = 3, the three down presses give pages 2, 3 and then 3 again, stopping at the
		// last page; the three back presses then give 2, 1 and 1.
		for (int page = 2; page <= last + 1; page++) {
			press(-6);
			assertEquals(Math.min(page, last), game.infoPage);
			paintOnce();
		}
		for (int page = last - 1; page >= 0; page--) {
			press(-1);
			assertEquals(Math.max(page, 1), game.infoPage);
		}
	}

	@Test
	public void infoPagesPageAndGoBack() throws Exception {
		choose(5);
		pages(game.screenAbout, 3);
		press(-21);
		slideTo(game.screenMain);

		choose(6);
		slideTo(game.screenHelp);
		press(-20);
		pages(game.screenStoryText, 2);
		press(-21);
		slideTo(game.screenHelp);
		press(-6);
		press(-20);
		pages(game.screenControls, 3);
		press(-21);
		slideTo(game.screenHelp);
		press(-6);
		press(-20);
		slideTo(game.screenRules);
		paintOnce();
		press(-21);
		slideTo(game.screenHelp);
		press(-6);
		assertEquals(1, game.helpSelection);
		press(-21);
		slideTo(game.screenMain);
	}
}
