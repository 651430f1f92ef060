/*
 * Builds the breadcrumb of folder segments above the bookmark list. One PathView acts as the
 * owner: it holds the segment container, the scroll view and the next position. Its addPathFile
 * creates a new segment view, labels it, adds it to the container and records a ViewItem in the
 * shared ViewQueue pending list. Clicking an earlier segment cuts the breadcrumb and the pending
 * list back to that segment, makes its stored folder current in Settings2 and reloads the bookmark
 * list for that folder. A segment's position is expected to equal its index in the pending list,
 * and removePathsFrom relies on this.
 */
package com.torravia.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torravia.R;
import com.torravia.google.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import app.bookmarks.adapter.AnimatedBookmarkAdapter;
import app.bookmarks.db.BookmarkManager;
import app.model.ViewItem;
import app.model.ViewQueue;
import app.ui.ListNotifier;
import app.bookmarks.util.EditState;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;

public class PathView extends RelativeLayout implements PathFileListener
{
	/**
	 * Set by create to the newest segment; addPath configures that view, not the owner it is
	 * called on.
	 */
	private static PathView instance;
	/**
	 * Shared by every PathView and never reset, so only the first one created gets the wider left
	 * padding.
	 */
	private static int paddingIndex = 0;
	private int paddingFirst, paddingOther;
	private Handler handler = new Handler();
	private LinearLayout pathFileContainer;
	private int position = 0;
	private TextView namePathText;
	private HorizontalScrollView scrollView;
	private static final String TAG = PathView.class.getName();
	private Tracker tracker;

	public PathView(Context context) {
		super(context);
		paddingFirst = (int) getContext().getResources().getDimension(R.dimen._10dp);
		paddingOther = (int) getContext().getResources().getDimension(R.dimen._5dp);
		// The context must be an Activity whose application is an AnalyticsApplication.
		tracker = ((AnalyticsApplication) ((Activity) context).getApplication())
				.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER);
		inflateLayout();
		bindViews();
	}

	private void setNamePath(String name) {
		namePathText.setText(String.valueOf(name));
	}

	public String getNamePath() {
		return namePathText.getText().toString();
	}

	public int getPosition() {
		return position;
	}

	public LinearLayout getViewGroupPathFile() {
		return pathFileContainer;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setScrollView(HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setViewGroupPathFile(LinearLayout viewGroupPathFile) {
		this.pathFileContainer = viewGroupPathFile;
	}

	private void bindViews() {
		namePathText = (TextView) findViewById(R.id.tvNamePath);
		int padding = (paddingIndex == 0) ? paddingFirst : paddingOther;
		paddingIndex++;
		namePathText.setPadding(padding, namePathText.getPaddingTop(),
				namePathText.getPaddingRight(), namePathText.getPaddingBottom());
	}

	public static PathView create(Context context) {
		instance = new PathView(context);
		return instance;
	}

	private void inflateLayout() {
		inflate(getContext(), R.layout.row_path_file, this);
		this.setClickable(true);
	}

	public PathView addPath(String path) {
		final ArrayList<ViewItem> pending = ViewQueue.getPending(); 
		final int pos = getPosition();
		setPosition(pos);
		
		// Needs create to have run first, as addPathFile does; otherwise instance is a stale
		// segment or null.
		PathView self = instance;
		self.setNamePath(path);
		self.setViewGroupPathFile(pathFileContainer);
		self.setScrollView(scrollView);
		self.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsApplication.sendEvent(tracker, "Home", "Click ~ Remove Path File");
				final int lastIndex = pending.size() - 1;
				// An empty list counts as level 0. E.g. with entries at 0..2, clicking the segment
				// at 1 cuts the path, while clicking the last one at 2 does nothing.
				int lastLevel = lastIndex == -1 ? 0 : lastIndex;
				if (lastLevel != pos){
					// While the mode is SELECT, navigation is blocked and only a toast is shown.
					if (!Settings2.getInstance().getMode().equals(EditState.SelectionMode.SELECT))
							removePathsFrom(pos);
					else {
						Toast.makeText(getContext(), " Tools Mode ", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		getViewGroupPathFile().addView(self);

		// The root segment always stores index 0; deeper segments store the current folder,
		// which is restored when the path is cut back to them.
		int positionFolder = (getPosition() == 0) ? 0 : Settings2.getInstance().getCurrentFolder();

		Logger.debug(TAG, "positionFolder = " + positionFolder);

		ViewItem data = new ViewItem();
		data.setIndex(positionFolder);
		data.setView(self);
		data.setLabel(path);

		pending.add(data);
		// The scroll is delayed 350 ms so it happens after the new segment has been added, which
		// shows the right end of the breadcrumb.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 350);

		// The owner's next position advances by one per segment, which keeps positions in step
		// with pending-list indexes.
		setPosition(getPosition() + 1);
		
		return self;
	}

	private void removePathsFrom(int position) {
		ArrayList<ViewItem> dataList = ViewQueue.getPending();
		Logger.debug(TAG, " pos B = " + position);
		Logger.debug(TAG, " size data  = " + dataList.size());
		// i stays fixed because each removal shifts the next entry down into slot i. E.g. size 4
		// and position 1 remove index 2 twice, then get(2) throws and the loop stops at size 2.
		int i = position + 1;
		// The owner's next position becomes position + 1, so the next added segment follows the
		// clicked one.
		setPosition(i);
		boolean result = true;

		// removes every entry after the clicked one until the list runs out
		while (result)
		{
			try
			{
				Logger.debug(TAG, " pos C = " + i);
				ViewItem data = dataList.get(i);
				dataList.remove(data);
				pathFileContainer.removeView(data.getView());
			} catch (NullPointerException e)
			{
				result = false;
			} catch (IndexOutOfBoundsException ex) {
				result = false;
			}
		}

		// The clicked entry must exist. Its stored index becomes the current folder and the list
		// is reloaded by it, and atRoot is true only at the root.
		ViewItem data = dataList.get(position);

		boolean isEnabled = position == 0;
		Settings2.getInstance().setAtRoot(isEnabled);
		Settings2.getInstance().setCurrentFolder(data.getIndex());

		Logger.debug(TAG, " id " + data.getIndex() + " Verify "
				+ Settings2.getInstance().isAtRoot());

		BookmarkManager.peekInstance().loadSortedByDataId(data.getIndex());
		AnimatedBookmarkAdapter.refresh();
		
		// The notifier is posted to run later on this thread's looper rather than immediately.
		new Handler().post(ListNotifier.getInstance().getNotifier());
	}

	@Override
	public void addPathFile(Context context, String path) {
		PathView.create(context);
		addPath(path);
		
	}
}
