/*
 * Drives the history screen's selection toolbar: one shared instance inflates the toolbar into a
 * container, counts selected items, and starts delete or select-all background tasks. setContainer
 * must be called before showViewTool, refresh or close, since each of them uses the container. A
 * button click stores a pending action in Settings2 and runs a BookmarkActionTask with this object
 * as its callback. onFinished then reads that pending action back to decide whether to close the
 * tool or update the counter. close undoes the shared selection state: the SelectionStore sets,
 * the Settings2 flags and each buffered item's selected mark.
 */
package com.torravia.views;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torravia.R;
import com.torravia.activity.Bookmark;
import com.torravia.google.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import app.bookmarks.adapter.BookmarkAdapter;
import app.model.BookmarkItem;
import app.model.ItemBuffer;
import app.model.SelectionStore;
import app.ui.BookmarkActionTask;
import app.bookmarks.util.EditState;
import app.bookmarks.util.Settings2;

public class HistoryToolView implements View.OnClickListener, ToolView, BookmarkActionTask.Callback {
	/**
	 * Shared instance, created on the first getInstance call; peekInstance returns null until
	 * then.
	 */
	private static HistoryToolView instance;

	private TextView counterText;
	private Context context;
	private ViewGroup container;
	private int selectedCount;
	private Tracker tracker;
	private boolean toolShown = false;

	public HistoryToolView(Context context) {
		this.context = context;
		// The context must be a Bookmark activity, because its application supplies the analytics
		// tracker; any other context fails the cast.
		tracker = ((AnalyticsApplication) ((Bookmark) context).getApplication())
				.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER);
	}

	/**
	 * Later calls return that instance with their context, so a recreated activity replaces the
	 * destroyed one.
	 */
	public static HistoryToolView getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryToolView(context);
		}
		instance.context = context;
		return instance;
	}

	public static HistoryToolView peekInstance() {
		return instance;
	}

	private void inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.tool_history, container);
	}

	private void bindViews() {
		ImageButton deleteButton = (ImageButton) container
				.findViewById(R.id.deleteItem_history);
		ImageButton selectAllButton = (ImageButton) container
				.findViewById(R.id.selectItemAll_history);
		ImageButton cancelButton = (ImageButton) container
				.findViewById(R.id.imgBack_in_tool_history);
		counterText = (TextView) container
				.findViewById(R.id.tvCounter_in_tool_history);

		deleteButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Set here rather than in showViewTool, so refresh also marks the tool as shown; close is
		// the only place that clears it.
		toolShown = true;
	}

	@Override
	public void showViewTool() {
		System.out.println("HistoryToolView showViewTool");
		container.removeAllViews();
		// The counter starts over each time the tool is opened, while refresh keeps the count and
		// writes it back to the label.
		selectedCount = 0;
		inflateLayout();
		bindViews();
	}

	public void close() {
		toolShown = false;
		container.removeAllViews();

		// Selection is cleared in the shared stores and on each item, then the adapter is
		// refreshed so the rows lose their selection marks.
		SelectionStore.getCounts().clear();
		SelectionStore.getSelected().clear();

		Settings2.getInstance().setPendingMode(EditState.SelectionMode.DEFAULT);
		Settings2.getInstance().setPendingAction(EditState.EditAction.DEFAULT);
		Settings2.getInstance().setReadOnly(false);
		Settings2.getInstance().barsHidden = false;

		for (BookmarkItem item : ItemBuffer.getItems()) {
			item.setSelected(false);
		}
		BookmarkAdapter.refresh();
	}

	public boolean isToolShown() {
		return toolShown;
	}

	public void refresh() {
		container.removeAllViews(); // refresh layout
		inflateLayout();
		bindViews();
		counterText.setText(String.valueOf(selectedCount));
	}

	@Override
	public void onClick(View view) {
		// A new task is built on every click because an AsyncTask can execute only once; the
		// cancel branch never runs it.
		AsyncTask task = BookmarkActionTask.create(context, this);
		switch(view.getId()){
			case R.id.deleteItem_history:
				AnalyticsApplication.sendEvent(tracker, "History", "Delete Item");
				// The pending action must be stored before the task runs, since onFinished
				// branches on it when the task ends.
				Settings2.getInstance().setPendingAction(EditState.EditAction.DELETE);
				task.execute(new String[0]);
				break;
			
			case R.id.selectItemAll_history:
				AnalyticsApplication.sendEvent(tracker, "History", "Select Item All");
				Settings2.getInstance().setPendingAction(EditState.EditAction.SELECT_ALL);
				task.execute(new String[0]);
				break;
			
			case R.id.imgBack_in_tool_history:
				AnalyticsApplication.sendEvent(tracker, "History", "Cancel Tool");
				selectedCount = 0;
				close();
				break;
		}
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	@Override
	public void onSelectionChanged(boolean select) {
		System.out.println(" Select = " + select);
		// A false flag adds one and a true flag removes one; e.g. a count of 2 followed by calls
		// with false, false, true ends at 3.
		if (!select) {
			selectedCount++;
		} else {
			selectedCount--;
		}
		counterText.setText(String.valueOf(selectedCount));
	}

	@Override
	public void onFinished() {
		// Only DELETE and SELECT_ALL are handled; any other pending action leaves the toolbar
		// unchanged.
		if (Settings2.getInstance().getPendingAction().equals(EditState.EditAction.DELETE)) {
			close();
		}
		else if (Settings2.getInstance().getPendingAction()
				.equals(EditState.EditAction.SELECT_ALL)) {
			// After select-all the counter comes from the selected set's size rather than from
			// counted callbacks, so a later onSelectionChanged continues from that total.
			int size = SelectionStore.getSelected().size();
			counterText.setText(String.valueOf(size));
			selectedCount = size;
		}
	}

}
