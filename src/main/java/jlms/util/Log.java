/*
 * writeMessage passes each message to the logger and to a bounded in-memory list; getAllMessages
 * and getLastMessage read that list, and both return null while it is empty.
 */
package jlms.util;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import jlms.messageobjects.LogMessage;
import jlms.util.interfaces.LogIF;

/**
 * Keeps the most recent log messages and forwards them to the "jlms" logger.
 */
public class Log implements LogIF {

	protected Vector<LogMessage> messages = new Vector<LogMessage>();
	protected int limit = 100;
	protected Logger logger = Logger.getLogger("jlms");

	public Log() {

	}

	/**
	 * @param aLogMessage
	 *            LogMessage
	 * @return true | false
	 */
	@Override
	public boolean writeMessage(final LogMessage aLogMessage) {
		try {
			// The result is passed as the log record's single parameter, not appended to the
			// action text.
			logger.log(Level.INFO, aLogMessage.getAction(),
					aLogMessage.getResult());
			// Removing the oldest entry before adding keeps the list at no more than limit
			// entries, so the 101st message drops the first.
			if (messages.size() >= limit)
				messages.remove(0);

			messages.add(aLogMessage);

		} catch (final Exception e) {
			System.err.println("Log.writeMessage exception: " + e);
		}

		// Returns true even when an exception was caught and printed.
		return true;
	}

	@Override
	public void logException(String message, Throwable throwable) {
		logger.log(Level.SEVERE, message, throwable);
	}

	/**
	 * @return LogMessage[] | null
	 */
	@Override
	public LogMessage[] getAllMessages() {

		LogMessage[] logMessages = null;
		if (messages.size() > 0) {
			logMessages = new LogMessage[messages.size()];
			logMessages = messages.toArray(logMessages);
		}

		return logMessages;
	}

	/**
	 * @return LogMessage | null
	 */
	@Override
	public LogMessage getLastMessage() {

		LogMessage message = null;
		if (messages.size() > 0) {

			message = messages.lastElement();
		}

		return message;
	}
}
