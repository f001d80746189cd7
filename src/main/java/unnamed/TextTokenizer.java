/*
 * Reads a text node, applies tag replacement, and splits the result into typed tokens: plain text,
 * and text enclosed in square, curly or angle brackets.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

import java.util.ArrayList;

public class TextTokenizer extends MarkupNode {

	public void parse(XmlNodeNavigator nav, TagReplacer replacer) throws DOMDocumentException {
		nav.expectName("__text_node");
		
		String text = replacer.replaceTags(nav.readText());
		tokenize(text);
	}

	public int getSize() {
		return tokens.size();
	}

	public TypeTag getToken(int i) {
		return (TypeTag)tokens.get(i);
	}

	
	// Token types: 0 plain text, 1 text in [], 2 text in {}, 3 text in <>
	private void tokenize(String text) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		while(i < text.length()) {
			char c = text.charAt(i);
			if(c == '[') {
				addToken(0, buffer);
				// Example: "a[b]c" yields (0,"a"), (1,"b"), (0,"c"); the returned index is the
				// closing bracket, which the i++ below skips.
				i = readUntil(text, buffer, i+1, ']');
				addToken(1, buffer);
			}
			else if(c == '{') {
				addToken(0, buffer);
				i = readUntil(text, buffer, i+1, '}');
				addToken(2, buffer);
			}
			else if(c == '<') {
				addToken(0, buffer);
				i = readUntil(text, buffer, i+1, '>');
				addToken(3, buffer);
			}
			else {
				buffer.append(c);
			}
			i++;
		}
		addToken(0, buffer);
	}


	private void addToken(int type, StringBuffer buffer) {
		// Empty runs, such as "[]" or two adjacent bracket groups, add no token.
		if(buffer.length() > 0){
			tokens.add(new TypeTag(type, buffer.toString()));
			
		}
		buffer.delete(0, buffer.length());
	}

	/**
	 * Brackets do not nest, so an inner opening bracket is copied as text. With no closing bracket
	 * the rest of the text is read and text.length() is returned.
	 */
	private int readUntil(String text, StringBuffer buffer, int i, char end) {
		
		while(i < text.length()) {
			char c = text.charAt(i);
			if(c == end) {
				return i;
			}
			buffer.append(c);
			i++;
		}
		return i;
	}


	private ArrayList tokens = new ArrayList();


}
