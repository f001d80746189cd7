/*
 * Shows traffic for one communicator. FlowEvents feed an InOutFlowModel drawn on a GraphCanvas,
 * and other events go to the per-destination data chosen by setAddress. Each tick runs the
 * superclass tick before updating the model, and refresh repaints the canvas.
 */
package talraren.communicator.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.border.LineBorder;

import talraren.communicator.Communicator;

import network.InetCommunicationAddress;

import unnamed.FlowEvent;

public class UDPCommunicatorPanel extends ExtendedCommunicatorPanel {
		
	public UDPCommunicatorPanel(Communicator communicator) {
		super(communicator, UDPDistantCommunicatorData.LABELS, 1000, 5000);
		inOutModel = new InOutFlowModel(20, new int[] {16, 3});
	}
		
	public void handleEvent(Object event)
	{
		// Flow types other than 0 and 1 are ignored, and non-flow events are dropped until
		// setAddress has run.
		if(event instanceof FlowEvent) {
			FlowEvent flowEvent = (FlowEvent)event;
			// type 0 is incoming traffic, 1 is outgoing traffic
			if(flowEvent.getType() == 0) {
				inOutModel.addIn(flowEvent.getValue()); 
			} else if(flowEvent.getType() == 1) {
				inOutModel.addOut(flowEvent.getValue()); 
			}
		} else if(distantData!=null) {
			distantData.handleEvent(event);
		}
	}
	
	
	public void setAddress(InetCommunicationAddress destination) {
		super.setAddress(destination);
		this.distantData = getDistantData(destination, communicator.h().b());
	}

	protected void tick(float time) {
		super.tick(time);
		inOutModel.update(time);
	}
	

	protected void refresh() {
		super.refresh();
		// Revalidating and then repainting makes the canvas redraw the graph updated by the latest
		// tick.
		canvas.revalidate();
		canvas.repaint();
	}

	protected void initPanel()
	{
		canvas = new GraphCanvas();
		canvas.setValue(inOutModel.getGraph());
		canvas.setBorder(new LineBorder(Color.black));
		canvas.setDoubleBuffered(true);
		addGraphComponent(canvas);
	}
	
	protected DistantCommunicatorData createDistantData()
	{
		return new UDPDistantCommunicatorData();
	}
	
	protected Component createComponent(int column) {
		// The new canvas has no model, and paint reads the model, so setValue must be called
		// before the canvas is drawn.
		return new GraphCanvas();
	}
	
	private InOutFlowModel inOutModel;
	private GraphCanvas canvas;
	private DistantCommunicatorData distantData;
}
