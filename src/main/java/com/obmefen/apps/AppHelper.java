/*
 * Empty class with no fields, methods or state.
 */
package com.obmefen.apps;

public class AppHelper {
}
