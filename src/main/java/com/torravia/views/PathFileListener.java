/*
 * Callback that builds and appends a named path segment from a context.
 */
package com.torravia.views;

import android.content.Context;

public interface PathFileListener {
	public void addPathFile(Context context, String name); 	
}
