package at.siemens.nll.exceptions;

import at.siemens.nll.swing.FileChooser;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Abstract class for handling Exceptions.
 */
public abstract class ExceptionHandler
{
	protected Logger m_logger;

	protected String OPTION_OK = "OK";

	/**
	 * show an error dialog with th text of th exception, all other information
	 * will be logged in a logfile
	 * 
	 * @param exceptionToShow The Exception to show
	 */
	public void raiseException(Throwable exceptionToShow)
	{
		exceptionToShow.printStackTrace();

		showErrorDialog(null, exceptionToShow.getMessage(), null, new String[]
		{
			OPTION_OK
		}, exceptionToShow);
	}

	/**
	 * show an error dialog with th text of th exception, all other information
	 * will be logged in a logfile
	 * 
	 * @param title
	 * @param message
	 * @param icon
	 * @param options
	 * @param th
	 * @return the id of the slected option
	 */
	public int showErrorDialog(String title, String message, Icon icon, Object[] options, Throwable th)
	{
	    if(title == null)
	    {
	        title = getDefaultTitle();
	    }
	    
	    // The save option is appended last, so the indices of the caller's options keep their
	    // meaning in the returned value.
	    options = appendSaveOption(options);
	    
		int option = -1;
        
		// Choosing the save option writes a report and shows the dialog again. The loop ends only
		// on another option, or on closing the dialog, which returns -1.
		do
		{
		    // options[0] is the default, so options must not be empty unless the save option was
		    // appended.
		    option = JOptionPane.showOptionDialog(getMainWindow(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                    icon, options, options[0]);
		    
			if(option > -1 && options[option].equals(getSaveOption()))
			{
				saveExceptionInfo(message, th);
			}
		}
		while(option > -1 && options[option].equals(getSaveOption()));

		// Logged once per dialog, after the user has left it, not once per save.
		writeLogFile(th);
		
		return(option);
	}

    /**
     * Same loop as showErrorDialog, but no save option is appended. The save branch is reached
     * only if the caller passes an option equal to getSaveOption(). options must not be empty.
     */
    public int showErrorDialogWithoutSaveButton(String title, String message, Icon icon, Object[] options, Throwable th)
    {
        if(title == null)
        {
            title = getDefaultTitle();
        }
        
        int option = -1;
        
        do
        {
            option = JOptionPane.showOptionDialog(getMainWindow(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                    icon, options, options[0]);
            
            if(option > -1 && options[option].equals(getSaveOption()))
            {
                saveExceptionInfo(message, th);
            }
        }
        while(option > -1 && options[option].equals(getSaveOption()));
        
        writeLogFile(th);
        
        return(option);
    }
    
	/**
	 * raises a message to the user
	 * @param message the message
	 * @param parameter optional parameters for the message
	 * @param infoType JOptionPane.ERROR_MESSAGE, QUESTION_MESSAGE,INFORMATION_MESSAGE or
	 * PLAIN_MESSAGE
	 * @param option JOptionPane.YES_NO_OPTION or -1 nor option needded
	 * @return the selcted option if option was set, 0 if no option was set
	 */
	public int raiseMessage(String message, String[] parameter, int infoType, int option)
	{
	    return raiseMessage(getDefaultTitle(), message, parameter, infoType, option);
	}

    /**
     * raises a message to the user
     * @param title the title of the window
     * @param message the message
     * @param parameter optional parameters for the message
     * @param infoType JOptionPane.ERROR_MESSAGE, QUESTION_MESSAGE,INFORMATION_MESSAGE or
     * PLAIN_MESSAGE
     * @param confirmOption JOptionPane.YES_NO_OPTION or -1 nor option needded
     * @return the selcted option if option was set, 0 if no option was set
     */
    public int raiseMessage(String title, String message, String[] parameter, int infoType, int confirmOption)
    {
        int returnValue = 0;
        
        // if exception has parameter add that to message     
        message = ExException.getPreparedMessage(message, parameter);
        
        // -1 selects a plain message dialog, for which 0 is returned.
        if(confirmOption == -1)
        {
            JOptionPane.showMessageDialog(getMainWindow(), message, title, infoType);            
        }
        else
        {
            // Returns the JOptionPane result, e.g. YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION
            // (-1).
            returnValue = JOptionPane.showConfirmDialog(getMainWindow(), message, title, confirmOption, infoType);
        }

        return returnValue;
    }
    
	protected ExceptionInfo createExceptionInfo(String message, Throwable th, Component mainComponent)
	{
		ExceptionInfo info = new ExceptionInfo();
		try
		{
		    info.setMessage(message);

		    if(th != null)
		    {
	            // The stack trace is captured as text by printing it into a StringWriter.
	            StringWriter sw = new StringWriter();
	            PrintWriter pw = new PrintWriter(sw);                
	            th.printStackTrace(pw);
		        
                info.setStackTrace(sw.toString());
                
                pw.close();
                // StringWriter.close() is declared to throw IOException, which the catch below
                // handles.
                sw.close();
		    }
		    
			// No screenshot when getMainWindow() returns null, which is the default here.
			if(mainComponent != null)
			{
			    // The component is painted into an off-screen image of its current size.
			    BufferedImage image = new BufferedImage(mainComponent.getWidth(), mainComponent.getHeight(), BufferedImage.TYPE_INT_RGB);
				mainComponent.paint(image.getGraphics());				

				info.setScreenShot(image);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return info;
	}

	/**
	 * Returns null without writing anything if the user cancels the file chooser.
	 */
	protected File saveExceptionInfo(String message, Throwable th)
	{
        ExceptionInfo exceptionInfo = createExceptionInfo(message, th, getMainWindow());
	    return exceptionInfo.save(getExceptionInfoFile(), getExceptionInfoTitle());
	}

	/**
	 * Returns options itself when getSaveOption() is null. Otherwise it returns a copy with the
	 * save option as the last element; options must not be null in that case.
	 */
	private Object[] appendSaveOption(Object[] options)
	{
		Object[] ret = options;
		
		String saveOption = getSaveOption();

		if(saveOption != null)
		{
			ret = new Object[options.length + 1];

			System.arraycopy(options, 0, ret, 0, options.length);

			ret[ret.length - 1] = saveOption;
		}
		return ret;
	}
	
	protected Component getMainWindow()
	{
	    return null;
	}

    protected Logger getLogger()
    {
        if(m_logger == null)
        {
            m_logger = Logger.getLogger("at.siemens.nll.exceptions");
        }
        return m_logger;
    }
    
    protected String getSaveOption()
    {
        return "Save...";
    }
    
    protected String getDefaultTitle()
    {
        return "Error";
    }
    
    protected File getExceptionInfoFile()
    {
        FileChooser fc = getFileChooser();
        
        // null means cancelled, and ExceptionInfo.save then writes nothing.
        if(fc.showSaveDialog(getMainWindow()) == JFileChooser.APPROVE_OPTION)
        {
            return fc.getSelectedFile();
        }

        return null;
    }

    protected abstract FileChooser getFileChooser();

    protected String getExceptionInfoTitle()
    {
        return "Error Report";
    }

    protected void writeLogFile(Throwable th)
    {
        getLogger().log(Level.INFO, "raised exception", th);
    }
}
