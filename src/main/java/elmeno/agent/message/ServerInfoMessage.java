/*
 * Sends server details to a receiver: a ServerInfo, a game item document, an available item
 * document and a start and an end time. The constructor fills every field and the getters return
 * them unchanged. Serialization writes them in a fixed order that readObject mirrors, so the two
 * hooks must change together.
 */
package elmeno.agent.message;

import databaseitem.item.AvailableItemDoc;
import databaseitem.item.GameItemDoc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

import elmeno.agent.ServerInfo;

public class ServerInfoMessage extends Message {

	private ServerInfo serverInfo; 
	private GameItemDoc gameItem;
	private AvailableItemDoc availableItem;
	private float startTime;
	private float endTime;

	/**
	 * The parameter dm is stored as gameItem and mapData as availableItem, so the argument order
	 * decides which document lands in which field.
	 */
	public ServerInfoMessage(final ServerInfo serverInfo, final GameItemDoc dm,
			final AvailableItemDoc mapData, final float startTime, final float endTime) {

		this.serverInfo = serverInfo;
		this.gameItem = dm;
		this.availableItem = mapData;
		
		this.startTime = startTime;
		this.endTime = endTime;
	}

	private ServerInfoMessage() {
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public AvailableItemDoc getAvailableItem() {
		return availableItem;
	}

	public GameItemDoc getGameItem() {
		return gameItem;
	}
	
	public float getStartTime(){
		return startTime;
	}
	
	public float getEndTime(){
		return endTime;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		// serverInfo goes through the class-aware writer with its class given, while the two item
		// documents use plain writeObject and are cast on read, where a wrong type throws
		// ClassCastException.
		output.writeObjectOfClass(serverInfo, ServerInfo.class);
		output.writeObject(gameItem);
		output.writeObject(availableItem);
		output.writeFloat(startTime);
		output.writeFloat(endTime);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		serverInfo = (ServerInfo) input.readObjectOfClass(ServerInfo.class);
		gameItem = (GameItemDoc) input.readObject();
		availableItem = (AvailableItemDoc) input.readObject();
		startTime = input.readFloat();
		endTime = input.readFloat();
	}

}
