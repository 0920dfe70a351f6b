/*
 * A one-shot effect drawn from a strip with 20-px cells for type 1 and 28-px cells for type 2.
 * update advances one frame every third tick and sets done on the last frame.
 */
import javax.microedition.lcdui.Graphics;

public class SpriteEffect {
	int x, y;
	int type;
	int frame;
	int tick;
	boolean done = true;

	void paint(Graphics g) {
		switch (type) {
		case 1:
			g.setClip(x, y, 20, 20);
			g.drawImage(GameCanvas.spriteImages[4], x - frame * 20, y, 0);
			break;
		case 2:
			g.setClip(x, y, 28, 28);
			g.drawImage(GameCanvas.spriteImages[5], x - frame * 28, y, 0);
			break;
		}
	}

	void update() {
		tick++;
		if (tick > 2) {
			tick = 0;
			frame++;
			switch (type) {
			case 1:
				if (frame == 4)
					done = true;
				break;
			case 2:
				if (frame == 5)
					done = true;
				break;
			}
		}
	}
}
