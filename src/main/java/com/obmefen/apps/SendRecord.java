package com.obmefen.apps;

/**
 * Uploader inherits this and sets the time after a stored batch is delivered.
 */
public class SendRecord {

	/**
	 * Time of the last successful send, 0 when none.
	 */
	public long lastSendTime = 0L;

}
