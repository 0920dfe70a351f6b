/*
 * Draws the player's craft each paint from a horizontal image strip of 22x20 cells, clipping to
 * one cell and shifting the strip left by frameNo*22 so only that cell shows. While not finishing,
 * it cycles frames for about 50 paints, sets ready after 15, and then rests on frame 2. While
 * finishing, it alternates frames 3 and 4 with a 17-px-wide wreck overlay, and after 40 ticks it
 * either ends the stage or calls respawn. resetState clears per-life state, respawn also resets
 * weapons, and restart also restores lives.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimator {   //动画播放类
	boolean ready=false,finishing=false,shielded=false,animating=true;
	Image pic;   //图片
	GameCanvas gameCanvas;
	ImageLoader imageLoader ;

	int keytype=0;
	int chargeFrame=0,chargeTick=0;
	int health=20;
	int shield=20;
	int frameNo=0;
	int frameCount=0;
		int frameH=30;
	int gunLevel=1;
	int charges=2;
	boolean charging;
	boolean charged;
		public FrameAnimator(GameCanvas gameCanvas){
            this.gameCanvas=gameCanvas;

	imageLoader=new ImageLoader();
	  pic = imageLoader.loadImage("/Image.c",61,1);
        frameW=22;
                            frameH=20;
	}

	public void paint(Graphics g){
              if(!finishing){
            if(animating){
                frameCount+=1;
                // The remainder of frameCount by 3 picks the frame: 0 gives frame 0, 1 gives frame
                // 1, and 2 gives a key-dependent frame (4 if keyStates[2] is set, else 3 if
                // keyStates[3] is set, else 2); for example frameCount 5 leaves 2.
                if(frameCount%3==0){
                    frameNo=0;
                } else if(frameCount%3==1){
                    frameNo=1;
                } else {
                    if(GameCanvas.keyStates[2]==1){
                        frameNo=4;
                    } else if(GameCanvas.keyStates[3]==1){
                        frameNo=3;

                    } else {
                        frameNo=2;
                    }


                }
                if(frameCount>15){
                    ready=true;
                }
                // At the 51st paint the counter resets and animating stops, so later paints keep
                // drawing resting frame 2.
                if(frameCount>50){
                    frameCount=0;
                     frameNo=2;
                    animating=false;
                    
                }
                
            }
            g.setClip(posX,posY, 22, 20);
            // With frame 3, the strip is drawn 66 px left of posX.
            g.drawImage(pic, posX-frameNo* 22, posY, 0);
            } else {
                deathTicks+=1;
                frameCount+=1;
                // frameCount%2+3 alternates between frames 3 and 4 on successive paints.
                frameNo=frameCount%2+3;
                g.setClip(posX,posY, 22, 20);
                g.drawImage(pic, posX-frameNo* 22, posY, 0);

                g.setClip(posX,posY, 17, 30);
                // wreckFrame selects a 17-px column of the wreck strip, drawn 2 px right of the
                // craft.
                g.drawImage(GameCanvas.spriteImages[13], posX+2-17* wreckFrame, posY, 0);
                if(deathTicks>40){
                    if (livesLeft <= 0) {

                                gameCanvas.stageRunning = false;
                                GameCanvas.gameState =gameCanvas.screenFailed;
                            } else {
								respawn();
                    }
                } else {
                    wreckTick++;
                    // wreckFrame advances every fourth tick; after 4 it wraps to 2, so frames 0
                    // and 1 play once and frames 2 to 4 loop.
                    if (wreckTick > 3) {
                        wreckTick = 0;
                        wreckFrame++;
                        if (wreckFrame > 4) {
                            wreckFrame = 2;

                        }

                    }
                }

            }
	}

        	public void restart(){
		// respawn leaves livesLeft alone, so it is reset afterwards.
		respawn();
		livesLeft=3;
		specialTicks=0;
			}

	/**
	 * Besides per-life state, this drops the gun back to level 1, restores 2 charges, and leaves
	 * only weapon slot 0 enabled.
	 */
	public void respawn(){
		resetState();
		gunLevel=1;
		charges=2;
		GameCanvas.weaponEnabled[0]=1;
		for(int i=1;i<4;i++){
			GameCanvas.weaponEnabled[i]=0;
		}
	}

/**
 * Puts the craft back at (53,105) with full shield and health, releases all four key states, and
 * clears the charge and wreck counters; weapons and lives are untouched.
 */
public void resetState(){
	finishing=false;
	ready=false;
	animating=true;
	shielded=false;
	deathTicks=0;
	frameNo=0;
	posX=53;
	posY=105;
	frameCount=0;
	shield=20;
	health=20;
	GameCanvas.keyStates[0]=0;
	GameCanvas.keyStates[1]=0;
	GameCanvas.keyStates[2]=0;
	GameCanvas.keyStates[3]=0;
	chargeFrame=0;
	charging =false;
	charged =false;
	chargeTick=0;
	wreckFrame=0;
	wreckTick=0;
	keytype=0;
	}


 int deathTicks=0;
 int wreckTick=0;
 int posY=176;
 int posX=73;
 	int frameW=30;
int livesLeft=3;


	int wreckFrame=0;
	int specialTicks=0;
}
