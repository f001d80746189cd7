/*
 * Loads level objects from text .pos files read through DataArchive, either from one file or from
 * every .pos file in a directory. loadLevel configures a StreamTokenizer and calls readObject once
 * per record. readObject parses one record, starting at the current token, and appends a
 * LevelObject to the shared levelObjects list. loadLevel clears that list at the start of each
 * call and copies it into the returned array. loadDirectory concatenates the arrays of all files
 * in the order the listing gives them.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Vector;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * This class loads the level objects described
 * in .pos files.
 */
public class LevelLoader
{
  /**
   * Holds the objects of the file currently being loaded. Every loadLevel call empties it, so
   * results survive only in the array that call returns.
   */
  private Vector levelObjects=new Vector();
  private VfsManager resources;
  /**
   * Creates a new level loader.
   */
  public LevelLoader(VfsManager resoureces)
  {
    this.resources=resoureces;
  }
  public LevelObject[] loadDirectory(String dirName)
  {
    String[] levelFiles=DataArchive.listDirectory(resources,dirName);
    Vector objectList=new Vector();
    for (int posFile=0;posFile<levelFiles.length;posFile++)
    {
      // only .pos files are loaded.
      if (levelFiles[posFile].toLowerCase().endsWith(".pos"))
      {
        String posFileName=dirName+"/"+levelFiles[posFile];
        LevelObject[] levelObject=loadLevel(posFileName);
        // A file that failed to load yields null and adds nothing; the null test sits in the loop
        // condition so such files are skipped.
        for (int posObj=0;levelObject!=null&&posObj<levelObject.length;posObj++)
        {
          objectList.add(levelObject[posObj]);
        }
      }
    }
    LevelObject[] resultObject=new LevelObject[objectList.size()];
    for (int i=0;i<objectList.size();i++)
    {
      resultObject[i]=(LevelObject)objectList.elementAt(i);
    }
    return resultObject;
  }
  public LevelObject[] loadLevel(String fileName)
  {
    try
    {
      BufferedReader sourceFile=
        new BufferedReader(
	            new InputStreamReader(
	                DataArchive.openStream(resources,fileName)));
      // Setup: ':' and '_' join words, so keys such as "Nom:" and "User_props:" arrive as single
      // word tokens.
      StreamTokenizer tokenizer=new StreamTokenizer(sourceFile);
      tokenizer.wordChars(':',':');
      tokenizer.wordChars('_','_');
      tokenizer.quoteChar('"');
      // Digits, '-' and '.' are first made ordinary, which removes StreamTokenizer's built-in
      // number parsing, then made word characters. A value such as -12.5 therefore arrives as the
      // word "-12.5" in sval, which readFloat parses itself.
      tokenizer.ordinaryChars('-','-');
      tokenizer.ordinaryChars('.','.');
      tokenizer.ordinaryChars('0','9');
      tokenizer.wordChars('-','-');
      tokenizer.wordChars('.','.');
      tokenizer.wordChars('0','9');
      tokenizer.slashSlashComments(true);
      tokenizer.slashStarComments(true);
      // read the first token of the stream.
      tokenizer.nextToken();
      // start reading the other lines.
      levelObjects.removeAllElements();
      // Each pass starts with the current token on a record's "Nom:" key. readObject leaves the
      // tokenizer on the record's last value, so the token read next begins the following record
      // or is EOF.
      while (tokenizer.ttype!=StreamTokenizer.TT_EOF)
      {
        readObject(tokenizer);
        tokenizer.nextToken();
      }
      sourceFile.close();
      LevelObject[] resultObject=new LevelObject[levelObjects.size()];
      for (int i=0;i<levelObjects.size();i++)
      {
        resultObject[i]=(LevelObject)levelObjects.elementAt(i);
      }
      return resultObject;
    }
    catch (IOException e)
    {
      // After a read failure the error is printed, and the assert halts only when assertions are
      // enabled. Otherwise null is returned and any objects parsed so far are dropped.
      System.err.println("Error while loading level in file '"+fileName+"' : "+e);
      assert false:
      "Error while loading level in file '"+fileName+"' : "+e;
    }
    return null;
  }
  /**
   * Checks that the current token, or the next one when shouldRead is true, is exactly the given
   * word. Like every check in this class it is an assert and acts only with assertions enabled.
   */
  private void expectToken(StreamTokenizer tokenizer,String token,
                           boolean shouldRead) throws IOException
  {
    if (shouldRead)
    {
      tokenizer.nextToken();
    }
    assert tokenizer.ttype==StreamTokenizer.TT_WORD:
      "Error: token is'nt a string ("+tokenizer.lineno()+") '"+
      (char)tokenizer.ttype+"'";
    assert tokenizer.sval.equals(token):"Token isn't "+token+ " but "+tokenizer.sval;
  }
  /**
   * Accepts a bare word or a double-quoted string, so a name containing spaces must be quoted;
   * either way the text is in sval.
   */
  private String readString(StreamTokenizer tokenizer) throws IOException
  {
    tokenizer.nextToken();
    assert tokenizer.ttype==StreamTokenizer.TT_WORD||
      tokenizer.ttype=='"':
      "Error: token is'nt a string ("+tokenizer.lineno()+") '"+
      (char)tokenizer.ttype+"'";
    return tokenizer.sval;
  }
  /**
   * Numbers arrive as words, so sval is parsed here; a malformed word makes Float.parseFloat throw
   * NumberFormatException, which loadLevel does not catch.
   */
  private float readFloat(StreamTokenizer tokenizer) throws IOException
  {
    tokenizer.nextToken();
    assert tokenizer.ttype==StreamTokenizer.TT_WORD:
      "Error: token is'nt a number ("+tokenizer.lineno()+") -> "+
      tokenizer.sval+" '"+(char)tokenizer.ttype+"'";
    return Float.parseFloat(tokenizer.sval);
  }
  /**
   * Expected record: Nom: name Script: script, then an optional User_props: block (a count
   * followed by that many key/value pairs), then Position: x y z, then either Matrice_de_rotation:
   * with nine floats or Angles_de_rotation: with three angles in degrees.
   */
  private void readObject(StreamTokenizer tokenizer) throws IOException
  {
    SafeFileSystem server=resources.getServices();
    MathsManager maths=(MathsManager)server.getNodeValue("/sys/servers/mathserver");
    LevelObject obj=new LevelObject();
    // check the name and script of the object.
    expectToken(tokenizer,"Nom:",false);
    obj.name=readString(tokenizer);
    expectToken(tokenizer,"Script:",true);
    obj.script=readString(tokenizer);
    String nextToken=readString(tokenizer);
    if (nextToken.equals("User_props:"))
    {
      // ok, read userProps
      int userPropCount=(int)readFloat(tokenizer);
      // The count is read as a float and truncated by the cast, so "2" gives two pairs and "2.7"
      // also gives two.
      for (int i=0;i<userPropCount;i++)
      {
        String key=readString(tokenizer);
        String value=readString(tokenizer);
        obj.userProps.put(key,value);
      }
      nextToken=readString(tokenizer);
    }
    assert nextToken.equals("Position:"):"Bad token : '"+nextToken+
      "' instead of 'Position:' line "+
      tokenizer.lineno();
    float x=readFloat(tokenizer);
    float y=readFloat(tokenizer);
    float z=readFloat(tokenizer);
    obj.position=new Vector3D(x,y,z);
    nextToken=readString(tokenizer);
    if (nextToken.equals("Matrice_de_rotation:"))
    {
      obj.rotation=new Matrix3D();
      Matrix3D rotation=obj.rotation;
      // The nine values fill the matrix row by row: m00 m01 m02, then m10 to m12, then m20 to m22.
      rotation.m00=readFloat(tokenizer);
      rotation.m01=readFloat(tokenizer);
      rotation.m02=readFloat(tokenizer);
      rotation.m10=readFloat(tokenizer);
      rotation.m11=readFloat(tokenizer);
      rotation.m12=readFloat(tokenizer);
      rotation.m20=readFloat(tokenizer);
      rotation.m21=readFloat(tokenizer);
      rotation.m22=readFloat(tokenizer);
    }
    else
    if (nextToken.equals("Angles_de_rotation:"))
    {
      obj.rotation=new Matrix3D();
      // Converts degrees to radians; for example 90 becomes PI*90/180, about 1.5708.
      float xAngle=(float)(Math.PI*readFloat(tokenizer)/180);
      float yAngle=(float)(Math.PI*readFloat(tokenizer)/180);
      float zAngle=(float)(Math.PI*readFloat(tokenizer)/180);
      // The three radians go to the maths service fetched at the top of this method, which fills
      // the new matrix.
      maths.prependTranslate(obj.rotation,xAngle,yAngle,zAngle);
    }
    else
    {
      assert false:"Error: Unexpected token: '"+nextToken+"' ("+tokenizer.lineno()+")";
    }
    levelObjects.add(obj);
  }


}
