/*
 * Implements the Logger interface by printing each message as a line on standard output.
 */
package at.siemens.nll.util;

public class DefaultLogger implements Logger
{
	@Override
	public void log(String msg)
	{
		System.out.println(msg);
		
	}
}
