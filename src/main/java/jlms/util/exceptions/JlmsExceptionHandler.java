/*
 * Singleton handler that sets the jlms.exceptions logger, shows exception messages as error
 * dialogs and takes its file chooser from a shared pool.
 */
package jlms.util.exceptions;

import at.siemens.nll.exceptions.ExceptionHandler;
import at.siemens.nll.swing.FileChooser;

import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class JlmsExceptionHandler extends ExceptionHandler
{

	// holds an instance
	private static ExceptionHandler instance = null;

	// hide constructor
	private JlmsExceptionHandler()
	{
		this.m_logger = Logger.getLogger("jlms.exceptions");
	}

	/**
	 * Lazily creates the one instance on first call; the field is typed as the base
	 * ExceptionHandler.
	 */
	public static ExceptionHandler getInstance()
	{
		if(instance == null)
		{
			instance = new JlmsExceptionHandler();
		}
		return instance;
	}

	/**
	 * Raises the message of the given Exception
	 *
	 * @param aException
	 * @see at.siemens.nll.exceptions.ExceptionHandler#raiseException(java.lang.Throwable)
	 */
	@Override
	public void raiseException(Throwable aException)
	{
		// Only the exception's message text is shown, as an error-type dialog.
		super.raiseMessage(aException.getMessage(), null, JOptionPane.ERROR_MESSAGE, -1);
	}

	/**
	 * This overload is chosen at compile time for JlmsException arguments and behaves the same as
	 * the Throwable version.
	 */
	public void raiseException(JlmsException aException)
	{
		super.raiseMessage(aException.getMessage(), null, JOptionPane.ERROR_MESSAGE, -1);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see at.siemens.nll.exceptions.ExceptionHandler#getFileChooser()
	 */
	@Override
	protected FileChooser getFileChooser()
	{
		return jlms.util.JlmsFileChooserPool.getInstance().getFileChooser("exceptions");
	}

}
