/*
 * Fixed settings for one conversion: the source image, the output file, and the range that column
 * heights are scaled into.
 */
package elmeno.sound;

public class Param
{

  private float minValue,maxValue;
  private String outputFile,inputFile;

  public Param(String inputFile,String outputFile,float minValue,float maxValue)
  {
	this.inputFile=inputFile;
	this.outputFile=outputFile;
	this.minValue=minValue;
	this.maxValue=maxValue;
  }

  public String getOutputFile() { return outputFile; }

  public String getInputFile() { return inputFile; }

  public float getMinValue() { return minValue; }

  public float getMaxValue() { return maxValue; }

}
