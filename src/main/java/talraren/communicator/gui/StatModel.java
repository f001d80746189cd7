/*
 * Base for statistic models: update advances one tick, and getGraph exposes the drawing.
 */
package talraren.communicator.gui;

abstract public class StatModel {
	abstract public GraphModel getGraph();
	abstract public void update(float time);
}
