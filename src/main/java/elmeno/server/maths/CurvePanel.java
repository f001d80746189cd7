/*
 * Plots a set of rolling sample series as line graphs in a window placed at screen x 850. The
 * constructor makes one float buffer per scale, each as long as the panel is wide in pixels, so
 * each sample takes one pixel column. addSample shifts a buffer left and appends a value. The
 * inner panel redraws every buffer in its own color, mapping plus and minus its scale to the top
 * and bottom edges.
 */
package elmeno.server.maths;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class CurvePanel extends JFrame {
    private Panel panel;
    private float series[][];
    private float scales[];
    private int counter;
    private static final Color[] colors = {
        Color.black, Color.red, Color.blue, Color.gray
    };

    public CurvePanel(String s, int traces, float scales[]) {
        super(s);
        this.scales = scales;
        series = new float[scales.length][traces];
        panel = new Panel();
        // The width equals the trace length, so sample i is drawn at x = i; the height is fixed at
        // 200 pixels.
        panel.setPreferredSize(new Dimension(traces, 200));
        getContentPane().add(panel);
        pack();
        setLocation(850, 0);
        setVisible(true);
    }

    private class Panel extends JPanel {

        public void paint(Graphics graphics) {
            super.paint(graphics);
            for(int i = 0; i < series.length; i++) {
                graphics.setColor(colors[i]);
                drawCurve(graphics, series[i], scales[i]);
            }

        }

        private void drawCurve(Graphics graphics, float[] data, float scale) {
            float offset = getHeight() / 2;
            // The sign is negative because screen y grows downward. With a height of 200 and a
            // scale of 2, the factor is -50, so a value of 2 maps to y = 100 - 100 = 0, the top
            // edge.
            float factor = -getHeight() / (2 * scale);
            for(int i = 0; i < data.length - 1; i++)
                graphics.drawLine(i, (int) (offset + factor * data[i]), i + 1, (int) (offset + factor * data[i + 1]));

        }

        private Panel() {
        }

    }


    public void addSample(int curveNr, float value) {
        float series[] = this.series[curveNr];
        for(int i = 0; i < series.length - 1; i++)
            series[i] = series[i + 1];

        series[series.length - 1] = value;
        // Only samples on the last curve are counted, so a caller feeding the curves in index
        // order triggers one redraw after every 20 full rounds.
        if(curveNr == this.series.length - 1) {
            counter++;
            if(counter % 20 == 0)
                repaint();
        }
    }

    public static float[][] getSeries(CurvePanel curvepanel) {
        return curvepanel.series;
    }

    public static Color[] getColors()
    {
        return colors;
    }

    public static float[] getScales(CurvePanel curvepanel)
    {
        return curvepanel.scales;
    }

}
