/*
 * Declares an empty class with no fields or methods.
 */
package com.apps.tv.launcher.minor.view;

public class RecentView {
}
