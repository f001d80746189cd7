/*
 * Collects amounts between updates and, at each update, plots two averages. Curve and label 1
 * (black) show the average of the amounts since the previous update, and curve and label 0 (red)
 * show the average since creation.
 */
package talraren.communicator.gui;

import java.awt.Color;

/**
 * Average of the amounts measured in each period (black) and since the
 * start (red), in the given unit.
 */
public class AverageAmountModel extends StatModel {

	public AverageAmountModel(int maxLevel, int[] thresholds, String unit)
	{
		this.unit = unit;
		graph = new GraphModel(maxLevel, 200);
		graph.addCurve(Color.RED);
		graph.addCurve(Color.BLACK);
		for(int i = 0; i<thresholds.length; i++) {
			graph.addRefLine(thresholds[i], new Color(0, 120, 0), thresholds[i]+unit);
		}
		graph.addLabel(Color.RED, "--"+unit);
		graph.addLabel(Color.BLACK, "--"+unit);
	}

	public void addAmount(float amount) {
		periodAmount += amount;
		count++;
		totalAmount += amount;
		totalCount++;
	}

	/**
	 * A period with no amounts repeats the previous period's average, which is 0 before any
	 * amount. The total curve gets no point until the first amount arrives. For example, amounts
	 * 10 and 21 followed by an update plot 15.5 on curve 1.
	 */
	public void update(float time) {
		if(count>0) {
			lastAverage = periodAmount/count;
		}
		graph.addValue(1, lastAverage);
		// The int cast truncates the label, so 15.5 shows as "15" followed by the unit.
		graph.setLabel(1, (int)lastAverage+unit);
		periodAmount = 0;
		count = 0;

		if(totalCount>0) {
			float average = totalAmount/totalCount;
			graph.addValue(0, average);
			graph.setLabel(0, (int)average+unit);
		}
	}

	public GraphModel getGraph() {
		return graph;
	}

	private GraphModel graph;
	private String unit;
	private float periodAmount;
	private int count;
	private float totalAmount;
	private int totalCount;
	private float lastAverage;
}
