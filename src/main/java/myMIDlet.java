import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the handset starts. The score table is opened before the canvas, whose constructor
 * reads it.
 */
public class myMIDlet extends MIDlet {
	Display display;
	ScoreTable store;
	GameCanvas mainScreen;

	protected void startApp() {
		if (mainScreen == null) {
			display = Display.getDisplay(this);
			store = new ScoreTable();
			mainScreen = new GameCanvas(this);
		}
		display.setCurrent(mainScreen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Asks for the name of a top-three score; the box hands the score back to the canvas.
	 */
	public void askForName(int score) {
		NameInputBox box = new NameInputBox(this);
		box.prepareFor(score);
		display.setCurrent(box);
	}

	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
