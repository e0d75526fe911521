/*
 * Runnable that calls doWork and prints any Throwable instead of rethrowing it.
 */
package com.obmefen.apps;

public abstract class DoWorkTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			doWork();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public abstract void doWork();

}
