package talraren.communicator.gui;

import java.awt.Color;

/**
 * Number of occurrences in each period (black histogram), with the total
 * since the start as a second label.
 */
public class CountModel extends StatModel {

	public CountModel(int maxLevel, int[] thresholds, String unit)
	{
		this.unit = unit;
		graph = new GraphModel(maxLevel, 200);
		graph.addCurve(Color.BLACK, true);
		for(int i = 0; i<thresholds.length; i++) {
			graph.addRefLine(thresholds[i], new Color(0, 120, 0), thresholds[i]+unit);
		}
		graph.addLabel(Color.BLACK, "--"+unit);
		graph.addLabel(Color.GRAY, "total --"+unit);
	}

	public void increment() {
		count++;
	}

	public void update(float time) {
		total += count;
		graph.addValue(0, count);
		graph.setLabel(0, count+unit);
		graph.setLabel(1, "total "+total+unit);
		count = 0;
	}

	public GraphModel getGraph() {
		return graph;
	}

	private GraphModel graph;
	private String unit;
	private int count;
	private int total;
}
