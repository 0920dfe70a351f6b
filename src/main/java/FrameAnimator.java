import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the player sprite from a strip of 22x20 frames. Picking a frame means drawing the strip
 * shifted left by frame*22 inside a 22-pixel clip.
 */
public class FrameAnimator {   //动画播放类
	boolean ready=false,isdraw=false,right=false,run=true;
	Image pic;   //图片
	GameCanvas gameCanvas;
	ImageLoader imageLoader ;

	int keytype=0;
	int type1=0,count2=0;
	int dy=20;
	int dx=20;
	int frame=0;
	int frameCount=0;
		int frameHigh=30;
	int level=1;
	int speed=2;
	boolean firstPlayJump;
	boolean doubleJump;
		public FrameAnimator(GameCanvas gameCanvas){
            this.gameCanvas=gameCanvas;

	imageLoader=new ImageLoader();
	  pic = imageLoader.loadImage("/Image.c",61,1);
        frameWidth=22;
                            // These match the 22x20 clip that paint uses.
                            frameHigh=20;
	}

	public void paint(Graphics g){
              if(!isdraw){
            if(run){
                frameCount+=1;
                // Cycles frames 0, 1, then 2, 3 or 4 depending on the held key.
                if(frameCount%3==0){
                    frame=0;
                } else if(frameCount%3==1){
                    frame=1;
                } else {
                    if(GameCanvas.keyStates[2]==1){
                        frame=4;
                    } else if(GameCanvas.keyStates[3]==1){
                        frame=3;

                    } else {
                        frame=2;
                    }


                }
                // Input is accepted only after 16 ticks. After 51 ticks the run stops and the
                // player rests on frame 2.
                if(frameCount>15){
                    ready=true;
                }
                if(frameCount>50){
                    frameCount=0;
                     frame=2;
                    run=false;
                    
                }
                
            }
            g.setClip(startx,starty, 22, 20);
            // With frame 3, the strip is drawn 66 px left of startx.
            g.drawImage(pic, startx-frame* 22, starty, 0);
            } else {
                cherCount+=1;
                frameCount+=1;
                // Alternates frames 3 and 4.
                frame=frameCount%2+3;
                g.setClip(startx,starty, 22, 20);
                g.drawImage(pic, startx-frame* 22, starty, 0);

                g.setClip(startx,starty, 17, 30);
                g.drawImage(GameCanvas.playerFrames[13], startx+2-17* NX, starty, 0);
                // After 41 ticks, play ends when no lives remain; otherwise the player respawns.
                if(cherCount>40){
                    if (Life <= 0) {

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
		// respawn leaves Life alone, so it is reset afterwards.
		respawn();
		Life=3;
		jishu=0;
			}

	public void respawn(){
		Restart();
		level=1;
		speed=2;
		// Only weapon slot 0 stays enabled.
		GameCanvas.weaponFlags[0]=1;
		for(int i=1;i<4;i++){
			GameCanvas.weaponFlags[i]=0;
		}
	}

public void Restart(){
	isdraw=false;
	ready=false;
	run=true;
	right=false;
	cherCount=0;
	frame=0;
	// This replaces the field defaults of 73,176.
	startx=53;
	starty=105;
	frameCount=0;
	dx=20;
	dy=20;
	// Clears held keys so movement from the previous life does not carry over.
	GameCanvas.keyStates[0]=0;
	GameCanvas.keyStates[1]=0;
	GameCanvas.keyStates[2]=0;
	GameCanvas.keyStates[3]=0;
	type1=0;
	firstPlayJump =false;
	doubleJump =false;
	count2=0;
	NX=0;
	cherjishi=0;
	keytype=0;
	}


 int cherCount=0;
 int cherjishi=0;
 int starty=176;
 int startx=73;
 	int frameWidth=30;
int Life=3;


	int NX=0;
	int jishu=0;
}
