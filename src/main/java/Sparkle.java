/*
 * Drifts 2 pixels diagonally per update and draws one 10-by-9 cell of the strip in
 * playerFrames[12].
 */
import javax.microedition.lcdui.Graphics;

public class Sparkle
{

 int x,y,direction =0;
 boolean vsble = true;
 int frame;
 int dly= 0;

 public void paint(Graphics g)
 {
  g.setClip(x,y,10,9);
  // Frame 1 is the leftmost cell. Frame 3 shifts the strip left by 20 so that its third cell fills
  // the clip.
  g.drawImage(GameCanvas.playerFrames[12],x- 10*(frame-1),y,0);
 }

 public void update()
 {
   // A direction of 0, or any value outside 1 to 4, leaves the sparkle in place.
   switch(direction)
   {
    case 1:
     x+=2;
     y-=2;
     break;
    case 2:
     x+=2;
     y+=2;
     break;
    case 3:
     x-=2;
     y-=2;
     break;
    case 4:
     x-=2;
     y+=2;
     break;
   }

   dly++;

   // every 120 ticks swap frames 2<->4 and 3<->5
   if(dly %120==0)
   {
     switch(frame)
     {
      case 2:
       frame=4;
       break;
      case 3:
       frame=5;
       break;
      case 4:
       frame=2;
       break;
      case 5:
       frame=3;
       break;
     }
   }
 }


}
