/*
 * Moves and draws one sprite in a shooter-style scene, with update run once per tick and render
 * once per frame. The update method advances a tick counter and moves the position according to
 * state, and states 2 and 3 switch behaviour once the counter reaches delayTicks. The render
 * method picks a sprite strip and cell size by kind and draws the cell chosen by frame at posX and
 * posY.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor
{

	public void update()
    {  
        // Counting first means delayTicks is compared with the tick just begun, so a delay of 1
        // fires on the first update.
        tick++;
        
        // Kind 50 ignores state and stays pinned to the horizontal middle of the stage scene's top
        // edge.
        if(kind == 50)
        {
            posX = GameCanvas.stageScene.baseX + (GameCanvas.stageScene.width/2);
            posY = GameCanvas.stageScene.baseY;
            return;
        }

        switch(state)
        {
            default:
            break;

            case 1:
            posX += speedX;
            posY += speedY;
            break;

            case 4:
            // The remainder of a possibly negative int is -1, 0 or 1, so this jitters by at most
            // one pixel per axis.
            posX += (random.nextInt() % 2);
            posY += (random.nextInt() % 2);
            break;

            // The switch fires only on the tick equal to delayTicks; the object still moves this
            // tick, with the new dash speeds.
            case 2:
            if(tick == delayTicks)
            {
                speedX = dashSpeedX;
                speedY = dashSpeedY;
                state = 1;
                if(mode == 4)
                    frame = dashFrame;
                if(mode == 3)
                    mode = 2;
                
            }
            posX += speedX;
            posY += speedY;
            break;

            case 3:
            // Unlike state 2, it does not move on the switching tick and then only jitters.
            if(tick == delayTicks)
            {
                state = 4;
                if(mode == 4)
                    frame = dashFrame;
                if(mode == 3)
                    mode = 2;
            } else
            {
                posX += speedX;
                posY += speedY;
            }
            break;
        }
    }

    /**
     * Clips to one frame and shifts the strip left, so frame picks the cell. With frame 1
     * and width 18, the image is drawn at posX - 18. The clip stays set for later drawing.
     */
    void drawImageAt(Graphics g, Image image, int width, int height)
    {
        g.setClip(posX, posY, width, height);
        g.drawImage(image, posX - frame * width, posY, 0);
    }

    public void render(Graphics g)
    {   
        // Inactive objects draw nothing; a new Actor starts inactive.
        if(inactive) return;
        
        // Kinds not listed here, including 50, draw nothing.
        switch(kind)
        {
            default:
            break;
            
            case 10:
           drawImageAt(g, GameCanvas.planeImages[7], 26, 28);
            break;
            
            case 8:
            drawImageAt(g, GameCanvas.planeImages[6], 15, 14);
            break;

            case 6:
            drawImageAt(g, GameCanvas.planeImages[5], 29, 29);
            break;

            case 5:
            drawImageAt(g, GameCanvas.planeImages[4], 29, 22);
            break;

            case 4:
            drawImageAt(g, GameCanvas.planeImages[3], 18, 14);
            break;

            case 3:
            drawImageAt(g, GameCanvas.planeImages[2], 18, 14);
            break;

            case 2:
            drawImageAt(g, GameCanvas.planeImages[1], 18, 18);
            break;

            case 1:
            drawImageAt(g, GameCanvas.planeImages[0], 19, 19);
            break;
        }
    }

    public Actor()
    {
        dashFrame = 0;
        tick = 0;
        cooldown = 0;
        fireDelay = 0;
        volleyCount = 0;
        inactive = true;
        armed = false;
        random = new Random();
    }

    int kind;
    int powerUp;
    int state;
    int volleys;
    int pattern;
    int armTicks;
    int volleyTicks;
    int delayTicks;
    int entryEdge;
    int aimTick;
    int speedX;
    int speedY;
    int dashSpeedX;
    int dashSpeedY;
    /**
     * Top-left corner of the drawn cell, also used as the clip origin.
     */
    int posX;
    int posY;
    int mode;
    int frame;
    int dashFrame;
    boolean hidden;
    int shotSpeed;
    int width;
    int height;
    int toughness;
    int tick;
    int cooldown;
    int fireDelay;
    int volleyCount;
    boolean inactive;
    boolean armed;
    Random random;
}
