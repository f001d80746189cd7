/*
 * A Property carrying three plain integers, start, end and count, each with a getter and a setter
 * and no check between them.
 */
package unnamed;

import elmeno.role.Property;

public class RangeProperty extends Property
{
	public void setEnd(int end) {
		this.end = end;
	}
	
	public int getEnd() {
		return this.end;
	}
	
	private int end;
	
	public void setStart(int start) {
		this.start = start;
	}
	
	public int getStart() {
		return this.start;
	}
	
	private int start;
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}

	private int count;		
}
