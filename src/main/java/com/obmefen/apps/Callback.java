/*
 * Empty marker interface; AnalyticsAgent holds a reference of this type.
 */
package com.obmefen.apps;

public interface Callback {
}
