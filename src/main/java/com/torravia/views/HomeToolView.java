/*
 * Drives the home screen's editing toolbar, which switches between a main bar (copy, cut, delete,
 * select all, back) and a paste bar (paste, back). One shared instance inflates into a container
 * that setContainer must supply first, and viewState records which bar is showing. Each action
 * button stores an EditAction in Settings2 and runs a BookmarkActionTask with this object as its
 * callback. onFinished reads that action back: copy or cut switch to the paste bar, delete and
 * paste reset everything, and select-all updates the counter. reset clears the shared selection
 * stores, the Settings2 mode, action and cut fields, and each stored item's selected mark.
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

import app.bookmarks.adapter.AnimatedBookmarkAdapter;
import app.model.BookmarkItem;
import app.model.ItemStore;
import app.model.SelectionStore;
import app.ui.BookmarkActionTask;
import app.bookmarks.util.EditState;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;

public class HomeToolView implements ToolView, View.OnClickListener, BookmarkActionTask.Callback {
	private static HomeToolView instance;
	private static final String TAG = HomeToolView.class.getName();

	/**
	 * DEFAULT after reset, VIEW_MAIN while the main bar is inflated, VIEW_SECONDARY while the
	 * paste bar is inflated.
	 */
	public static enum ViewState {
		DEFAULT,
		VIEW_MAIN,
		VIEW_SECONDARY
	}

	/**
	 * Kept as fields because copy and cut disable backButton, and paste disables pasteBackButton,
	 * while their tasks run.
	 */
	private ImageButton backButton;
	private TextView counterText;
	private Context context;
	private ViewGroup container;
	private ImageButton pasteBackButton;
	private int selectedCount;
	private Tracker tracker;

	public ViewState viewState = ViewState.DEFAULT;

	public HomeToolView(Context context) {
		this.context = context;
		// The context must be a Bookmark activity; its application supplies the analytics tracker.
		tracker = ((AnalyticsApplication) ((Bookmark) context).getApplication())
				.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER);
	}

	/**
	 * Later calls return that instance with their context, so a recreated activity replaces the
	 * destroyed one.
	 */
	public static HomeToolView getInstance(Context context) {
		if (instance == null) instance = new HomeToolView(context);
		instance.context = context;
		return instance;
	}

	private void attachListeners(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	public static HomeToolView peekInstance() {
		return instance;
	}

	private void inflateHomeTool() {
		// Each inflate helper clears the container itself, so the bar it adds is the only content
		// even when a caller skips its own removeAllViews.
		container.removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.tool_home, container);
		bindHomeViews();
	}

	private void inflatePasteTool() {
		container.removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.paste, container);
		bindPasteViews();
	}

	private void bindHomeViews() {
		ImageButton copyButton = (ImageButton) container.findViewById(R.id.copyItem);
		ImageButton cutButton = (ImageButton) container.findViewById(R.id.moveItem);
		ImageButton deleteButton = (ImageButton) container.findViewById(R.id.deleteItem);
		ImageButton selectAllButton = (ImageButton) container.findViewById(R.id.selectItemAll);
		backButton = (ImageButton) container.findViewById(R.id.imgBack_in_tool_home);

		counterText = (TextView) container.findViewById(R.id.tvCountItem_in_tool_home);

		attachClickListeners(copyButton, cutButton, deleteButton, selectAllButton, backButton);
	}

	private void bindPasteViews() {
		ImageButton pasteButton = (ImageButton) container.findViewById(R.id.imgPaste_in_tool_paste);
		pasteBackButton = (ImageButton) container.findViewById(R.id.imgBack_in_tool_paste);

		attachListeners(pasteButton, pasteBackButton);
	}

	public void reset() {
		viewState = ViewState.DEFAULT;
		container.removeAllViews();

		SelectionStore.getCounts().clear();
		SelectionStore.getSelected().clear();

		Settings2.getInstance().setMode(EditState.SelectionMode.DEFAULT);
		Settings2.getInstance().setAction(EditState.EditAction.DEFAULT);
		Settings2.getInstance().setSelecting(false);

		// The cut source folder and cut flag are cleared along with the selection, so no copy or
		// cut outlasts a reset.
		Settings2.getInstance().cutSourceFolder = -1;
		Settings2.getInstance().cutMode = false;
		Settings2.getInstance().barsHidden = false;

		// Items in ItemStore are unmarked one by one, and only then is the adapter refreshed so
		// the list redraws without selection.
		for (BookmarkItem item : ItemStore.getItems()) {
			item.setSelected(false);
		}
		AnimatedBookmarkAdapter.refresh();
	}

	public void showMain() {
		container.removeAllViews();
		inflateHomeTool();

		viewState = ViewState.VIEW_MAIN;
		// Unlike showViewTool, this keeps the count, so going back to the main bar shows the
		// current selection size.
		counterText.setText(String.valueOf(selectedCount));
	}

	public void showPasteTool() {
		container.removeAllViews();
		inflatePasteTool();

		viewState = ViewState.VIEW_SECONDARY;
	}

	@Override
	public void onClick(View v) {
		// A fresh task is built for every click since an AsyncTask can execute only once; the back
		// buttons and the default branch leave it unused.
		AsyncTask task = BookmarkActionTask.create(context, this);
		switch(v.getId()) {
			case R.id.copyItem:
				Logger.log(TAG, "Copy");
				AnalyticsApplication.sendEvent(tracker, "Home", "Copy");
				Settings2.getInstance().setAction(EditState.EditAction.COPY);
				// Back stays disabled while the copy runs; onFinished then replaces the main bar
				// with the paste bar, which inflates a new back button.
				backButton.setEnabled(false);
				task.execute(new String[0]);
				break;

			case R.id.deleteItem:
				Logger.log(TAG, "Delete");
				AnalyticsApplication.sendEvent(tracker, "Home", "Delete");
				Settings2.getInstance().setAction(EditState.EditAction.DELETE);
				task.execute(new String[0]);
				break;

			case R.id.imgBack_in_tool_home:
				Logger.log(TAG, "Cancel");
				AnalyticsApplication.sendEvent(tracker, "Home", "Cancel Tool");
				selectedCount = 0;
				reset();
				break;

			case R.id.imgBack_in_tool_paste:
				Logger.log(TAG, "Close");
				AnalyticsApplication.sendEvent(tracker, "Home", "Cancel Past");
				// Closing the paste bar resets the whole tool, the same as cancelling the main
				// bar.
				selectedCount = 0;
				reset();
				break;

			case R.id.imgPaste_in_tool_paste:
				Logger.log(TAG, "Past");
				AnalyticsApplication.sendEvent(tracker, "Home", "Past");
				Settings2.getInstance().setAction(EditState.EditAction.PAST);
				pasteBackButton.setEnabled(false);
				task.execute(new String[0]);
				break;

			case R.id.moveItem:
				Logger.log(TAG, "Move");
				AnalyticsApplication.sendEvent(tracker, "Home", "Cut");
				Settings2.getInstance().setAction(EditState.EditAction.CUT);
				backButton.setEnabled(false);
				task.execute(new String[0]);
				break;

			case R.id.selectItemAll:
				Logger.log(TAG, "Select All");
				AnalyticsApplication.sendEvent(tracker, "Home", "Select Item All");
				Settings2.getInstance().setAction(EditState.EditAction.SELECT_ALL);
				task.execute(new String[0]);
				break;

			default:
				Logger.log(TAG, "default");
				reset();
				break;
		}
	}

	@Override
	public void showViewTool() {
		Logger.debug(TAG, "HomeToolView showViewTool");
		container.removeAllViews();
		// Opening the tool starts the counter at zero without writing it to the label.
		selectedCount = 0;
		inflateHomeTool(); // refresh
		viewState = ViewState.VIEW_MAIN;
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	private void attachClickListeners(View... view) {
		for (View v : view) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onSelectionChanged(boolean select) {
		// A false flag adds one and a true flag removes one; e.g. starting at 0, calls with false,
		// false, true leave 1 on the label.
		if (!select) {
			selectedCount++;
		} else {
			selectedCount--;
		}
		counterText.setText(String.valueOf(selectedCount));
	}

	@Override
	public void onFinished() {
		// COPY and CUT end alike: the paste bar replaces the main bar and the selection mode
		// returns to DEFAULT, while the stored action is left as it was.
		if (Settings2.getInstance().getAction().equals(EditState.EditAction.COPY)) {
			inflatePasteTool();
			Settings2.getInstance().setMode(EditState.SelectionMode.DEFAULT);
			viewState = ViewState.VIEW_SECONDARY;
		}

		else if (Settings2.getInstance().getAction().equals(EditState.EditAction.CUT)) {
			inflatePasteTool();
			Settings2.getInstance().setMode(EditState.SelectionMode.DEFAULT);
			viewState = ViewState.VIEW_SECONDARY;
		}

		else if (Settings2.getInstance().getAction().equals(EditState.EditAction.DELETE)) {
			// A finished delete closes the tool completely, so the count and bars start fresh next
			// time.
			reset();
		}

		else if (Settings2.getInstance().getAction().equals(EditState.EditAction.SELECT_ALL)) {
			// Select-all sets the counter from the selected set's size, so later
			// onSelectionChanged calls count on from that total.
			int size = SelectionStore.getSelected().size();
			counterText.setText(String.valueOf(size));
			selectedCount = size;
		}

		// Reached only for PAST, since the earlier branches test other actions. The tool is reset,
		// then pasteSnapshotPending is set.
		if (Settings2.getInstance().getAction().equals(EditState.EditAction.PAST)) {
			reset();
			Settings2.getInstance().pasteSnapshotPending = true;
		}

	}
}
