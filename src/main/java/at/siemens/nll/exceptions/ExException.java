package at.siemens.nll.exceptions;

/**
 * Message text comes from decode() when an error code is set, otherwise from the detail message.
 * In both cases §1, §2, ... are then replaced by the parameters.
 */
public abstract class ExException extends Exception
{
	private int m_errorCode = -1;
	private String[] m_parameters;
	private String m_additionalMessage;
	
	public ExException()
	{
		super();		
	}
	
	public ExException(String message)
	{
		super(message);		
	}
	
	public ExException(Throwable cause)
	{
		super(cause);		
	}
	
	public ExException(int code)
	{
		super();
		m_errorCode = code;		
	}
	
	/**
	 * Constructs a new exception with the specified detail message and cause.
	 *  Note that the detail message associated with cause is not automatically 
	 * incorporated into this exception's detail message.
	 * @param message
	 * @param cause
	 */
	public ExException(String message, Throwable cause)
	{
		super(message, cause);		
	}

	/**
	  * create a message by errorcode
	 */
	protected abstract String decode();
	
	/**
	 * returns an additional message
	 * @return Returns the additionalMessage.
	 */
	public String getAdditionalMessage()
	{
		return m_additionalMessage;
	}
	/**
	 * sets an additional message
	 * @param additionalMessage The additionalMessage to set.
	 */
	public void setAdditionalMessage(String additionalMessage)
	{
		m_additionalMessage = additionalMessage;
	}
	
	/**
	 * returns a complete errormessage by using the errorcode if set
	 * if not the usual message is returned  
	 * @see java.lang.Throwable#getMessage()
	 */
	protected String getRawMessage()
	{
		String message = null;
		
		// -1 means no error code. setCode(-1) switches back to the detail message.
		if(m_errorCode != -1)
		{
			message = decode();			
		}
		else
		{
			message = super.getMessage();			
		}
		
		if(message != null)
		{
			message = getPreparedMessage(message, getParameters());
		}
		
		return message;
	}
	
	@Override
	public String getMessage()
	{
		String message = getRawMessage();
		
		// add additional message
		if(getAdditionalMessage() != null)
		{
			message += "\n" + getAdditionalMessage();			
		}
		
		return message;
	}
	
	public int getCode()
	{
		return m_errorCode;
	}
	
	public void setCode(int errorCode)
	{
		m_errorCode = errorCode;
	}

    public String[] getParameters()
    {
        return m_parameters;
    }
    
    public void setParameters(String[] parameters)
    {
        m_parameters = parameters;
    }
    
    /**
     * Replaces every §n in message with parameter[n-1]. Returns message unchanged when parameter
     * is null.
     */
    public static String getPreparedMessage(String message, String[] parameter)
    {
        // if exception has parameter add that to message
        if(parameter != null)
        {
            for(int i = 0; i < parameter.length; i++)
            {
                try
                {
                    // replaceAll treats \ and $ in the replacement as special, so both are escaped
                    // first. Backslashes must go first, or the backslash added before $ would be
                    // doubled again. Example: the parameter a$1 is inserted as a$1 and not read as
                    // a group reference. The caller's parameters stay as they were.
                    String value = parameter[i].replaceAll("\\\\", "\\\\\\\\");
                    value = value.replaceAll("\\$", "\\\\\\$");
                    message = message.replaceAll("§" + (i + 1), value);
                    
                }
                catch(Exception e)
                {
                    StringBuffer sb = new StringBuffer("Exception during preparing message in ExException");
                    sb.append('\n');
                    sb.append("message: ");
                    sb.append(message);
                    sb.append('\n');
                    sb.append("parameter: ");
                    sb.append(parameter[i]);
                    
                    System.err.println(sb);
                    e.printStackTrace();
                }
            }
        }
        
        return message;
    }
}
