package jlms.util;

public class ThreadedTimer implements Runnable
{
	protected java.lang.Thread timerThread = null;
	protected long delay = 0;
	protected jlms.util.ActionPerformer actionPerformer = null;
	public static final long SECOND = 1000;
	public static final long MINUTE = SECOND * 60;
	public static final long HOUR = MINUTE * 60;
	private volatile boolean doRun = true;
	/**
	 * 
	 * @param aDelay
	 * @param anActionPerformer
	 */
	public ThreadedTimer(long aDelay, jlms.util.ActionPerformer anActionPerformer)
	{
		super();
		setDelay(aDelay);
		setActionPerformer(anActionPerformer);
		setTimerThread(new java.lang.Thread(this));
	}

	protected jlms.util.ActionPerformer getActionPerformer()
	{
		return actionPerformer;
	}

	protected long getDelay()
	{
		return delay;
	}

	protected java.lang.Thread getTimerThread()
	{
		return timerThread;
	}

	/**
	 * This is where the timer is doing it's stuff.
	 * Outside the timer thread we send to this Thread two things:
	 * either the <code>start()</code> or the <code>stop()</code> message.
	 * Inside this thread we call the <code>jlms.util.ActionPerformer</code>'s
	 * <code>actionPerformed()</code> method after each delay.
	 */
	public void run()
	{
		while(doRun)
		{
			try
			{
				java.lang.Thread.sleep(getDelay());
			} catch(Exception e)
			{}
			if(doRun)
			{
				getActionPerformer().actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED,
																					 "Huhu, jetzt aber los!"));
			}
		}
	}

	protected void setActionPerformer(jlms.util.ActionPerformer anActionPerformer)
	{
		actionPerformer = anActionPerformer;
	}

	protected void setDelay(long aDelay)
	{
		delay = aDelay;
	}

	protected void setTimerThread(java.lang.Thread aTimerThread)
	{
		timerThread = aTimerThread;
	}
	
	public void start()
	{
		getTimerThread().start();
	}

	public void stop()
	{
		doRun = false;
	}
}
