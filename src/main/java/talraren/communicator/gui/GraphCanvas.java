/*
 * Draws a GraphModel on a white panel in a fixed order: first each curve scaled to the panel, then
 * dashed reference lines with right-aligned captions, then a legend stacked at the top left. The
 * model must be set through setModel or setValue before painting, because paint reads it straight
 * away. The labelY field carries the legend position from paint into each drawLabel call. As a
 * table cell renderer it hands back itself.
 */
package talraren.communicator.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;

public class GraphCanvas extends JPanel implements ExtendedCommunicatorPanel.Renderer {

	/**
	 * A one-element dash array makes 3-pixel dashes alternate with 3-pixel gaps; DASH_STROKE uses
	 * it for reference lines.
	 */
	public final static float[] DASH_ARRAY = {3};

	public final static BasicStroke SOLID_STROKE = new BasicStroke(); 
	public final static BasicStroke DASH_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, GraphCanvas.DASH_ARRAY, 0);

	public GraphCanvas() {
		super();
		setBackground(Color.WHITE);
	}

	public void setModel(GraphModel model) {
		this.model = model;
	}

	public void setValue(Object value) {
		setModel((GraphModel)value);
	}

	/**
	 * @see java.awt.Component#paint(Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		ArrayList curves = model.getCurves();
		for(int i = 0; i<curves.size(); i++) {
			drawCurve(g, model.getMaxValue(), (GraphModel.CurveModel)curves.get(i));
		}

		// The dashed stroke stays in force for every reference line until the solid stroke is
		// restored below.
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(GraphCanvas.DASH_STROKE);
		g.setFont(g.getFont().deriveFont(10.0f));
		ArrayList refLines = model.getRefLines();
		for(int i = 0; i<refLines.size(); i++) {
			drawReferenceLine(g, model.getMaxValue(), (GraphModel.RefLineModel)refLines.get(i));
		}

		g2.setStroke(GraphCanvas.SOLID_STROKE);
		// labelY restarts at the font ascent on each paint, so the first legend line's top sits at
		// the panel's top edge; drawLabel then moves it down.
		labelY = g.getFontMetrics().getAscent();
		g.setFont(g.getFont().deriveFont(10.0f));
		ArrayList labels = model.getLabels();
		for(int i = 0; i<labels.size(); i++) {
			drawLabel(g, (GraphModel.LabelModel)labels.get(i));
		}
	}

	/**
	 * Ignores value and returns this same canvas for every cell, so it shows whichever model was
	 * last set.
	 */
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		return this;
	}

	private void drawCurve(Graphics g, float maxValue, GraphModel.CurveModel curve) {
		float[] values = curve.getValues();
		// dx spreads the values across the full width and dy maps maxValue to the top row; e.g.
		// width 201 with 201 values, and height 101 with maxValue 50, give dx 1 and dy 2, so value
		// 25 lands on y 50. With fewer than two values the loop draws nothing.
		float dx = (float)(getWidth()-1)/(values.length-1);
		float dy = (float)(getHeight()-1)/maxValue;

		g.setColor(curve.getColor());
		for(int i = 0; i < values.length-1; i++) {
			int x1 = (int)(i*dx);
			int y1 = (getHeight()-1)-(int)(values[i]*dy);
			int x2 = (int)((i+1)*dx) ;
			int y2 = (getHeight()-1)-(int)(values[i+1]*dy);
			// Histogram mode outlines a box from x1 to x2 down to the bottom row, its height taken
			// from the later value.
			if(curve.isHistogram()) {
				g.drawLine(x1, y2, x1, getHeight()-1);
				g.drawLine(x1, getHeight()-1, x2, getHeight()-1);
				g.drawLine(x2, getHeight()-1, x2, y2);
				g.drawLine(x2, y2, x1, y2);
			} else {
				g.drawLine(x1, y1, x2, y2);
			}
		}
	}

	private void drawReferenceLine(Graphics g, float maxValue, GraphModel.RefLineModel refLine) {
		float dy = (float)(getHeight()-1)/maxValue;
		g.setColor(refLine.getColor());
		int y = (int)((getHeight()-1)-dy*refLine.getValue());
		g.drawLine(0, y, getWidth(), y);
		FontMetrics metrics = g.getFontMetrics();
		// The caption ends at the last pixel column, with its baseline one pixel above the line.
		int x = getWidth()-1-metrics.stringWidth(refLine.getLabel());
		g.drawString(refLine.getLabel(), x, y-1);
	}

	private void drawLabel(Graphics g, GraphModel.LabelModel label) {
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(label.getColor());
		g.drawString(label.getText(), 5, labelY);
		// Legend lines are stacked 3 pixels tighter than the font height.
		labelY += metrics.getHeight()-3;
	}

	private GraphModel model;
	private int labelY;
}
