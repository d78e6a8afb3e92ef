package jlms.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JLMSDate implements Serializable {

	private static final long serialVersionUID = 5198242125548456799L;
	/**
	 * Shared by all instances; SimpleDateFormat keeps state while formatting and parsing, so these
	 * must not be used from several threads at once.
	 */
	private static DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	private static DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * This date is considered to be used as an unlimited date.
	 */
	private static final String UNLIMITED = "24.09.1975";

	protected String date = "";
	protected String time = "";
	protected Calendar c = null;

	/**
	 * Is set to true if this date has infinite value. If it will be set to true
	 * then the date field will be set to UNLIMITED.
	 */
	private boolean unlimited = false;

	public JLMSDate() {

		c = Calendar.getInstance();
		date = DATE_FORMAT.format(c.getTime());
		time = TIME_FORMAT.format(c.getTime());
	}

	/**
	 * @param date
	 *            java.lang.String
	 */
	public JLMSDate(String date) {

		// Time stays empty and the calendar holds midnight of the parsed day. A bad format throws
		// RuntimeException; the parser is lenient, so "32.01.2020" becomes 1 February while the
		// stored string keeps "32.01.2020".
		this.date = date;
		c = Calendar.getInstance();
		try {
			c.setTime(DATE_FORMAT.parse(date));
		} catch (final ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param date
	 *            java.util.Date
	 */
	public JLMSDate(Date date) {

		c = Calendar.getInstance();
		c.setTime(date);
		this.date = DATE_FORMAT.format(date);
		this.time = TIME_FORMAT.format(date);
	}

	/**
	 * @param aDate
	 *            JLMSDate
	 * @return true | false
	 */
	public final boolean before(JLMSDate aDate) {

		// Also true for the same instant.
		return c.compareTo(aDate.getCalendar()) <= 0;
	}

	public Calendar getCalendar() {
		return c;
	}

	/**
	 * @return java.lang.String
	 */
	public String getDate() {

		return date;
	}

	/**
	 * @return java.lang.String
	 */
	public String getTime() {

		return time;
	}

	/**
	 * Compares this JLMSDate with the current date. If due date has expired
	 * then it returns true, if not then false
	 * 
	 * @return true | false
	 */
	public boolean isExpired() {

		// Moves the stored day to 23:55:55 for the comparison and then restores it, so a date
		// expires at 23:55:55 on that day; unlimited dates never expire. The calendar returned by
		// getCalendar changes meanwhile.
		Calendar now = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 55);
		c.set(Calendar.SECOND, 55);

		final boolean isExpired = c.compareTo(now) <= 0 && !isUnlimited();

		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, sec);

		return isExpired;
	}

	/**
	 * @return the unlimited
	 */
	public boolean isUnlimited() {
		return unlimited;
	}

	/**
	 * @param unlimited
	 *            the unlimited to set
	 */
	public void setUnlimited(final boolean unlimited) {
		this.unlimited = unlimited;
		// Only the date string changes; the calendar keeps its old day, and passing false does not
		// restore the earlier string.
		if (unlimited)
			date = UNLIMITED;
	}

	@Override
	public String toString() {
		return "date=" + date + ", time=" + time + ", unlimited=" + unlimited;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof JLMSDate))
			return false;
		final JLMSDate that = (JLMSDate) o;
		// Compares only the date string and the unlimited flag, so the same day at different times
		// counts as equal.
		return date.equals(that.date) && unlimited == that.unlimited;
	}

	@Override
	public int hashCode() {
		int hashCode = date.hashCode();
		if (unlimited)
			hashCode++;

		return hashCode;
	}
}
