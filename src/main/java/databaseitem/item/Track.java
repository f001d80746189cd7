package databaseitem.item;

import databaseitem.xml.DOMDocumentException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.XmlNodeNavigator;

public class Track implements Serializable {

	
	/* Race type definition */
	/** course race type name  */
	public static final String COURSE_NAME = "course";
	/** kill 'em all race type name  */
	public static final String KILLKILL_NAME = "killkill";
	/** frag 'n pass race type name */
	public static final String FRAGNPASS_NAME = "fragnpass";
	/** tutorial race type name */
	public static final String TUTORIAL_NAME = "tutorial";
	/** solo course race type name  */
	public static final String SOLO_NAME = "solo";
	/** list of race type names */
	public static final String[] TYPE_NAMES = new String[] {
			COURSE_NAME,
			KILLKILL_NAME,
			FRAGNPASS_NAME,
			SOLO_NAME,
			TUTORIAL_NAME
	};
	/** course race type code  */
	public static final int COURSE_ID = 0;
	/** kill 'em all race type code */
	public static final int KILLKILL_ID = 1;
	/** frag 'n pass race type code */
	public static final int FRAGNPASS_ID = 2;
	/** solo course race type code */
	public static final int SOLO_ID = 3;
	/** tutorial level type code */
	public static final int TUTORIAL_ID = 4;
	/** list of race type codes */
	public static final int[] TYPE_IDS = new int[] {
			COURSE_ID,
			KILLKILL_ID,
			FRAGNPASS_ID,
			SOLO_ID,
			TUTORIAL_ID
	};
	
	static {
		assert(TYPE_NAMES.length == TYPE_IDS.length);
	}

	/* Properties */
	private int trackId;
	private String name;
	private int gateNumber;
	private float refTime;
	private float length;
	private int lapNumber;
	private String levelGroup;
	private int levelGroupId;
	private String text;
	private String directory;
	/** List of race type availability */
	private boolean[] available = new boolean[TYPE_IDS.length];
	private float autoLimitTime;

	public static int codeForName(String name) {
		name = name.toLowerCase();
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(name)) return TYPE_IDS[i];
		}
		return -1;
	}
		
	public void setNameAndText(String n, String t, String lg) {
		name = n;
		text = t;
		levelGroup = lg;
	}
		
	/* Getters */
		
	/**
	 * get the unique circuit identification number of this track 
	 * @return the circuit ID
	 */
	public int getTrackId() {
		return trackId;
	}
	/**
	 * get this circuit logical name
	 * @return the circuit name
	 */
	public String getName() {
		return name;
	}
	/**
	 * get the gate number for this circuit
	 * @return the gate number
	 */
	public int getGateNumber() {
		return gateNumber;
	}
	/**
	 * get the reference time of this circuit
	 * @return the reference time
	 */
	public float getRefTime() {
		return refTime;
	}
	/**
	 * get the length of a single lap
	 * @return the length
	 */
	public float getLength() {
		return length;
	}
	/**
	 * get the name of the levelgroup but this circuit belongs to
	 * @return the level group name
	 */
	public String getLevelGroup() {
		return levelGroup;
	}
	/**
	 * get the unique level group identification number but this circuit belongs to
	 * @return the level group ID
	 */
	public int getLevelGroupId() {
		return levelGroupId;
	}
	/**
	 * get the text message associated to this circuit
	 * @return the text message
	 */
	public String getText() {
		return text;
	}
	/**
	 * tells whether the various type of races are available 
	 * for this circuit : 
	 * course, kill'em all, solo, frag'n pass.
	 * @param raceType see (include) RACE TYPE ID constants
	 * for discriminate which type of race is asked about availability 
	 * @return true if available for that race type false otherwise 
	 */
	public boolean isAvailable(int raceType) {
		return available[raceType];
	}
	/**
	 * get the level directory path where to find the
	 * game resources for this circuit and or group
	 * @return the level directory path
	 */
	public String getDirectory() {
		return directory;
	}
	/**
	 * get the time allocated for this course
	 * under the auto selection
	 * @return the auto limit time
	 */
	public float getAutoLimitTime() {
		return autoLimitTime;
	}
	
	public int getLapNumber() {
		return lapNumber;
	}
		
	/** fill this track item from field of the current position in the xml document 
	 * @param itemNode the context navigator, which current position is at the node
	 * <b><code>&lt;track&gt;</code></b> 
	 * @throws DOMDocumentException */

	public void fromXml(XmlNodeNavigator itemNode) throws DOMDocumentException {
			
		itemNode.expectName("track");
		trackId = itemNode.readChildInt("track_id");
		name = itemNode.readSiblingString("track_name");
		gateNumber = itemNode.readSiblingInt("track_gate_number");
		length = itemNode.readSiblingFloat("track_length");
		refTime = itemNode.readSiblingFloat("track_ref_time");
		levelGroup = itemNode.readSiblingString("track_level_group");
		levelGroupId = itemNode.readSiblingInt("track_level_group_id");
		text = itemNode.readSiblingString("track_text");
		lapNumber = itemNode.readSiblingInt("track_lap_number");
		directory = itemNode.readSiblingString("track_directory");
		autoLimitTime = itemNode.readSiblingFloat("track_auto_limit_time");
		available[KILLKILL_ID] = itemNode.readSiblingBoolean("track_av_killkill");
		available[FRAGNPASS_ID] = itemNode.readSiblingBoolean("track_av_fragnpass");
		available[COURSE_ID] =
		available[SOLO_ID] = itemNode.readSiblingBoolean("track_av_course");
		available[TUTORIAL_ID] = false;
			
		itemNode.exit();
		itemNode.expectName("track");
	}

	public void fromResultSet(ResultSet rs) throws SQLException {
		trackId = rs.getInt("cl_id");
		name = rs.getString("cir_name");
		gateNumber = rs.getInt("cir_doors");
		refTime = rs.getFloat("cl_referencetime");
		length = rs.getFloat("cir_lenght");
		levelGroup = rs.getString("level_group_name");
		if (levelGroup == null) levelGroup = "";
		levelGroupId = rs.getInt("level_group_id");
		text = rs.getString("cir_text");
		if (text == null) text = "";
		lapNumber = rs.getInt("cir_laps");
		directory = rs.getString("cir_leveldirectory");
		autoLimitTime = rs.getFloat("cl_autolimittime");
		available[KILLKILL_ID] = rs.getInt("cir_available_killkill") == 1;
		available[FRAGNPASS_ID] = rs.getInt("cir_available_fragnpass") == 1;
		available[COURSE_ID] =
		available[SOLO_ID] = rs.getInt("cir_available_course") == 1;
	}

	public String toString() {
		return getName();
	}

	// serialization ---------------------------------------------------------

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(trackId);
		out.writeUTF(name);
		out.writeInt(gateNumber);
		out.writeFloat(refTime);
		out.writeFloat(length);
		out.writeInt(lapNumber);
		out.writeUTF(levelGroup);
		out.writeInt(levelGroupId);
		out.writeUTF(text);
		out.writeUTF(directory);
		out.writeFloat(autoLimitTime);
		
		for (int i = 0; i < TYPE_IDS.length; i++) {
			out.writeBoolean(available[i]);
		}
	}
	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		trackId = in.readInt();
		name = in.readUTF();
		gateNumber = in.readInt();
		refTime = in.readFloat();
		length = in.readFloat();
		lapNumber = in.readInt();
		levelGroup = in.readUTF();
		levelGroupId = in.readInt();
		text = in.readUTF();	
		directory = in.readUTF();
		autoLimitTime = in.readFloat();
		
		available = new boolean[TYPE_IDS.length];
		for (int i = 0; i < TYPE_IDS.length; i++) {
			available[i] = in.readBoolean();
		}
	}

	
	/** Class reference of this type */
	public static Class trackClass = classForName("databaseitem.item.Track");
	
	/** Allows to get at runtime the loaded class from String classpath */
	public static Class classForName(String classpath) {
		try {
			return Class.forName(classpath);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());	
		}
	}
	
}
