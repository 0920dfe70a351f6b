import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the player sprite from a strip of 22x20 frames. Picking a frame means drawing the strip
 * shifted left by frame*22 inside a 22-pixel clip.
 */
public class FrameAnimator {   //动画播放类
	boolean ready=false,finishing=false,paused=false,animating=true;
	Image pic;   //图片
	GameCanvas gameCanvas;
	ImageLoader imageLoader ;

	int keytype=0;
	int tickCount=0,offsetX=0;
	int tileHeight=20;
	int tileWidth=20;
	int frameNo=0;
	int frameCount=0;
		int frameH=30;
	int startFrame=1;
	int pauseLength=2;
	boolean active;
	boolean looping;
		public FrameAnimator(GameCanvas gameCanvas){
            this.gameCanvas=gameCanvas;

	imageLoader=new ImageLoader();
	  pic = imageLoader.loadImage("/Image.c",61,1);
        frameW=22;
                            // These match the 22x20 clip that paint uses.
                            frameH=20;
	}

	public void paint(Graphics g){
              if(!finishing){
            if(animating){
                frameCount+=1;
                // Cycles frames 0, 1, then 2, 3 or 4 depending on the held key.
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
                // Input is accepted only after 16 ticks. After 51 ticks the run stops and the
                // player rests on frame 2.
                if(frameCount>15){
                    ready=true;
                }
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
                cherCount+=1;
                frameCount+=1;
                // Alternates frames 3 and 4.
                frameNo=frameCount%2+3;
                g.setClip(posX,posY, 22, 20);
                g.drawImage(pic, posX-frameNo* 22, posY, 0);

                g.setClip(posX,posY, 17, 30);
                g.drawImage(GameCanvas.playerFrames[13], posX+2-17* NX, posY, 0);
                // After 41 ticks, play ends when no lives remain; otherwise the player respawns.
                if(cherCount>40){
                    if (livesLeft <= 0) {

                                gameCanvas.stageRunning = false;
                                GameCanvas.gameState =6;
                            } else {
								respawn();
                    }
                } else {
                    cherjishi++;
                    // Advances the 17-px overlay column every 4 ticks and wraps from 4 back to 2.
                    if (cherjishi > 3) {
                        cherjishi = 0;
                        NX++;
                        if (NX > 4) {
                            NX = 2;

                        }

                    }
                }

            }
	}

        	public void restart(){
		// respawn leaves livesLeft alone, so it is reset afterwards.
		respawn();
		livesLeft=3;
		frameIndex=0;
			}

	public void respawn(){
		resetState();
		startFrame=1;
		pauseLength=2;
		// Only weapon slot 0 stays enabled.
		GameCanvas.weaponEnabled[0]=1;
		for(int i=1;i<4;i++){
			GameCanvas.weaponEnabled[i]=0;
		}
	}

public void resetState(){
	finishing=false;
	ready=false;
	animating=true;
	paused=false;
	cherCount=0;
	frameNo=0;
	// This replaces the field defaults of 73,176.
	posX=53;
	posY=105;
	frameCount=0;
	tileWidth=20;
	tileHeight=20;
	// Clears held keys so movement from the previous life does not carry over.
	GameCanvas.keyStates[0]=0;
	GameCanvas.keyStates[1]=0;
	GameCanvas.keyStates[2]=0;
	GameCanvas.keyStates[3]=0;
	tickCount=0;
	active =false;
	looping =false;
	offsetX=0;
	NX=0;
	cherjishi=0;
	keytype=0;
	}


 int cherCount=0;
 int cherjishi=0;
 int posY=176;
 int posX=73;
 	int frameW=30;
int livesLeft=3;


	int NX=0;
	int frameIndex=0;
}
