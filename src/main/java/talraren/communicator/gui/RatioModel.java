/*
 * Plots the percentage of hits among totals: curve 1 covers a single tick, and curve 0 covers
 * everything since construction, because the ref counters are never cleared.
 */
package talraren.communicator.gui;

import java.awt.Color;

public class RatioModel extends StatModel {
	
	public RatioModel(int maxLevelPerCent, int[] thresholdPerCent)
	{
		graph = new GraphModel(maxLevelPerCent, 200);
		graph.addCurve(Color.RED);
		graph.addCurve(Color.BLACK);
		for(int i = 0; i<thresholdPerCent.length; i++) {
			graph.addRefLine(thresholdPerCent[i], new Color(0, 120, 0), thresholdPerCent[i]+"%");
		}
		graph.addLabel(Color.RED, "--%");
		graph.addLabel(Color.BLACK, "--%");
	}
	
		
	public void addHit(float count) {
		hitCount += count;
		refHitCount += count;
	}
	
	public void addTotal(float count) {
		totalCount += count;
		refTotalCount += count;
	}
		
	public void update(float time) {
		int ratio = 0;
		
		if(totalCount>0) {
			// The cast truncates, so 2 hits out of 3 gives 66; a tick with no totals repeats the
			// last percentage.
			ratio = (int)(hitCount/totalCount*100);
			lastPerCent = ratio;
		} else {
			ratio = lastPerCent;
		}
		
		graph.addValue(1, ratio);
		graph.setLabel(1, ratio+"%");

		hitCount = 0;
		totalCount = 0;

		// Curve 0 gets no point until the first total arrives.
		if(refTotalCount>0) {
			ratio = (int)(refHitCount/refTotalCount*100);
			graph.addValue(0, ratio);
			graph.setLabel(0, ratio+"%");
		}
	}
	
	public GraphModel getGraph() {
		return graph;
	}
		
	private GraphModel graph;

	public float totalCount;
	public float hitCount;
	public float refTotalCount;
	public float refHitCount;
	private int lastPerCent;

}
