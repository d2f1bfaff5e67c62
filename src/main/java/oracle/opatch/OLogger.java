/*
 * The utility's output: lines go to standard output and, once run() has set the log file, to
 * <home>/cfgtoollogs/opatchutil.log as well. Message texts with a key come from the bundle
 * oracle/opatch/messages.properties.
 */
package oracle.opatch;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Prints and logs the utility's messages.
 */
public class OLogger
{
	public static final Level FINE = Level.FINE;
	public static final Level SEVERE = Level.SEVERE;

	/**
	 * The open log file, or null before setLogFile.
	 */
	private static PrintWriter logWriter = null;

	private OLogger()
	{
	}

	/**
	 * Opens the log file for appending, creating its directory; closes the one opened before.
	 * @param path the log file
	 * @throws IOException if the file cannot be opened
	 */
	public static void setLogFile(String path) throws IOException
	{
		if (logWriter != null)
		{
			logWriter.close();
		}
		new File(path).getParentFile().mkdirs();
		logWriter = new PrintWriter(new FileWriter(path, true), true);
	}

	/**
	 * Prints a line on standard output and writes it to the log.
	 */
	public static void println(String msg)
	{
		System.out.println(msg);
		printlnOnLog(msg);
	}

	/**
	 * Writes a line to the log only.
	 */
	public static void printlnOnLog(String msg)
	{
		if (logWriter != null)
		{
			logWriter.println(msg);
		}
	}

	/**
	 * Writes a debug line to the log only.
	 */
	public static void debug(StringBuffer msg)
	{
		log(FINE, msg.toString());
	}

	/**
	 * Writes a line to the log only, with its level.
	 */
	public static void log(Level level, String msg)
	{
		printlnOnLog(new StringBuffer("[").append(level).append("] ").append(msg).toString());
	}

	/**
	 * Returns the text of a message key filled with its arguments.
	 */
	public static String getString(String key, Object[] args)
	{
		String pattern = ResourceBundle.getBundle("oracle.opatch.messages").getString(key);
		return MessageFormat.format(pattern, args);
	}

	/**
	 * Prints and logs the warning text of a message key.
	 */
	public static void warn(String key, Object[] args)
	{
		println(getString(key, args));
	}

	/**
	 * Prints the error text of a message key on standard error, logs it and returns it.
	 */
	public static String error(String key, Object[] args)
	{
		String msg = getString(key, args);
		System.err.println(msg);
		log(SEVERE, msg);
		return msg;
	}
}
