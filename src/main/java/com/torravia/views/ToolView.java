/*
 * Shared contract for selection toolbars: opening them and reporting selection toggles.
 */
package com.torravia.views;

public interface ToolView {

	public void onSelectionChanged(boolean select);
	
	public void showViewTool();
}
