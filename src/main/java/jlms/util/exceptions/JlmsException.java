/*
 * Exception carrying either a numeric code, with optional parameters, or a message and cause;
 * coded instances resolve their text from a resource key.
 */
package jlms.util.exceptions;

import at.siemens.nll.exceptions.ExException;

public class JlmsException extends ExException
{
	private static final long serialVersionUID = -463642383114984807L;

    /**
     * These codes go to the int constructors; decode looks up text under jlms.exceptions. plus the
     * code, e.g. jlms.exceptions.4 for NO_LICENSE_FILE.
     */
    public static final int WRONG_MAC = 0;
    public static final int LICENSE_EXPIRED = 1;
    public static final int SYSTEMTEIME_CHANGED = 2;
    public static final int LICENSE_MANIPULATED = 3;
    public static final int NO_LICENSE_FILE = 4;
    public static final int NO_CONNECTION = 5;
    
	public JlmsException()
	{}

	public JlmsException(final int aCode)
	{
		super(aCode);
	}

	public JlmsException(final int aCode, final String[] aParamterArray)
	{
		super(aCode);
		this.setParameters(aParamterArray);
	}
	
	public JlmsException(final String aMessage, final Throwable aThrowable)
	{
		super(aMessage, aThrowable);
	}

	public JlmsException(final String aMessage)
	{
		super(aMessage);
	}

	public JlmsException(final Throwable aThrowable)
	{
		super(aThrowable);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see at.siemens.nll.exceptions.ExException#decode()
	 */
	@Override
	protected String decode()
	{
		return jlms.util.Initializer.getInstance().getResource("jlms.exceptions." + getCode());
	}
}
