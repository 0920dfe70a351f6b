/*
 * A text box holding at most 3 characters that collects a player name for a score. prepareFor must
 * be called with the score before the box is shown. Save hands the name and score to the main
 * screen and returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameInputBox extends TextBox implements CommandListener {
	private myMIDlet midlet;
	private Command saveCommand;
	private int score;

	public NameInputBox(myMIDlet midlet) {
		super("英雄请留名", " ", 3, TextField.ANY);
		this.midlet = midlet;
		saveCommand = new Command("保存", Command.OK, 1);
		addCommand(saveCommand);
		setCommandListener(this);
	}

	public void prepareFor(int score) {
		// Clears the placeholder space and remembers the score the name goes with.
		delete(0, size());
		this.score = score;
	}

	public void commandAction(Command cmd, Displayable d) {
		if (cmd == saveCommand) {
			String name = ((TextBox) d).getString();
			midlet.mainScreen.submitScore(name, score);
			midlet.mainScreen.reloadMenuImages();
			// The menu state and screen are set before the display switches back, so the canvas
			// resumes on the menu.
			GameCanvas.gameState = midlet.mainScreen.screenMainMenu;
			midlet.mainScreen.currentScreen = midlet.mainScreen.screenMain;
			midlet.display.setCurrent(midlet.mainScreen);
		}
	}
}
