/*
 * A moving object that advances by speedX and speedY on each update and draws one sprite image,
 * chosen by frameType, clipped to width by height at its world position. Type 7 is animated from a
 * strip of 43-px frames. Nothing is drawn while free is set.
 */
import javax.microedition.lcdui.Graphics;

public class MovingSprite {
	int worldX, worldY;
	int width, height;
	int frameType = 0;
	boolean hidden = true;
	boolean free = false;
	int damage;
	int speedX;
	int speedY;
	int spawnX;
	Actor target;
	int guidance = 0;
	int frame = 0;
	int frameTick = 0;
	

	void update() {
		// Position moves on every call whatever the type, so a zero speed keeps the sprite in
		// place.
		worldX += speedX;
		worldY += speedY;
		if (frameType == 7) {
			frameTick += 1;
			// Type 7 switches frame between 4 and 3 every 3 ticks.
			if (frameTick == 3) {
				frame = 4;
			} else if (frameTick == 6) {
				frame = 3;
				frameTick = 0;
			}
		} 
	}

	void paint(Graphics g) {
		if (!free) {
			g.setClip(worldX, worldY, width, height);
			// A frameType of 0 or above 7 matches no case, so only the clip is set and nothing is
			// drawn.
			switch (frameType) {
			case 1:
				g.drawImage(GameCanvas.spriteImages[10], worldX, worldY, 0);
				break;
			case 2:
				g.drawImage(GameCanvas.spriteImages[6], worldX, worldY, 0);
				break;
			case 3:
				g.drawImage(GameCanvas.spriteImages[7], worldX, worldY, 0);
				break;
			case 4:
				g.drawImage(GameCanvas.spriteImages[8], worldX, worldY, 0);
				break;
			case 5:
				g.drawImage(GameCanvas.spriteImages[9], worldX, worldY, 0);
				break;
			case 6:
				g.drawImage(GameCanvas.spriteImages[11], worldX, worldY, 0);
				break;
			case 7:
				// Shows 43-px column frame of the strip.
				g.drawImage(GameCanvas.spriteImages[0], worldX - frame * 43, worldY, 0);
				break;
			}
		}
	}
}
