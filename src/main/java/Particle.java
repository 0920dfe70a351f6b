/*
 * Moves by dx,dy on each move call and draws one spriteImages image chosen by kind, clipped to a
 * width-by-height box.
 */
import javax.microedition.lcdui.Graphics;

public class Particle
{
 boolean free = true;
 int x,y,dx,dy,offsetX, offsetY, behaviour=0,state,kind,width,height;

 Particle()
 {

 }

 public void move()
 {
   x += dx;
   y += dy;
 }

 public void paint(Graphics g)
 {
  g.setClip(x,y,width,height);
  // A kind outside 1 to 4 draws nothing, though the clip is still set.
  switch(kind)
  {
   case 1:
    g.drawImage(GameCanvas.spriteImages[1],x,y,0);
    break;
   case 2:
    g.drawImage(GameCanvas.spriteImages[2],x,y,0);
    break;
   case 3:
    g.drawImage(GameCanvas.spriteImages[3],x,y,0);
    break;
   case 4:
    g.drawImage(GameCanvas.spriteImages[7],x,y,0);
    break;
  }

 }
}
