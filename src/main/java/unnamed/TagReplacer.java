package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for string manipulation: replaces tags by their translations.
 */
public class TagReplacer {

	public static final String TAG_REGEX = "lg_[_a-zA-Z0-9]+";
	
	private Pattern tagPattern;
	private HashMap replacements;
	
	public TagReplacer(HashMap replacements) {
		tagPattern = Pattern.compile(TAG_REGEX);
		this.replacements = replacements;
	}
	
	/**
	 * Takes a text as a String and replaces all tags as well as other given
	 * replacements.
	 * 
	 * @param  text the text to be filtered
	 * @return      the filtered text (same as input if nothing could be substituted)
	 */
	public String replaceTags(String text) {
		String destination = text;
	
		// replace tags first
		Matcher tagMatcher = tagPattern.matcher(text);
		
		while (tagMatcher.find()) {
			String tag = tagMatcher.group();
			destination = destination.replaceFirst(tag, Language.translate(tag));
		}
		
		// set other replacements
		Iterator i = replacements.entrySet().iterator();
		
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry)i.next();
			String oldString = (String)entry.getKey();
			String newString = (String)entry.getValue();
			
			destination = destination.replaceFirst(oldString, newString);
		}
		
		return destination;
	}
}
