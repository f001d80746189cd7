/*
 * Writes timestamped lines to one log file per day in the given directory. onRoleLoaded reduces a
 * class name to its simple name and passes the line to onRoleRemoved, which checks the day, then
 * writes and flushes under the object's lock. onUpdate closes the stream, so writes are dropped
 * until the day changes.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FileLogger implements RoleListener
{
	private PrintStream stream;
	private String name;
	private DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private File logDirectory;
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS");
	/**
	 * Day of year of the open file, checked on every write.
	 */
	private int dayOfYear;
	private GregorianCalendar calendar = new GregorianCalendar();

	public FileLogger(File logDirectory, String name)
	{
		this.name = name;
		this.logDirectory = logDirectory;
		assert (this.logDirectory.isDirectory());
		openLogFile();
	}

	public synchronized void onRoleLoaded(Class role, String message)
	{
		// For "a.b.Role" idx is 3, giving "Role"; a name with no dot is used whole.
		int idx = role.getName().lastIndexOf(".");
		String className;
		if (idx < 0) className = role.getName();
		else className = role.getName().substring(idx + 1, role.getName().length());
		onRoleRemoved(className + ": " + message);
	}

	public synchronized void onRoleRemoved(String message)
	{
		assert (stream != null);

		Date now = new Date();

		calendar.setTime(now);
		// start a new file when the day changes
		if (calendar.get(Calendar.DAY_OF_YEAR) != dayOfYear)
		{
			closeStream();
			openLogFile();
		}

		// Null after onUpdate, or if opening failed with assertions disabled.
		if (stream == null) return;

		stream.println("[" + timeFormat.format(now) + "] " + message);
		stream.flush();
	}

	public void onUpdate()
	{
		closeStream();
	}

	private void openLogFile()
	{
		assert (stream == null);

		Date now = new Date();
		calendar.setTime(now);
		dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		File log = new File(logDirectory, name + "-" + dateFormat.format(now) + ".log");

		// An existing file for today is renamed to the first free "_old-N" name counting from 1,
		// so reopening never overwrites it.
		if (log.exists())
		{
			int count = 1;
			File old = null;
			do
			{
				old = new File(logDirectory, name + "-" + dateFormat.format(now) + "_old-" + count++ + ".log");
			} while (old.exists());
			log.renameTo(old);
		}
		try
		{
			// Buffered output only reaches the file through the flush after each line.
			stream = new PrintStream(new BufferedOutputStream(new FileOutputStream(log)));
		}
		catch (FileNotFoundException e) { assert (false) : "Unable to create file " + log + " : " + e; }
	}

	private void closeStream()
	{
		if (stream == null) return;
		stream.close();
		stream = null;
	}

	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an unchecked error, so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class selfClass;
}
