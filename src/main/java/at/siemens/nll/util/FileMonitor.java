package at.siemens.nll.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Monitors changes to files.
 */
public class FileMonitor extends Timer
{
	private static FileMonitor m_instance = null;

	/**
	 * Maps an absolute path to its task, so all listeners of one file share a single timer task.
	 */
	private Hashtable m_timerEntries;
	private java.util.logging.Logger m_logger = java.util.logging.Logger.getLogger("at.siemens.nll.util");

	public static FileMonitor getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new FileMonitor();
		}
		return m_instance;
	}

	protected FileMonitor()
	{
		// The timer thread is a daemon, so pending checks do not keep the JVM alive.
		super(true);
		m_timerEntries = new Hashtable();
	}
	
	/**
	 * Adds a FileChangeListener to the Listener list
	 * @param listener FileChangeListener which will be notified when the file changed
	 * @param file File to monitor
	 * @param delay monitoring interval
	 */
	public void addFileChangeListener(FileChangeListener listener,
			File file, long delay) throws FileNotFoundException
	{
		if (!file.exists())
		{
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		CFileMonitorTask task = null;
		// A later listener for a file that is already monitored joins the existing task, and the
		// delay it passes is ignored.
		if (m_timerEntries.containsKey(file.getAbsolutePath())) 
		{
		    task = (CFileMonitorTask)m_timerEntries.get(file.getAbsolutePath());
		    task.addFileChangeListener(listener);
		}
		else
		{
		task = new CFileMonitorTask(listener, file);
		m_timerEntries.put(file.getAbsolutePath(), task);
		// The first check runs after delay milliseconds, then every delay milliseconds.
		schedule(task, delay, delay);
		}
	}
	
	/**
	 * removes fileChangeListener from list
	 * @param listener
	 */
	public void removeFileChangeListener(FileChangeListener listener, File file)
	{
		CFileMonitorTask task = (CFileMonitorTask)m_timerEntries.get(file.getAbsolutePath());
		if (task != null)
		{
			task.removeFileChangeListener(listener);
			// The task is dropped with its last listener, so a later add starts a new task with a
			// fresh timestamp baseline.
			if (task.getListenerCount() == 0)
			{
			    task.cancel();
			    m_timerEntries.remove(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Container class for a TimerTask - periodically checks the file; if
	 * it is deleted or its modification time changes, it notifies all
	 * FileChangeListeners about this
	 */
	class CFileMonitorTask extends TimerTask
	{
		private static final int FIRE_CHANGED = 1;
		private static final int FIRE_DELETED = 2;

		private long m_lastModified;
		private File m_monitoredFile;
		private Vector m_listenerList;

		public CFileMonitorTask(FileChangeListener listener,
				File file)
		{
			m_listenerList = new Vector();
			m_monitoredFile = file;
			addFileChangeListener(listener);
			// The baseline is taken here, so changes made before the task was created are never
			// reported.
			m_lastModified = file.lastModified();
			m_logger.log(Level.FINE,
					"created new file monitor task: " + m_monitoredFile.getAbsolutePath());
		}

		public void run()
		{
			// The task stays scheduled, so fileDeleted fires again on every run while the file is
			// missing.
			if (!m_monitoredFile.exists())
			{
				fireFileDeleted();
			}
			else
			{
				// Only a newer timestamp counts; a file replaced by one with an equal or older
				// modification time is not reported.
				if (m_monitoredFile.lastModified() > m_lastModified)
				{
					m_lastModified = m_monitoredFile.lastModified();
					fireFileChanged();
				}
			}
		}

		public void addFileChangeListener(FileChangeListener listener)
		{
			m_listenerList.add(listener);
		}

		public void removeFileChangeListener(FileChangeListener listener)
		{
			m_listenerList.remove(listener);
		}
		
		public int getListenerCount()
		{
		    return m_listenerList.size();
		}

		private void fireFileChanged()
		{
			m_logger.log(Level.FINE, 
					"fire file changed event: " + m_monitoredFile.getAbsolutePath());
			fire(FIRE_CHANGED);
		}

		private void fireFileDeleted()
		{
			m_logger.log(Level.FINE,
					"fire file deleted event: " + m_monitoredFile.getAbsolutePath());
			fire(FIRE_DELETED);
		}

		private void fire(int event)
		{
			// Listeners are called on the timer thread, in the order they were added. A copy is
			// iterated, so listeners may be added or removed meanwhile.
			Iterator iter = new Vector(m_listenerList).iterator();
			FileChangeListener listener = null;
			while (iter.hasNext())
			{
				listener = (FileChangeListener)iter.next();
				switch (event)
				{
				case FIRE_CHANGED:
					listener.fileChanged(m_monitoredFile);
					break;
				case FIRE_DELETED:
					listener.fileDeleted(m_monitoredFile);
					break;
				}
			}
		}
	}
}
