/*
 * Unchecked exception that carries the class where a failure arose, the underlying exception and a
 * detail string, each read back through a getter.
 */
package solvilix.debug;

public class DebugException extends RuntimeException 
{
	
	public DebugException(Class sourceClass, Exception cause, String detail)
	{
		this.sourceClass = sourceClass;
		this.cause = cause;
		this.detail = detail;
	}
	public Class getSourceClass()
	{
		return sourceClass;
	}
	public Exception getException()
	{
		return cause;
	}
	public String getDetail()
	{
		return detail;
	}
		
	private Class sourceClass;
	private Exception cause;
	private String detail;

}
