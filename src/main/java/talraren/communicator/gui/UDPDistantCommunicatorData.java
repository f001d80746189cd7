/*
 * Holds the statistic models for one distant UDP endpoint and routes point events into them. The
 * constructor builds twelve models, as many as LABELS has entries, and registers each one through
 * addModel. handleEvent then picks a model by the event's class and its numeric type. Flow models
 * take byte counts, AverageAmountModels take sampled amounts, CountModels are incremented, and the
 * RatioModel relates type 4 events to type 6 events.
 */
package talraren.communicator.gui;

import unnamed.CollisionTypes;
import unnamed.PointValue;
import unnamed.RacePhase;

public class UDPDistantCommunicatorData extends DistantCommunicatorData {
	
	public final static int PING_INDEX = 2;
	public final static int DROPPED_INDEX = 3;
	public final static int FLOW_LIMIT_INDEX = 4;
	public final static int ACK_TIME_INDEX = 5;
	public final static int EMISSION_TIME_INDEX = 6;
	public final static int RESENT_INDEX = 7;
	public final static int RESENT_RATIO_INDEX = 8;

	public final static String[] LABELS = new String[] { "Flow IN", "Flow OUT", "PING",
		"Unreliable dropped packets", "Unreliable flow limit", "Aknowlegment time",
		"Emission time", "Resent", "Resent ratio", "Resent period", "Window size", "Out queue size" };

	public UDPDistantCommunicatorData() {
		reliableFlowModel = new ReliableUnreliablelFlowModel(20, new int[] {16, 3});
		addModel(reliableFlowModel);
		unreliableFlowModel = new ReliableUnreliablelFlowModel(20, new int[] {16, 3});
		addModel(unreliableFlowModel);
		ackTimeModel = new AverageAmountModel(2000, new int[] {80, 220, 1800}, "ms");
		addModel(ackTimeModel);
		pingCountModel = new CountModel(200, new int[] {20, 100}, "p");
		addModel(pingCountModel);
		// The flow-limit scale and thresholds are written as multiples of 1024, which matches the
		// 20 and {16, 3} given to the flow models, since those multiply by 1024 themselves.
		flowLimitModel = new AverageAmountModel(20*1024, new int[] {16*1024, 3*1024}, "ko/s");
		addModel(flowLimitModel);
		emissionTimeModel = new AverageAmountModel(2000, new int[] {80, 220, 1800}, "ms");
		addModel(emissionTimeModel);
		resentPeriodModel = new AverageAmountModel(60000, new int[] {1000, 30000}, "ms");
		addModel(resentPeriodModel);
		droppedCountModel = new CountModel(20, new int[] {5}, "p");
		addModel(droppedCountModel);
		// RatioModel takes plain percentages, so this graph tops out at 60% with reference lines
		// at 50, 25 and 10%.
		resentRatioModel = new RatioModel(60, new int[] {50, 25, 10});
		addModel(resentRatioModel);
		windowSizeModel = new AverageAmountModel(6000, new int[] {500, 5000}, "ms");
		addModel(windowSizeModel);
		outQueueModel = new AverageAmountModel(7000, new int[] {1100}, "b");
		addModel(outQueueModel);
		resentModel = new AverageAmountModel(1000, new int[] {100, 500}, "p");
		addModel(resentModel);
	}

	public void handleEvent(Object event)
	{
		// dispatch on the event type code
		if(event instanceof CollisionTypes) {
			// This assignment compiles only because CollisionTypes is a PointValue; type codes
			// outside 0 to 8 match no case and are ignored.
			PointValue pointEvent = (CollisionTypes)event;
			switch(pointEvent.getType()) {
				case 0 : unreliableFlowModel.addSent(pointEvent.getValue()); break;
				case 1 : reliableFlowModel.addSent(pointEvent.getValue()); break;
				case 2 : emissionTimeModel.addAmount(pointEvent.getValue()); break;
				case 3 : outQueueModel.addAmount(pointEvent.getValue()); break;
				// Type 4 both increments the count and adds a hit to the ratio, while type 6 adds
				// to its totals, so 3 type-4 and 12 type-6 events in one tick plot 25%.
				case 4 : droppedCountModel.increment(); resentRatioModel.addHit(1); break;
				case 5 : windowSizeModel.addAmount(pointEvent.getValue()); break;
				case 6 : resentRatioModel.addTotal(1); break;
				case 7 : resentModel.addAmount(pointEvent.getValue()); break;
				case 8 : resentPeriodModel.addAmount(pointEvent.getValue()); break;
			}
		} else if(event instanceof RacePhase) {
			// RacePhase events route types 0 and 1 to the addReceived counters of the same two
			// flow models; codes above 4 are ignored.
			PointValue pointEvent = (RacePhase)event;
			switch(pointEvent.getType()) {
				case 0 : unreliableFlowModel.addReceived(pointEvent.getValue()); break;
				case 1 : reliableFlowModel.addReceived(pointEvent.getValue()); break;
				case 2 : ackTimeModel.addAmount(pointEvent.getValue()); break;
				case 3 : pingCountModel.increment(); break;
				case 4 : flowLimitModel.addAmount(pointEvent.getValue()); break; 
			}
		} 
	}

	private ReliableUnreliablelFlowModel reliableFlowModel;
	private ReliableUnreliablelFlowModel unreliableFlowModel;
	private AverageAmountModel ackTimeModel;
	private AverageAmountModel flowLimitModel;
	private AverageAmountModel emissionTimeModel;
	private AverageAmountModel resentPeriodModel;
	private RatioModel resentRatioModel;
	private CountModel droppedCountModel;
	private CountModel pingCountModel;
	private AverageAmountModel windowSizeModel;
	private AverageAmountModel outQueueModel;
	private AverageAmountModel resentModel;
}
