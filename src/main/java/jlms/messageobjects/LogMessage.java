/*
 * Builds one log entry stamped with the current date and time, and works out a fixed-width text
 * line in the constructor; toString gives a tab-separated form of the same fields.
 */
package jlms.messageobjects;

import java.io.Serializable;

import jlms.util.JLMSDate;

public class LogMessage implements Serializable {

	private static final long serialVersionUID = -2555253353281191326L;
	protected JLMSDate date = null;
	protected JLMSDate time = null;
	protected String action = "";
	protected String result = "";

	protected String message = "";

	public LogMessage(String anAction, String aResult) {

		// One JLMSDate serves as both date and time, so the two parts always come from the same
		// instant.
		JLMSDate now = new JLMSDate();
		setDate(now);
		setTime(now);
		setAction(anAction);
		setResult(aResult);

		// A result of exactly one space means there is no result column, and the message then ends
		// after the action.
		if (!getResult().equals(" ")) {
			// pad the action so the result starts in a fixed column
			int numberOfSpaces = 80 - (27 + getAction().length());
			message = getDate() + "   " + getTime() + "   " + getAction();

			// For a 20-character action the loop appends 33 spaces; an action longer than 53
			// characters makes the count negative, and no spaces are added.
			for (int i = 0; i < numberOfSpaces; i++)
				message += " ";

			message += getResult();

		} else {
			message = getDate() + "   " + getTime() + "   " + getAction();
		}
	}

	@Override
	public String toString() {

		return getDate() + "\t" + getTime() + "\t" + getAction() + "\t"
				+ getResult();
	}

	/**
	 * @return java.lang.String
	 */
	public String getAction() {

		return action;
	}

	/**
	 * @return java.lang.String
	 */
	public String getDate() {

		return date.getDate();
	}

	/**
	 * @return java.lang.String
	 */
	public String getMessage() {

		return message;
	}

	/**
	 * @return java.lang.String
	 */
	public String getResult() {

		return result;
	}

	/**
	 * @return java.lang.String
	 */
	public String getTime() {

		return time.getTime();
	}

	/**
	 * @param anAction
	 *            String
	 */
	protected void setAction(String anAction) {

		action = anAction;
	}

	/**
	 * @param aDate
	 *            JLMSDate
	 */
	protected void setDate(JLMSDate aDate) {

		date = aDate;
	}

	/**
	 * @param aResult
	 *            String
	 */
	protected void setResult(String aResult) {

		result = aResult;
	}

	/**
	 * @param aTime
	 *            JLMSDate
	 */
	protected void setTime(JLMSDate aTime) {

		time = aTime;
	}
}
