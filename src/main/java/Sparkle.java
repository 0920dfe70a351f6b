/*
 * Drifts 2 pixels diagonally per update and draws one 10-by-9 cell of the strip in
 * spriteImages[12].
 */
import javax.microedition.lcdui.Graphics;

public class Sparkle
{

 int x,y,direction =0;
 boolean free = true;
 int kind;
 int tick= 0;

 public void paint(Graphics g)
 {
  g.setClip(x,y,10,9);
  // Frame 1 is the leftmost cell. Frame 3 shifts the strip left by 20 so that its third cell fills
  // the clip.
  g.drawImage(GameCanvas.spriteImages[12],x- 10*(kind-1),y,0);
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

   tick++;

   // every 120 ticks swap frames 2<->4 and 3<->5
   if(tick %120==0)
   {
     switch(kind)
     {
      case 2:
       kind=4;
       break;
      case 3:
       kind=5;
       break;
      case 4:
       kind=2;
       break;
      case 5:
       kind=3;
       break;
     }
   }
 }


}
