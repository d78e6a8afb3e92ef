package at.siemens.nll.util;

/**
 * Simple logging interface
 */
public interface Logger
{
	/**
	 * Implementations choose where each message goes; DefaultLogger prints it to standard output.
	 */
	public void log(String msg);
}
