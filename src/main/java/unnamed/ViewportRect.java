/*
 * Holds an integer rectangle that is fixed after construction, either from four values or parsed
 * from a string such as "0,0,640,480" (x=0, y=0, width=640, height=480).
 */
package unnamed;

import java.util.StringTokenizer;

public class ViewportRect {
	// Parse the rectangle from a comma-separated string
	public ViewportRect(String str) {
		// Tokenize the string into coordinates
		StringTokenizer tokenizer = new StringTokenizer(str, ",");
		// Checked only with assertions enabled; otherwise fewer than four tokens make nextToken
		// throw NoSuchElementException, and extra tokens are ignored.
		assert tokenizer.countTokens() == 4;

		// Create the viewport rectangle
		this.x = Integer.parseInt(tokenizer.nextToken());
		this.y = Integer.parseInt(tokenizer.nextToken());
		this.width = Integer.parseInt(tokenizer.nextToken());
		this.height = Integer.parseInt(tokenizer.nextToken());
	}

	public ViewportRect(int x, int y, int width, int height) {
		this.x = x;
		this.width = width;
		this.y = y;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getY() {
		return y;
	}

	private int x;
	private int y;
	private int width;
	private int height;

}
