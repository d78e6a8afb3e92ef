/*
 * Formats java.util.logging records as column-aligned text. The padded logger name, padded level
 * and timestamp head the first line, and further lines of a multi-line message or a stack trace
 * are indented to start under the message column. format resets and fills the instance fields, and
 * appendMultiline and appendLine then read them, so those helpers rely on format having set them
 * for the current record.
 */
package at.siemens.nll.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter
{
	private static final int MESSAGE_LENGTH = 70;
	private static final int LEVEL_LENGTH = 7;
	private static final int LOGGER_LENGTH = 22;
	private static final String SEPARATOR = " | ";
	private final SimpleDateFormat m_dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"); 
	
	private String m_currLevel = "";
	private String m_currLogger = "";
	private String m_currTimestamp = "";
	private StringBuffer m_buffer = new StringBuffer();
	
	@Override
	public String format(LogRecord record)
	{
		// The buffer is shared across calls, so each record starts by emptying it.
		m_buffer.setLength(0);

		m_currLogger = prepare(record.getLoggerName(), LOGGER_LENGTH);
		m_currLevel = prepare(record.getLevel().toString(), LEVEL_LENGTH);
		m_currTimestamp = m_dateFormat.format(new Date(record.getMillis()));
		
		// The raw message is used without formatting, and its parameters follow after separators.
		// Padding to 70 puts the first parameter at a fixed column for single-line messages.
		appendMultiline(prepare(record.getMessage(), MESSAGE_LENGTH));
		
		if(record.getParameters() != null)
		{
			for(int i = 0; i < record.getParameters().length; i++)
			{
				m_buffer.append(SEPARATOR);
				m_buffer.append(record.getParameters()[i]);
			}
		}
		
		if(record.getThrown() != null)
		{
			try
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				sw.close();

				appendMultiline(sw.toString());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return m_buffer.toString();
	}
	
	/**
	 * Pads with spaces but never cuts: "INFO" becomes "INFO   " for length 7, while text longer
	 * than length is kept whole and shifts the later columns.
	 */
	protected String prepare(String text, int length)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(text);
		
		while(buffer.length() < length)
		{
			buffer.append(" ");
		}
		
		return buffer.toString();
	}
	
	protected void appendMultiline(String text)
	{
		if(text.indexOf('\n') != -1)
		{
			int lines = 0;
			// The tokenizer drops empty lines, and trailing whitespace, including a carriage
			// return, is trimmed from each line. Only the first kept line gets the head.
			StringTokenizer st = new StringTokenizer(text, "\n");
			String token;
			while(st.hasMoreTokens())
			{
				token = st.nextToken();
				while(token.length() > 0 && Character.isWhitespace(token.charAt(token.length() - 1)))
				{
					token = token.substring(0, token.length() - 1);
				}
				
				appendLine(token, lines++ == 0);				
			}
		}
		else
		{
			appendLine(text, true);
		}
	}
	
	protected void appendLine(String text, boolean head)
	{
		// The separator goes before each line, so a record begins with a line break and does not
		// end with one.
		m_buffer.append(System.getProperty("line.separator"));

		if(head)
		{
			m_buffer.append(m_currLogger);
			m_buffer.append(SEPARATOR);
			m_buffer.append(m_currLevel);
			m_buffer.append(SEPARATOR);
			m_buffer.append(m_currTimestamp);
			m_buffer.append(SEPARATOR);			
		}
		else
		{
			// The indent equals the head width. With short names it is 22 + 7 + 19 + 3 × 3 = 57
			// spaces.
			m_buffer.append(prepare("", m_currLevel.length() + m_currLogger.length() + (SEPARATOR.length() * 3) + m_currTimestamp.length()));
		}
		
		m_buffer.append(text);
	}
}
