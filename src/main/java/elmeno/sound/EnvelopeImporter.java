/*
 * Command-line tool that turns images of a dark curve into binary envelope files. Arguments come
 * in groups of four (input image, output file, minimum, maximum). For each image it takes one
 * height per pixel column and writes the heights scaled into that range. Any error prints a
 * message and stops the process.
 */
package elmeno.sound;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class EnvelopeImporter
{

// import all envelopes from argv

  public static void main(String argv[])
  {
	// For example, eight arguments give two envelopes, and six fail here.
	if((argv.length%4)!=0) fail("Bad number of parameters.");
	int n=argv.length/4;
	// An empty argument list passes the modulo test, so this check rejects it.
	if(n==0) fail("Bad number of parameters.");

	Param env[]=new Param[n];

	for(int i=0;i<n;i++)
	{
	  float minValue=-1,maxValue=-1;
	  int pos=i*4;
	  try { minValue=Float.parseFloat(argv[pos+2]); }
	  catch(Exception e) { fail("Bad number value: "+argv[pos+2]); }
	  try { maxValue=Float.parseFloat(argv[pos+3]); }
	  catch(Exception e) { fail("Bad number value: "+argv[pos+3]); }
	  env[i]=new Param(argv[pos+0],argv[pos+1],minValue,maxValue);
	}
	new EnvelopeImporter(env);
  }

  public EnvelopeImporter(Param env[])
  {
	for(int i=0;i<env.length;i++)
	  {
		System.out.println("Converting "+env[i].getInputFile()+" -> "+env[i].getOutputFile()+" ...");
		BufferedImage b=loadImage(env[i].getInputFile());
		int points[]=extractProfile(env[i].getInputFile(),b);
		writeEnvelope(points,env[i].getOutputFile(),b.getHeight(),env[i].getMinValue(),env[i].getMaxValue());
	  }
  }

  private void writeEnvelope(int points[],String outFile,float yRulerSize,float minValue,float maxValue)
  {
	try
	  {
		DataOutputStream out=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
	    out.writeInt(points.length);
		for(int i=0;i<points.length;i++)
		  {
			// Height 89 of 100 with range 0 to 2 gives 1.78; the file holds the point count
			// followed by these floats.
			out.writeFloat(minValue+(points[i]/yRulerSize)*(maxValue-minValue));
		  }
		out.close();
	  }
	catch(IOException e) { fail("Unable to write '"+outFile+"' : "+e); }
  }

  private int[] extractProfile(String fileName,BufferedImage b)
  {
	int result[]=new int[b.getWidth()];

	for(int i=0;i<result.length;i++)
	  {
		int j=-1;
        for(int k=0;j<0 && k<b.getHeight();k++)
		  if((b.getRGB(i,k)&0xFF)<brightnessThreshold) j=b.getHeight()-k-1;
		if(j<0) fail("Picture "+fileName+" : function not defined at x="+i);
		result[i]=j;
	  }
	return result;
  }

  private BufferedImage loadImage(String fileName)
  {
    File f=new File(fileName);
	if(!f.exists()) fail("Picture "+fileName+" not found.");
	BufferedImage b=null;
	try { b=ImageIO.read(f); }
	catch(IOException e) { fail("Unable to read "+fileName+" : "+e); }
	return b;
  }

  private static void fail(String msg)
  {
    System.out.println("Error: "+msg);
    // The exit status is 0 even on error.
    System.exit(0);
  }


// class members

  final private static int brightnessThreshold=200; // color < threshold -> black

}
