/*
 * Reports how many items are waiting, which for Uploader is the stored payload count.
 */
package com.obmefen.apps;

public interface EventCounter {

	int getCount();

}
