/*
 * Single-method callback that passes a boxed refresh flag, which can be null.
 */
package com.apps.tv.launcher.minor.callback;

public interface RefreshCallBack {
	void isRefresh(Boolean isRefresh);
}
