/*
 * Empty class with no fields or methods.
 */
package com.obmefen.apps;

public final class SessionTracker {
}
