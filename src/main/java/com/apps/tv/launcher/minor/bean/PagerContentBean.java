/*
 * Empty class kept from code shrinking, with no fields or methods.
 */
package com.apps.tv.launcher.minor.bean;

import androidx.annotation.Keep;

@Keep
public class PagerContentBean {
}
