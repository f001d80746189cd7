/*
 * Carries the StartRaceInfos that describe a race about to start. It serializes the superclass
 * fields and then that object through the custom stream's class-aware methods.
 */
package elmeno.agent.message;

import databaseitem.race.StartRaceInfos;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class StartRaceInfoMessage extends Message {
	
	private StartRaceInfos raceInfos;
	
	public StartRaceInfoMessage(final StartRaceInfos raceInfos){
		this.raceInfos = raceInfos;
	}

	private StartRaceInfoMessage() {
	}

	public StartRaceInfos getRaceInfos() {
		return raceInfos;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		// readObject must call readObjectOfClass with the same StartRaceInfos class, right after
		// the super fields, or the two hooks fall out of step.
		output.writeObjectOfClass(raceInfos, StartRaceInfos.class);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		raceInfos = (StartRaceInfos) input.readObjectOfClass(StartRaceInfos.class);
	}
	
}
