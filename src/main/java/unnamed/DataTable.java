/*
 * Loads semicolon-separated text into a two-level map keyed by row name, then by column name, and
 * reads values back as strings, floats or booleans. The first line holds the column names. In
 * every later line the first field is the row key, and each other field is stored under the header
 * at the same position. Lookup and parse errors are reported through assertions, so with
 * assertions off the getters fall through to their default returns.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class DataTable {
	private static final char SEPARATOR = ';';
	
    /**
     * Maps each row key to a HashMap from column name to raw string value.
     */
    private HashMap rows = new HashMap();


    public void loadFile(File file) {
        try {
        	InputStream stream = new FileInputStream(file);
            loadStream(file.toString(), stream);
        } catch (FileNotFoundException e) {
            assert false : "ValueArray: Unable to read '"+file+"' : "+e;
            return;
        }
     
    }

    public void loadStream(String name, InputStream stream) {
    	
    	BufferedReader input = null;
    	
		try {
			input = new BufferedReader(new InputStreamReader(stream));
	    	// The header's first entry is never used as a key; it only lines up with the row-key
	    	// column.
	    	String[] columns = split(input.readLine());
	    	
	    	String line = input.readLine();
			while (line != null) {
				String[] parts = split(line);
				assert parts.length == columns.length : name+" Bad column element number: "+parts.length+" instead of "+columns.length;
				// Example: header "id;speed;alive" and row "ship;2.5;true" store
				// ("ship","speed")="2.5" and ("ship","alive")="true".
				for (int i = 1; i < parts.length; i++) {
					put(parts[0], columns[i], parts[i]);
				}
			    line = input.readLine();
			}
		} catch (IOException e) {
            assert false : "ValueArray: Unable to read '"+name+"' : "+e;
            return;
		}
    }

    public String getValue(String line, String col) {
    	HashMap lineHash = (HashMap)rows.get(line);
    	assert lineHash != null : "ValueArray: Line '"+line+"' not found.";
    	String value = (String)lineHash.get(col);
    	assert value != null : "ValueArray: Col '"+col+"' not found int line '"+line+"'";
        return value;
    }

    public float getFloat(String line, String col) {
    	String value = getValue(line, col);
    	try {
    		return Float.parseFloat(value);
		} 
    	catch (Exception e) {
			assert false : "Bad float value at ('"+line+"','"+col+"') : "+value;
			// Reached only when assertions are disabled.
			return -1;
		}
    }

    public boolean getBoolean(String line, String col) {
    	// Matching ignores case, so "TRUE" and "False" are both accepted.
    	String value = getValue(line, col).toLowerCase();
    	if (value.equals(TRUE_TEXT)) {
    		return true;
		}
    	else if (value.equals(FALSE_TEXT)) {
    		return false;
		} else {
			assert false : "Bad boolean value at ('"+line+"','"+col+"') : "+value+" (should be '"+TRUE_TEXT+"' or '"+FALSE_TEXT+"')";
			return false;
		}
    }

    public void clear() {
        rows.clear();
    }

    private void put(String line, String col, String value) {
    	HashMap hashTable = (HashMap)rows.get(line);
    	if (hashTable == null) {
    		hashTable = new HashMap();
			rows.put(line, hashTable);
		}
    	
    	// A row key and column pair may be set only once, so a repeated row key in the file trips
    	// this.
    	assert !hashTable.containsKey(col) : "ValueArray: element ('"+line+"','"+col+"') already added. (old value: '"+hashTable.get(col)+"')";
    	hashTable.put(col, value);
    }

    
    
    
    /**
     * Splits on every separator with no quoting and keeps empty fields: "a;;b" gives ["a","","b"]
     * and "" gives [""]. The first pass counts fields so the array is sized exactly.
     */
    private String[] split(String line) {
        int count = 1;
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == SEPARATOR) {
                count++;
            }
        }
        String[] result = new String[count];

        int pos = 0;
        int resultPos = 0;
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == SEPARATOR) {
                result[resultPos] = line.substring(pos, i);
                pos = i+1;
                resultPos++;
            }
        }
        result[resultPos] = line.substring(pos, line.length());
        resultPos++;

        assert resultPos == count;

        return result;
    }


	private static final String TRUE_TEXT = "true";
	private static final String FALSE_TEXT = "false";

}
