/*
 * Holds the descriptive and combat attributes of one ship and fills them from one of three
 * sources: an XML ship element read through XmlNodeNavigator, the current row of a JDBC ResultSet,
 * or Java serialization. Each of the three loaders sets all nineteen fields. Several dimensions
 * and values are kept as strings exactly as read, while level, license and attack figures are
 * ints. The custom writeObject and readObject write a plain sequence with no field names, so they
 * must mirror each other field for field.
 */
package databaseitem.item;

import databaseitem.xml.DOMDocumentException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.XmlNodeNavigator;

/** This class represents a ship and the data related. */
public class Ship implements Serializable
{
  private int shipId;
  private String shipName;
  private String levelName;
  private int levelId;
  private String value;
  private String speed;
  /**
   * Filled from the XML element ship_weight or the column shi_mass.
   */
  private String mass;
  private String width;
  private String length;
  /**
   * Filled from ship_armor in XML and shi_hitpoints in SQL.
   */
  private String hitPoints;
  private boolean antigrav;
  private String text;
  private String rchText;
  private int attackSpeed;
  private int attackAcceleration;
  private int maniability;
  private int attackFight;
  private String viewScript;
  private int licenseId;

  /**
   * The first argument goes to text and the second to levelName, replacing whatever the loader
   * set.
   */
  public void setLevelAndText( String text, String level )
  {
    this.text = text;
    this.levelName = level;
  }

  public int getShipId()
  {
    return shipId;
  }

  public String getShipName()
  {
    return shipName;
  }

  public String getLevelName()
  {
    return levelName;
  }

  public int getLevelId()
  {
    return levelId;
  }

  public String getValue()
  {
    return value;
  }

  public String getSpeed()
  {
    return speed;
  }

  public String getMass()
  {
    return mass;
  }

  public String getWidth()
  {
    return width;
  }

  public String getLength()
  {
    return length;
  }

  public String getHitPoints()
  {
    return hitPoints;
  }

  public boolean isAntigrav()
  {
    return antigrav;
  }

  public String getText()
  {
    return text;
  }

  public String getRchText()
  {
    return rchText;
  }

  public String getViewScript()
  {
    return viewScript;
  }

  public int getAttackSpeed()
  {
    return attackSpeed;
  }

  public int getManiability()
  {
    return maniability;
  }

  public int getAttackAcceleration()
  {
    return attackAcceleration;
  }

  public int getAttackFight()
  {
    return attackFight;
  }

  public int getLicenseId()
  {
    return licenseId;
  }

  public void readXml( XmlNodeNavigator navigator ) throws DOMDocumentException
  {
    // The navigator must sit on a ship element. readChildInt enters its first child and each
    // readSibling call advances one sibling, so the XML element order must match this sequence
    // exactly.
    navigator.expectName( "ship" );
    shipId = navigator.readChildInt( "ship_id" );
    shipName = navigator.readSiblingString( "ship_name" );
    levelName = navigator.readSiblingString( "ship_level" );
    levelId = navigator.readSiblingInt( "ship_level_id" );
    licenseId = navigator.readSiblingInt( "ship_lic_id" );
    value = navigator.readSiblingString( "ship_value" );
    speed = navigator.readSiblingString( "ship_speed" );
    mass = navigator.readSiblingString( "ship_weight" );
    width = navigator.readSiblingString( "ship_width" );
    length = navigator.readSiblingString( "ship_length" );
    hitPoints = navigator.readSiblingString( "ship_armor" );
    antigrav = navigator.readSiblingBoolean( "ship_antigrav" );
    text = navigator.readSiblingString( "ship_text" );
    rchText = navigator.readSiblingString( "ship_rch" );
    viewScript = navigator.readSiblingString( "ship_view_tcl" );
    attackSpeed = navigator.readSiblingInt( "ship_att_speed" );
    attackAcceleration = navigator.readSiblingInt( "ship_att_acceleration" );
    maniability = navigator.readSiblingInt( "ship_att_maniability" );
    attackFight = navigator.readSiblingInt( "ship_att_fight" );
    // Returns to the parent ship element and checks it, leaving the navigator where it started for
    // the caller.
    navigator.exit();
    navigator.expectName( "ship" );
  }

  /** Loads this ship from the current record of a resultset.
   @param rslt A ResultSet containing a collection of ships
   */
  public void loadFromResultSet( ResultSet rslt ) throws SQLException
  {
      // Reads only the current row; the caller positions the cursor with next() before each call.
      shipId = rslt.getInt( "shi_id" );
      shipName = rslt.getString( "shi_name" );
      levelName = rslt.getString( "lev_name" );
      // Only levelName and text get an empty-string default for SQL NULL; the other string columns
      // stay null.
      if ( levelName==null )
        levelName = "";
      levelId = rslt.getInt( "lev_id" );
      licenseId = rslt.getInt( "lic_id" );
      value = rslt.getString( "shi_value" );
      speed = rslt.getString( "shi_speed" );
      mass = rslt.getString( "shi_mass" );
      width = rslt.getString( "shi_width" );
      length = rslt.getString( "shi_length" );
      hitPoints = rslt.getString( "shi_hitpoints" );
      // Any value other than 1, such as 0 or 2, gives false; SQL NULL reads as 0 and so also gives
      // false.
      antigrav = rslt.getInt( "shi_antigrav" )==1;
      text = rslt.getString( "shi_text" );
      if ( text==null )
        text = "";
      rchText = rslt.getString( "shi_rch" );
      viewScript = rslt.getString("shi_view_tcl");
      attackSpeed = rslt.getInt( "shi_att_speed" );
      attackAcceleration = rslt.getInt( "shi_att_acceleration" );
      maniability = rslt.getInt( "shi_att_maniability" );
      attackFight = rslt.getInt( "shi_att_fight" );
  }

  /**
   * Returns the name alone, so two ships with the same name print the same.
   */
  public String toString()
  {
    return this.getShipName();
  }

  // ================================================================================
  // Java serialization
  // ================================================================================

  private void writeObject( ObjectOutputStream out ) throws IOException
  {
    // The field order here differs from readXml, with licenseId last, and must match readObject
    // exactly; reordering either side breaks reading of existing streams.
    out.writeInt( shipId );
    // writeUTF rejects null, so every String field must be non-null before serializing, and each
    // string is limited to 65535 encoded bytes.
    out.writeUTF( shipName );
    out.writeUTF( levelName );
    out.writeInt( levelId );
    out.writeUTF( value );
    out.writeUTF( speed );
    out.writeUTF( mass );
    out.writeUTF( width );
    out.writeUTF( length );
    out.writeUTF( hitPoints );
    out.writeBoolean( antigrav );
    out.writeUTF( text );
    out.writeUTF( rchText );
    out.writeInt( attackSpeed );
    out.writeInt( attackAcceleration );
    out.writeInt( maniability );
    out.writeInt( attackFight );
    out.writeUTF( viewScript );
    out.writeInt( licenseId );
  }

  private void readObject( ObjectInputStream in ) throws ClassNotFoundException, IOException
  {
    shipId = in.readInt();
    shipName = in.readUTF();
    levelName = in.readUTF();
    levelId = in.readInt();
    value = in.readUTF();
    speed = in.readUTF();
    mass = in.readUTF();
    width = in.readUTF();
    length = in.readUTF();
    hitPoints = in.readUTF();
    antigrav = in.readBoolean();
    text = in.readUTF();
    rchText = in.readUTF();
    attackSpeed = in.readInt();
    attackAcceleration = in.readInt();
    maniability = in.readInt();
    attackFight = in.readInt();
    viewScript = in.readUTF();
    licenseId = in.readInt();
  }
}
