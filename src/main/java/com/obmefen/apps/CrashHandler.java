/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it tells the
 * listener first, then passes the crash on to the handler it replaced.
 */
package com.obmefen.apps;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler previous = null;
	private CrashListener listener = null;

	public void setListener(final CrashListener listener) {
		this.listener = listener;
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable e) {
		if (listener != null) {
			listener.onAppCrash(e);
		}
		// This chained call lets the earlier handler still see the crash.
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}

}
