/*
 * Two single-thread executors: submitTask queues session work in order, and submitBackgroundTask
 * queues other work. Each executor is recreated on submit if it has been shut down, so
 * shutdownAndAwait, used on crash, does not stop later submissions.
 */
package com.obmefen.apps;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor
{
	private static ExecutorService mainExecutor = Executors.newSingleThreadExecutor();
	private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Seconds to wait for each executor during shutdownAndAwait.
	 */
	private static long TIMEOUT_SECONDS = 5;

	public static synchronized void submitBackgroundTask(Runnable task)
	{
		// 防止被关闭
		if (backgroundExecutor.isShutdown())
		{
			// A new executor drops nothing, since a shut-down executor has already stopped
			// accepting tasks.
			backgroundExecutor = Executors.newSingleThreadExecutor();
		}
		backgroundExecutor.execute(task);
	}

	public static synchronized void submitTask(Runnable task)
	{
		// 防止被关闭
		if (mainExecutor.isShutdown())
		{
			mainExecutor = Executors.newSingleThreadExecutor();
		}
		mainExecutor.execute(task);
	}

	/**
	 * Shuts both executors down first so they take no new work, then waits up to TIMEOUT_SECONDS
	 * for each, about 10 seconds at most; exceptions, including interruption, are swallowed.
	 */
	public static void shutdownAndAwait()
	{
		try
		{
			if (!mainExecutor.isShutdown())
			{
				mainExecutor.shutdown();
			}
			if (!backgroundExecutor.isShutdown())
			{
				backgroundExecutor.shutdown();
			}
			mainExecutor.awaitTermination(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			backgroundExecutor.awaitTermination(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
		}

	}

}
