/*
 * Reads a packed resource of several images and decodes entries start to start+num-1 into the
 * caller's array. loadImage wraps this for one image. Any exception is swallowed, so slots that
 * were not reached stay null.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageLoader
{

 public int[] sizes;
 private static byte[] buffer ;
 private static InputStream is1;

 // Resource layout: entry count byte, one little-endian 16-bit size per entry,
 // then each image's bytes followed by one separator byte.
 public void loadImages(Image[] blocks, String resourcesPath, int start, int num)
 {
	try {
	int k1, k2;
	is1=this.getClass().getResourceAsStream(resourcesPath);
	DataInputStream dis = new DataInputStream(is1);
	int size_header = dis.readUnsignedByte();
	sizes =  new int[size_header];
	for(int i=0;i<size_header;i++) {
	 k1 = dis.readByte() ;
	 k2 = dis.readByte() ;
	 // The low byte is masked so its sign is dropped; bytes 0x10 then 0x02 give 0x0210, which is
	 // 528 bytes.
	 sizes[i] = (k2 << 8 )| (0x00ff & k1);
	}
	for (int i = 0; i < start; i++)
	 dis.skipBytes(sizes[i]+1);
	for (int i = 0; i < num; i++)
	{
	 buffer = new byte[sizes[start+i]];
	 dis.readFully(buffer);

	 blocks[i] = Image.createImage(buffer, 0, buffer.length);
	 dis.readByte();
	}
	}catch(Exception e){}
	try { is1.close(); } catch(Exception e){}
 }

 public Image loadImage( String resourcesPath, int start , int num )
 {
	Image[] image = new Image[1];
	loadImages(image,resourcesPath, start,   num);

			return image[0];
 }


}
