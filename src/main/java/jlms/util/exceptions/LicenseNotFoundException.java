/*
 * Checked exception carrying only an optional message; it adds no fields or behaviour of its own.
 */
package jlms.util.exceptions;

public class LicenseNotFoundException extends Exception
{
	private static final long serialVersionUID = 6493203883456344373L;

	public LicenseNotFoundException()
	{}

	public LicenseNotFoundException(final String aMessage)
	{
		super(aMessage);
	}
}
