import javax.microedition.lcdui.Graphics;

public class MovingSprite {
	int x, y;
	int sizeW, sizeH;
	int movetype = 0;
	boolean draw = true;
	boolean remove = false;
	int vxStart;
	int xv;
	int yv;
	int xstart;
	Actor actor;
	int move = 0;
	int lr = 0;
	int movecount = 0;
	

	void update() {
		// Moves by the velocity once per update.
		x += xv;
		y += yv;
		if (movetype == 7) {
			movecount += 1;
			// Type 7 switches lr between 4 and 3 every 3 ticks.
			if (movecount == 3) {
				lr = 4;
			} else if (movecount == 6) {
				lr = 3;
				movecount = 0;
			}
		} 
	}

	void paint(Graphics g) {
		// Removed sprites are not drawn.
		if (!remove) {
			g.setClip(x, y, sizeW, sizeH);
			switch (movetype) {
			case 1:
				g.drawImage(GameCanvas.playerFrames[10], x, y, 0);
				break;
			case 2:
				g.drawImage(GameCanvas.playerFrames[6], x, y, 0);
				break;
			case 3:
				g.drawImage(GameCanvas.playerFrames[7], x, y, 0);
				break;
			case 4:
				g.drawImage(GameCanvas.playerFrames[8], x, y, 0);
				break;
			case 5:
				g.drawImage(GameCanvas.playerFrames[9], x, y, 0);
				break;
			case 6:
				g.drawImage(GameCanvas.playerFrames[11], x, y, 0);
				break;
			case 7:
				// Shows 43-px column lr of the strip.
				g.drawImage(GameCanvas.playerFrames[0], x - lr * 43, y, 0);
				break;
			}
		}
	}
}
