/*
 * Converts two byte counters into per-tick rates and a long-run average. Curve 0 plots the
 * addReceived rate, curve 1 the combined rate, and curve 2 all bytes divided by all time since
 * construction, because totalBytes and windowTime are never reset. Labels 0 to 3 show the
 * combined, addSent, addReceived and average rates in units of 1024, with one decimal.
 */
package talraren.communicator.gui;

import java.awt.Color;

public class ReliableUnreliablelFlowModel extends StatModel {
	
	public ReliableUnreliablelFlowModel(int maxLevelKb, int[] thresholdsKb)
	{
		graph = new GraphModel(maxLevelKb*1024, 200);
		graph.addCurve(Color.red);
		graph.addCurve(Color.BLACK);
		graph.addCurve(Color.gray);
		for(int i = 0; i<thresholdsKb.length; i++) {
			graph.addRefLine(1024*thresholdsKb[i], new Color(0, 128, 0), thresholdsKb[i]+"kb/s");
		}
		graph.addLabel(Color.BLACK, "--"); 

		graph.addLabel(new Color(0, 128, 0), "--"); 

		graph.addLabel(Color.red, "--");
		graph.addLabel(Color.gray, "--");
	}
	
		
	public void addSent(float count) {
		reliableBytes += count;
		totalBytes += count;
	}
	
	public void addReceived(float count) {
			unreliableBytes += count;
			totalBytes += count;
	}
		
	public void update(float time) {
		// For example, 1024 bytes from addSent and 3072 from addReceived over a time of 1 give a
		// total of 4096 and the label "4.0".
		float total = (unreliableBytes+reliableBytes)/time;
		float in = reliableBytes/time;
		float out = unreliableBytes/time;
		
		graph.addValue(0, out);
		graph.addValue(1, total);
		graph.setLabel(0, formatValue(total/1024.0f, 1));
		graph.setLabel(1, formatValue(in/1024.0f, 1)); 
		graph.setLabel(2, formatValue(out/1024.0f, 1)); 

		
		windowTime += time;
		float averageTotal = (float)totalBytes/(windowTime);

		graph.addValue(2, averageTotal);
		graph.setLabel(3, formatValue(averageTotal/1024.0f, 1));

		// Only the per-tick counters are cleared.
		unreliableBytes = reliableBytes = 0;
	}
	
	public GraphModel getGraph() {
		return graph;
	}

	
	private String formatValue(float value, int digits) {
		String valueStr = Float.toString(value);
		int dot = valueStr.indexOf('.');
		if(valueStr.length()-1-dot > digits) {
			return valueStr.substring(0, dot+1+digits);
		} else {
			return valueStr;
		}
	}

	
	private float reliableBytes;
	private float unreliableBytes;
	private float totalBytes;
	private float windowTime;
	private GraphModel graph;


	
}
