/*
 * Loads a translation table from a text file into static state, then maps "lg_"-prefixed keys to
 * text in a chosen language and fills in placeholders. The file holds a language count, then that
 * many language names, then repeated blocks of one key line followed by one text line per
 * language, in the same order as the names. loadLanguages must run before setLanguage,
 * translateKey or isKnownKey, because they read the languages array. translate also needs
 * setLanguage to have been called.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;

public class Language
{
	public static void loadLanguages(String path)
	{
		BufferedReader r;
		try
		{
			r = new BufferedReader(new FileReader(path));
			String tmp = r.readLine();
			assert tmp != null;
			// The first line must parse as an integer, and it sets how many text lines follow each
			// key.
			languages = new String[Integer.parseInt(tmp)];
			for(int i=0; i < languages.length; i++)
			{
				languages[i] = r.readLine();
				assert languages[i] != null;
			}
            
			String key = r.readLine();
			while(key != null)
			{
        	   	NamedProperties props = new NamedProperties(key);
				for(int i=0; i < languages.length; i++)
				{
					String str = r.readLine();
                	assert str != null;
                	props.setProperty(languages[i], str);
				}
            	// Entries are stored under the props' name, so a later block with the same name
            	// replaces the earlier one.
            	strings.put(props.getName(), props);
				key = r.readLine();
			}
			r.close();
		}
		catch(IOException e)
		{
        	// Read failures surface as AssertionError, which is thrown whether or not assertions
        	// are enabled.
        	throw new AssertionError("Unable to load language file: " + (e.getMessage()));
		}
    }
    public static String[] getLanguages()
    {
        return languages;
    }
    public static void setLanguage(String s)
    {
        assert isKnownKey(s);
        currentLanguage = s;
    }

    public static String translate(String s)
    {
        if(s == null)
            return "";
	
        // Text without the prefix is returned unchanged, and so is a prefixed key that is absent
        // from the table.
        if(!s.startsWith("lg_"))
		{
			return s;
		}
		
        assert currentLanguage != null : "Current language not set.";
        NamedProperties props = (NamedProperties)strings.get(s);
        if(props == null)
            return s;
        String text = props.getProperty(currentLanguage);
        assert text != null;
        // The pattern matches a literal pipe, so stored "a|b" becomes "a" and "b" on two lines.
        text = text.replaceAll("\\|", "\n");
        
		return text;
    }
    public static String translateWithInt(String s, int i)
    {
        s = translate(s);
        // Only the first "%i" is replaced, so a second occurrence stays in the text.
        s = s.replaceFirst("%i", Integer.toString(i));
        return s;
    }
    public static String translateWithLong(String s, long l)
    {
        s = translate(s);
        s = s.replaceFirst("%i", Long.toString(l));
        return s;
    }
	
    public static String translateWithString(String s, String value)
    {
        s = translate(s);
        // Quoting keeps any "$" or "\" in the value literal instead of treating them as group
        // references.
        s = s.replaceFirst("%s", Matcher.quoteReplacement(value));
        return s;
    }
	
    public static String translateWithTwoStrings(String s, String first, String second)
    {
        s = translate(s);
        s = s.replaceFirst("%s1", Matcher.quoteReplacement(first));
        s = s.replaceFirst("%s2", Matcher.quoteReplacement(second));
        return s;
    }
    public static String translateWithIntAndString(String s, int i, String value)
    {
        s = translate(s);
        // "%s" also matches the start of a "%s1" token, so this method suits only texts with a
        // plain "%s".
        s = s.replaceFirst("%s", Matcher.quoteReplacement(value));
        s = s.replaceFirst("%i", Integer.toString(i));
        return s;
    }
    public static String translateWithStringAndInt(String s, String value, int i)
    {
        // Each placeholder is found by its own token, so argument order has no effect on the
        // output.
        return translateWithIntAndString(s, i, value);
    }
    /**
     * The language is passed in explicitly, so this path does not depend on setLanguage.
     */
    public static String translateKey(String toLanguage, String key)
    {
    	assert isKnownKey(toLanguage);
        if(!key.startsWith("lg_"))
		{
			return key;
		}
        NamedProperties props = (NamedProperties)strings.get(key);
        if(props == null)
            return key;
        String s = props.getProperty(toLanguage);
        assert s != null;
        s = s.replaceAll("\\|", "\n");
        return s;
    }
    public static String translateKeyWithString(String language, String key, String value)
    {
        String s = translateKey(language, key);
        s = s.replaceFirst("%s", Matcher.quoteReplacement(value));
        return s;
    }
    public static String translateKeyWithTwoStrings(String language, String key, String first, String second)
    {
        String s = translateKey(language, key);
        s = s.replaceFirst("%s1", Matcher.quoteReplacement(first));
        s = s.replaceFirst("%s2", Matcher.quoteReplacement(second));
        return s;
    }
    private static boolean isKnownKey(String s)
    {
        for(int i = 0; i < languages.length; i++)
            if(s.equals(languages[i]))
                return true;
		
        return false;
    }

	static 
    {
        // The map is created once at class load, and a second loadLanguages call adds to it rather
        // than replacing it.
        strings = new HashMap();
    }

	private static String languages[];
    private static HashMap strings;
    private static String currentLanguage;
    private static final String KEY_PREFIX = "lg_";
}
