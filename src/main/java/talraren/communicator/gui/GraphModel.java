/*
 * Holds what a graph draws. Each curve is a fixed-length window of the latest values that shifts
 * left as values arrive, and reference lines and labels sit beside the curves. Curves, lines and
 * labels are added at setup and addressed afterwards by their order of addition: addValue and
 * setLabel update them by index, and readers take them through the getters.
 */
package talraren.communicator.gui;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The data of a graph drawn by GraphCanvas: curves of the last values
 * (the newest on the right), horizontal reference lines and text labels.
 */
public class GraphModel {

	public GraphModel(float maxValue, int size) {
		this.maxValue = maxValue;
		this.size = size;
	}

	public void addCurve(Color color) {
		addCurve(color, false);
	}

	/**
	 * Every curve gets the window length given to the constructor, and its index is its order of
	 * addition, so the first curve added is 0.
	 */
	public void addCurve(Color color, boolean histogram) {
		curves.add(new CurveModel(color, size, histogram));
	}

	public void addRefLine(float value, Color color, String label) {
		refLines.add(new RefLineModel(value, color, label));
	}

	public void addLabel(Color color, String text) {
		labels.add(new LabelModel(color, text));
	}

	/** Appends a value to a curve; the oldest value leaves it. */
	public void addValue(int curve, float value) {
		((CurveModel)curves.get(curve)).add(value);
	}

	public void setLabel(int label, String text) {
		((LabelModel)labels.get(label)).text = text;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public ArrayList getCurves() {
		return curves;
	}

	public ArrayList getRefLines() {
		return refLines;
	}

	public ArrayList getLabels() {
		return labels;
	}

	public static class CurveModel {
		CurveModel(Color color, int size, boolean histogram) {
			this.color = color;
			// A new curve starts as all zeros, so the graph fills in from the right as values
			// arrive.
			this.values = new float[size];
			this.histogram = histogram;
		}

		/**
		 * Shifts every value one place left, dropping values[0], and stores the new value last.
		 * With values [1,2,3], adding 4 gives [2,3,4]. This method and getValues lock the same
		 * curve, so a reader never sees a half-shifted array.
		 */
		synchronized void add(float value) {
			System.arraycopy(values, 1, values, 0, values.length-1);
			values[values.length-1] = value;
		}

		/**
		 * Returns a copy, so a caller drawing it is not affected by later shifts.
		 */
		public synchronized float[] getValues() {
			return (float[])values.clone();
		}

		public Color getColor() {
			return color;
		}

		public boolean isHistogram() {
			return histogram;
		}

		private Color color;
		private float[] values;
		private boolean histogram;
	}

	public static class RefLineModel {
		RefLineModel(float value, Color color, String label) {
			this.value = value;
			this.color = color;
			this.label = label;
		}

		public float getValue() {
			return value;
		}

		public Color getColor() {
			return color;
		}

		public String getLabel() {
			return label;
		}

		private float value;
		private Color color;
		private String label;
	}

	public static class LabelModel {
		LabelModel(Color color, String text) {
			this.color = color;
			this.text = text;
		}

		public Color getColor() {
			return color;
		}

		public String getText() {
			return text;
		}

		private Color color;
		private String text;
	}

	private float maxValue;
	private int size;
	private ArrayList curves = new ArrayList();
	private ArrayList refLines = new ArrayList();
	private ArrayList labels = new ArrayList();
}
