/*
 * Receives an uncaught throwable from CrashHandler before it is passed on.
 */
package com.obmefen.apps;

public interface CrashListener {

	void onAppCrash(Throwable e);

}
