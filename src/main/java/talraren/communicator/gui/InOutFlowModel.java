/*
 * Turns incoming and outgoing byte counts into four curves: curves 0 and 1 show the rate over the
 * last tick, and curves 2 and 3 show the rate over windows longer than UPDATE_PERIOD time units.
 * Callers add bytes with addIn and addOut, then call update once per tick, which clears the
 * per-tick totals. Thresholds become reference lines, scaled by 1024 like the maximum.
 */
package talraren.communicator.gui;

import java.awt.Color;

public class InOutFlowModel extends StatModel  {
	
	public final static int UPDATE_PERIOD = 10;
	
	public InOutFlowModel(int maxLevelKb, int[] thresholdsKb)
	{
		graph = new GraphModel(maxLevelKb*1024, 200);
		graph.addCurve(new Color(0, 128, 0));
		graph.addCurve(Color.RED);
		graph.addCurve(new Color(0, 64, 0));
		graph.addCurve(new Color(128, 0, 0));
		for(int i = 0; i<thresholdsKb.length; i++) {
			graph.addRefLine(1024*thresholdsKb[i], new Color(0, 128, 0), thresholdsKb[i]+"kb/s");
		}
		graph.addLabel(new Color(0, 128, 0), "in --");
		graph.addLabel(Color.RED, "out --");
		graph.addLabel(new Color(0, 64, 0), "in --");
		graph.addLabel(new Color(64, 0, 0), "out --");
	}
	
		
	public void addIn(float count) {
		inBytes += count;
		inWindow += count;
	}
	
	public void addOut(float count) {
			outBytes += count;
			outWindow += count;
	}
		
	public void update(float time) {
		float in = inBytes/time;
		float out = outBytes/time;
		
		System.out.println("in: "+in+" out: "+out);		
		graph.addValue(0, in);
		graph.addValue(1, out);
		graph.setLabel(0, "in "+formatValue(in/1024.0f, 1));
		graph.setLabel(1, "out "+formatValue(out/1024.0f, 1));

		elapsed += time;
		
		// A window closes only once more than UPDATE_PERIOD has passed since the last one; until
		// then curves 2 and 3 repeat the previous rates, which start at zero. With ticks of 4,
		// windows close at 12, 24 and so on.
		if(lastTime + InOutFlowModel.UPDATE_PERIOD < elapsed) {
			inRate = inWindow/(elapsed-lastTime);
			outRate = outWindow/(elapsed-lastTime);
			lastTime = elapsed;
			inWindow = outWindow = 0;
		}
		graph.addValue(2, inRate);
		graph.addValue(3, outRate);
		graph.setLabel(2, "in "+formatValue(inRate/1024.0f, 1));
		graph.setLabel(3, "out "+formatValue(outRate/1024.0f, 1));

		inBytes = outBytes = 0;
	}
	
	public GraphModel getGraph() {
		return graph;
	}

	/**
	 * Truncates rather than rounds: "3.14159" with one digit gives "3.1", while "4.0" is returned
	 * unchanged.
	 */
	private String formatValue(float value, int digits) {
		String valueStr = Float.toString(value);
		int dot = valueStr.indexOf('.');
		if(valueStr.length()-1-dot > digits) {
			return valueStr.substring(0, dot+1+digits);
		} else {
			return valueStr;
		}
	}

	
		
	private float inBytes;
	private float outBytes;
	
	private float lastTime = 0; 
	private float elapsed = 0;
	
	private float inWindow;
	private float outWindow;
	private float inRate;
	private float outRate;
	
	
	private GraphModel graph;


	
}
