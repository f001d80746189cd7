package databaseitem.item;

import databaseitem.xml.DOMDocumentException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.XmlNodeNavigator;

public class Tutorial implements Serializable {

	private int id;
	private int clId;
	private int shiId;
	private int steeringErrors;
	private float limitTime;
	private int laps;

	/**
	 * get the tutorial unique identification number
	 * @return the tutorial id
	 */
	public int getId() {
		return id;
	}

	public int getShiId() {
		return shiId;
	}

	/**
	 * get the tutorial course or circuit id
	 * @return the circuit id
	 */
	public int getClId() {
		return clId;
	}
	/**
	 * get the limit duration allocated to go through the tutorial
	 * @return the limit time while allowed to finish the tutorial
	 */
	public float getLimitTime() {
		return limitTime;
	}
	/**
	 * get the number of steering errors allowed during the tutorial
	 * @return the number of allowed steering errors
	 */
	public int getSteeringErrors() {
		return steeringErrors;
	}
	/**
	 * get the number of laps which has to be done in this tutorial
	 * @return the number of laps
	 */
	public int getLaps() {
		return laps;
	}

	/** fill this tuturial item from field of the current position in the xml document 
	 * @param itemNode the context navigator, which current position is at the node
	 * <b><code>&lt;tutorial&gt;</code></b> 
	 * @throws DOMDocumentException */

	public void fromXml(XmlNodeNavigator itemNode) throws DOMDocumentException {
		
		itemNode.expectName("tutorial");
		id = itemNode.readChildInt("tut_id");			

		clId = itemNode.readSiblingInt("tut_cl_id");

		shiId = itemNode.readSiblingInt("tut_shi_id");

		steeringErrors = itemNode.readSiblingInt("tut_steering_errors");

		limitTime = itemNode.readSiblingFloat("tut_limit_time");

		laps = itemNode.readSiblingInt("tut_laps");

		itemNode.exit(); // </tutorial>
		itemNode.expectName("tutorial");
	}

	public void fromResultSet(ResultSet rs) throws SQLException {
		id = rs.getInt("tut_id");
		clId = rs.getInt("cl_id");
		shiId = rs.getInt("shi_id");
		steeringErrors = rs.getInt("tut_steering_error");
		limitTime = rs.getFloat("tut_limit_time");
		laps = rs.getInt("tut_laps");
	}
	
	// serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeInt(clId);
		out.writeInt(shiId);
		out.writeInt(steeringErrors);
		out.writeFloat(limitTime);
		out.writeInt(laps);
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		id = in.readInt();
		clId = in.readInt();
		shiId = in.readInt();
		steeringErrors = in.readInt();
		limitTime = in.readFloat();
		laps = in.readInt();
	}

	
}
