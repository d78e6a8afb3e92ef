/*
 * Contract for a log that stores LogMessage objects, returns all of them or the latest, and
 * records exceptions with a message.
 */
package jlms.util.interfaces;

public interface LogIF
{
	
	public boolean writeMessage(jlms.messageobjects.LogMessage aMessage);
	
	public jlms.messageobjects.LogMessage[] getAllMessages();
	
	public jlms.messageobjects.LogMessage getLastMessage();
	
	/**
	 * logs an exception
	 * @param aMessage
	 * @param aException
	 */
	public void logException(String aMessage, Throwable aException);
	
}
