package at.siemens.nll.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * Execute commands and memorizes the output
 * 
 * 
 */
public class ProcessExecutor
{
	/**
	 * These always refer to the readers of the most recently started process. Each exec replaces
	 * them, so getOut and getErr report only the last command.
	 */
	private InputStreamProcessor m_errProcessor;
	private InputStreamProcessor m_outProcessor;
	private java.util.logging.Logger m_outLogger;
	private java.util.logging.Logger m_errLogger;

    /**
     * executes a command using Runtime.exec
     * 
     * @throws IOException
     * @deprecated use String[] variant instead
     */
    @Deprecated
    public Process exec(String command) throws IOException
    {
        java.util.logging.Logger.getLogger("at.siemens.nll.util").
            fine("Executing '" + command + "'");
        // splitCommand is used instead of Runtime.exec(String), which splits on whitespace only,
        // so double-quoted parts stay one argument.
        Process process = Runtime.getRuntime().exec(splitCommand(command));
        attach(process, null);
        return process;
    }

    /**
     * executes a command using Runtime.exec
     * @throws IOException
     */
    public Process exec(String[] commandArray) throws IOException
    {
        java.util.logging.Logger.getLogger("at.siemens.nll.util").fine("Execution '"
            + Arrays.toString(commandArray) + "'");
        Process process = Runtime.getRuntime().exec(commandArray);
        attach(process, null);
        return process;
    }

	/**
	 * executes a command and waits till the command ended
     * @deprecated use String[] variant instead
	 * @throws IOException
	 */
	@Deprecated
	public Process execAndWait(String command) throws IOException
	{
		java.util.logging.Logger.getLogger("at.siemens.nll.util").fine("Executing '"
		                + command + "'");
		Process process = Runtime.getRuntime().exec(splitCommand(command));
		attach(process, null);
		try
		{
			// Waits only until the stdout reader reaches end of stream, not for the process to
			// exit, and stderr may still be being read. An interrupt ends the wait and stays set.
			m_outProcessor.join();
		}
		catch (InterruptedException e)
		{
            Thread.currentThread().interrupt();
		}
		return process;
	}
	
    /**
     * executes a command and waits till the command ended.
     * 
     * @throws IOException
     */
    public Process execAndWait(String[] scriptCommandArray) throws IOException
    {
        java.util.logging.Logger.getLogger("at.siemens.nll.util").fine("Executing '"
            + Arrays.toString(scriptCommandArray) + "'");
        Process process = Runtime.getRuntime().exec(scriptCommandArray);
        attach(process, null);
        try
        {
            // Same wait as above: the end of stdout, not the process exit.
            m_outProcessor.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return process;
    }

	/**
	 * executes a command using Runtime.exec
     * @deprecated use String[] variant instead
	 * @throws IOException
	 */
	@Deprecated
	public Process exec(String command, File workingDir) throws IOException
	{
		java.util.logging.Logger.getLogger("at.siemens.nll.util").fine("Executing '"
		                + command + "' in directory + '" + workingDir + "'");
		return exec(splitCommand(command), workingDir);
	}
	
    /**
     * Splits on spaces outside double quotes, then strips every quote, so a literal quote cannot
     * be passed. For example, run "a b" c gives [run, a b, c]. Each segment starts at the space
     * before it and is trimmed, and empty segments between repeated spaces are dropped.
     */
    private String[] splitCommand(String s)
    {
        boolean isQuote = false;
        String split = s.trim();
        List<Integer> splitPositions = new ArrayList<Integer>();

        for (int i = 0; i < split.length(); i++)
        {
            char c = split.charAt(i);
            switch (c)
            {
                case ' ':
                    if (!isQuote)
                    {
                        splitPositions.add(i);
                    }
                    break;
                case '"':
                    isQuote = !isQuote;
                    break;
                default:
                    break;
            }
        }
        splitPositions.add(split.length());
        List<String> splitted = new ArrayList<String>();

        // Walks the split positions from the end; the list is reversed afterwards to restore
        // argument order.
        for (int i = splitPositions.size() - 1; i >= 0; i--)
        {
            int startPos = 0;
            int stopPos = splitPositions.get(i);
            if (i != 0)
            {
                startPos = splitPositions.get(i - 1);
            }
            String str = split.substring(startPos, stopPos).trim();
            if (str.length() > 0)
            {
                splitted.add(str.replaceAll("\"", ""));
            }
        }
        Collections.reverse(splitted);
        
        return splitted.toArray(new String[0]);
    }

    /**
     * executes a command using Runtime.exec
     * 
     * @throws IOException
     */
    public Process exec(String[] command, File workingDir) throws IOException
    {
        java.util.logging.Logger.getLogger("at.siemens.nll.util").fine("Executing '"
            + Arrays.toString(command) + "' in directory + '" + workingDir + "'");
        Process process = Runtime.getRuntime().exec(command, null, workingDir);
        attach(process, null);
        return process;
    }
    
	/**
	 * executes a command using Runtime.exec
	 * @param waitFor stop reading the output once this string appears in it
	 * 
     * @throws IOException
	 */
	public Process execAndWait(String command, File workingDir, String waitFor) throws IOException
	{
        java.util.logging.Logger.getLogger("at.siemens.nll.util").fine("Executing '"
            + command + "' in directory + '" + workingDir + "'");
		// Unlike the other variants, this hands the string straight to Runtime.exec, so quotes do
		// not group arguments.
		Process process = Runtime.getRuntime().exec(command, null, workingDir);
		attach(process, waitFor);
		try
        {
            // Returns once stdout contains waitFor or ends; the process may still be running.
            m_outProcessor.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
		return process;
	}

	/**
	 * executes a command using Runtime.exec
	 * 
	 * @throws IOException
	 */
	public Process exec(String command, String[] envp, File dir) throws IOException
	{
		java.util.logging.Logger.getLogger("at.siemens.nll.util")
		                .fine("Executing '" + command + "' with ENVP: '"
		                                + Arrays.toString(envp) + "'in directory + '" + dir
		                                + "'");
		Process process = Runtime.getRuntime()
		                .exec(splitCommand(command), envp, dir);
		attach(process, null);
		return process;
	}

	public void setOutLogger(java.util.logging.Logger out)
	{
		m_outLogger = out;
	}

	public void setErrLogger(java.util.logging.Logger err)
	{
		m_errLogger = err;
	}

	/**
	 * Both streams are drained on their own threads, so the child cannot stall on a full pipe
	 * buffer. With waitFor, the loggers set through setOutLogger and setErrLogger are not used.
	 */
	private void attach(Process process, String waitFor) throws IOException
	{
		if (waitFor == null)
		{
			m_errProcessor = new InputStreamProcessor(process.getErrorStream(), m_errLogger);
			m_outProcessor = new InputStreamProcessor(process.getInputStream(), m_outLogger);
		}
		else
		{
			m_errProcessor = new InputStreamProcessor(process.getErrorStream(), waitFor);
			m_outProcessor = new InputStreamProcessor(process.getInputStream(), waitFor);
		}
		m_errProcessor.start();
		m_outProcessor.start();
	}

	/**
	 * Returns the output read so far, which may still grow while the reader runs. Before any exec
	 * this throws NullPointerException.
	 */
	public String getOut()
	{
		return m_outProcessor.getContent();
	}

	public String getErr()
	{
		return m_errProcessor.getContent();
	}

	/**
	 * Internal class for gathering the output
	 * 
	 * 
	 */
	private class InputStreamProcessor extends Thread
	{
		private InputStream m_stream;
		private StringBuffer m_buffer;
		private String m_waitFor;
		private java.util.logging.Logger m_logger;
		private StringBuffer m_logBuffer;

		public InputStreamProcessor(InputStream stream)
		{
			super("InputStream Processor");
			m_buffer = new StringBuffer();
			m_stream = stream;
		}

		public InputStreamProcessor(InputStream stream, java.util.logging.Logger logger)
		{
			super("InputStream Processor");
			m_buffer = new StringBuffer();
			m_stream = stream;
			m_logger = logger;
		}

		public InputStreamProcessor(InputStream stream, String waitFor)
		{
			this(stream);
			m_waitFor = waitFor;
		}

		public void run()
		{
			// A read error ends reading quietly, and what was gathered stays available.
			try
			{
				int i;
				// Each byte becomes one char, so multi-byte encodings are not decoded.
				while ((i = m_stream.read()) != -1)
				{
					synchronized (m_buffer)
					{
						m_buffer.append(String.valueOf(((char) i)));
						// The whole buffer is searched after every byte, so waitFor is found even
						// when it spans several reads. The reader then stops and leaves the rest
						// of the stream unread.
						if (m_waitFor != null)
						{
							// if we wait for a String, check if this String is already in the
							// output...
							if (m_buffer.toString().indexOf(m_waitFor) != -1)
								break;
						}
						log(i);
					}
				}
			}
			catch (Exception e)
			{
                // empty catch
			}
			// a last line without a line end is logged as well
			if (m_logBuffer != null && m_logBuffer.length() > 0)
			{
				m_logger.log(Level.INFO, m_logBuffer.toString());
			}
		}

		/**
		 * Either CR or LF ends a line, and empty lines are dropped, so CRLF logs once.
		 */
		private void log(int i)
		{
			if (m_logger != null)
			{
				if (m_logBuffer == null)
				{
					m_logBuffer = new StringBuffer();
				}
				// new line ? -> write it to the my output
				if (i == 10 || i == 13)
				{
					if (m_logBuffer.length() > 0)
					{
						m_logger.log(Level.INFO, m_logBuffer.toString());
						m_logBuffer.setLength(0);
					}
				}
				else
					m_logBuffer.append((char) i);
			}
		}

		public synchronized String getContent()
		{
			return m_buffer.toString();
		}
	}
}
