package talraren.communicator.gui;

import java.util.ArrayList;

/**
 * The statistics of one communicator shown in a row of an
 * ExtendedCommunicatorPanel: one model per column.
 */
abstract public class DistantCommunicatorData {

	protected void addModel(StatModel model) {
		models.add(model);
	}

	public StatModel getModel(int column) {
		return (StatModel)models.get(column);
	}

	public void update(float time) {
		for(int i = 0; i<models.size(); i++) {
			getModel(i).update(time);
		}
	}

	abstract public void handleEvent(Object event);

	private ArrayList models = new ArrayList();
}
