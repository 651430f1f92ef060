/*
 * Shows stored history entries in a list, with a header view and a footer spacer, and opens or
 * selects them on tap. When the activity is created, history is loaded into the shared ItemBuffer
 * and a BookmarkAdapter is bound. A tap either toggles an item's selection or opens its URL,
 * depending on the pending mode held in Settings2. A long press switches into selection mode,
 * shows the history tool panel and marks the screen read-only. While the screen is not read-only,
 * scrolling slides the navigation bar and tab layout out of view and back. List positions are
 * shifted by one because the header view sits at position 0.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.animation.TranslateHelper;
import app.bookmarks.adapter.BookmarkAdapter;
import app.bookmarks.util.EditState;
import app.bookmarks.util.HistoryStore;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.bookmarks.util.ViewRegistry;
import app.model.ItemBuffer;
import app.model.BookmarkItem;
import app.model.SelectionStore;
import app.ui.ScrollDirectionListener;
import app.ui.UrlOpener;

import com.torravia.R;
import com.torravia.google.AnalyticsApplication;
import com.torravia.views.HistoryToolView;
import com.torravia.views.ToolView;
import com.google.android.gms.analytics.Tracker;

/**
 * Also serves as its own list's long-click listener, so a long press is routed to onItemLongClick.
 */
public class HistoryFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

    /**
     * Tag passed to every Logger.debug call in this fragment.
     */
    private final static String TAG = "Fragment " + HistoryFragment.class.getName();

    private Settings2 settings = Settings2.getInstance();
    /**
     * Tool panel taken from HistoryToolView.peekInstance in onActivityCreated and driven by both
     * click handlers.
     */
    private ToolView bookmarkPanel;
    /**
     * The navigationView, tabLayout and toolbarHeight fields are filled in onActivityCreated and
     * then read by the scroll callbacks and by onItemLongClick.
     */
    private View navigationView;
    private View tabLayout;
    private int toolbarHeight;

    /**
     * Analytics tracker obtained in onCreateView and reused by onItemLongClick to send its event.
     */
    private Tracker mTracker;

    /**
     * Construct a HistoryFragment.
     * @return new instance of HistoryFragment
     */
    public static HistoryFragment newInstance() {
        // The arguments bundle is left empty, since the fragment reads no arguments.
        Bundle args = new Bundle();

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreate() is called when the fragment is instantiated.
     *
     * @param savedInstanceState Saved instanced state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // Records this screen as tab index 1 in the shared settings each time the view is created.
        Settings2.getInstance().setTabIndex(1);

        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER);

        // Reports the history tab's screen name through the tracker that was just obtained.
        AnalyticsApplication.sendScreenName(mTracker, Settings2.getInstance().historyTab);

        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    /**
     * Builds the scroll listener that hides or shows the bars, and sizes the footer spacer as a
     * side effect.
     */
    private ScrollDirectionListener createScrollListener(View footerScrollAdView) {

        ScrollDirectionListener scrollDirectionListener = new ScrollDirectionListener() {
            @Override
            public void onScrollUp()
            {

                // Once selection mode has set read-only, scrolling no longer moves the bars.
                if(!Settings2.getInstance().isReadOnly()) {
                    animateHeaderFooter(navigationView, tabLayout, toolbarHeight);
                }
            }

            @Override
            public void onScrollDown() {
                if(!Settings2.getInstance().isReadOnly()) {
                    // Hides both bars: the navigation view moves down by its own height, and the
                    // tab layout moves up by toolbarHeight. For example, with a toolbarHeight of
                    // 56, the tab layout goes from y offset 0 to -56.
                    int navigationHeight = navigationView.getHeight();

                    AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
                    TranslateHelper.translateYDelayed(navigationView, interpolator, 0, navigationHeight);
                    TranslateHelper.translateYDelayed(tabLayout, interpolator, 0, -toolbarHeight);
                }
            }
        };

        // Set the calculated height adjustments to the ad container
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerScrollAdView.getLayoutParams();

        // The footer spacer is the navigation bar height plus the ad size. For example, 56 px plus
        // 50 px gives 106 px. The height is read once, at setup.
        params.height = (int)(navigationView.getHeight() + getContext().getResources().getDimension(R.dimen.size_ads));

        // The caller must install the returned listener on the list; creating it alone changes
        // nothing.
        return scrollDirectionListener;
    }

    /**
     * Reverses onScrollDown by moving both views from their hidden offsets back to 0, with a
     * decelerating curve.
     */
    private void animateHeaderFooter(View navigationView,View tabLayout, int toolbarHeight)
    {
        int navigationHeight = navigationView.getHeight();
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2);
        TranslateHelper.translateYDelayed(navigationView, interpolator, navigationHeight, 0);
        TranslateHelper.translateYDelayed(tabLayout, interpolator, -toolbarHeight, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");

        // The panel is peeked rather than created, so it comes from whichever instance
        // HistoryToolView already holds.
        bookmarkPanel = HistoryToolView.peekInstance();

        // Fills the shared ItemBuffer list, which the click handlers index into.
        HistoryStore.loadHistory(getContext(), ItemBuffer.getItems());

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View headerScrollAdView = inflater.inflate(R.layout.header, getListView(), false);
        final View footerScrollAdView = inflater.inflate(R.layout.footer, getListView(), false);

        // The header is added first and is not selectable, so it takes position 0 and every item's
        // position is its buffer index plus one.
        getListView().addHeaderView(headerScrollAdView, null, false);
        getListView().addFooterView(footerScrollAdView, null, false);

        // These fields must be set before createScrollListener, which reads navigationView's
        // height and uses toolbarHeight in its callbacks.
        navigationView = ViewRegistry.getNavigationView();
        tabLayout = ViewRegistry.getTabLayout();
        toolbarHeight = Settings2.getInstance().getActionBarSize(getContext());

        //  Initialize the Adapter
        setListAdapter(new BookmarkAdapter(getContext()));

        // Allow Long Clicks to select Item
        getListView().setOnItemLongClickListener(this);

        // Scrolling UI
        ScrollDirectionListener scrollDirectionListener = createScrollListener(footerScrollAdView);

        // Set Scroll Logic
        getListView().setOnScrollListener(scrollDirectionListener);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debug(TAG, "onViewStateRestored");
    }

    /**
     * onAttach() is called when the fragment is attached to an activity.
     *
     * @param activity Activity to which this fragment is attached
     */
    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public void onListItemClick(final ListView listView,
                            final View view,
                            final int position, final long id) {
        super.onListItemClick(listView, view, position, id);

        // The header is at position 0, so subtracting one gives the buffer index, and a header tap
        // yields -1, which is skipped below.
        int index = position - 1 ;

        Logger.debug(TAG,"Position = " + position + " | MODE = " + settings.getPendingMode());

        if (index != -1) {
            BookmarkItem bookmark = ItemBuffer.getItems().get(index);

            // In selection mode, the panel is told the item's current state before it is toggled,
            // and then the adapter is redrawn.
            if (this.settings.getPendingMode().equals(EditState.SelectionMode.SELECT)) {
                bookmarkPanel.onSelectionChanged(bookmark.isSelected());
                SelectionStore.toggleSelection(bookmark);
                BookmarkAdapter.refresh();
            } else if (this.settings.getPendingMode().equals(EditState.SelectionMode.DEFAULT)) {
                // In default mode, a tap opens the entry's URL through the shared opener.
                UrlOpener.getExistingInstance().openUrl(bookmark.getUrl());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Google Analytics tracking
        AnalyticsApplication.sendEvent(mTracker, "History", "Open Tool");

        Settings2.getInstance().setReserved(false);

        int index = i-1;

        // Flips the pending mode: SELECT becomes DEFAULT, and any other mode becomes SELECT.
        EditState.SelectionMode selectionMode = this.settings.getPendingMode().equals(EditState.SelectionMode.SELECT)
                ? EditState.SelectionMode.DEFAULT
                : EditState.SelectionMode.SELECT;

        if (selectionMode == EditState.SelectionMode.SELECT) {

            // Entering selection mode also selects the item that was long-pressed.
            BookmarkItem bookmark = ItemBuffer.getItems().get(index);

            this.settings.setPendingMode(selectionMode);
            bookmarkPanel.showViewTool();
            bookmarkPanel.onSelectionChanged(bookmark.isSelected());
            SelectionStore.toggleSelection(bookmark);
            // Read-only stops the scroll listener from moving the bars while selection is active.
            Settings2.getInstance().setReadOnly(true);

            // If the tab layout is not at y 0, both bars are brought back before selection starts,
            // and barsHidden is turned off.
            if(this.tabLayout.getY()!=0) {

               this.animateHeaderFooter(this.navigationView, this.tabLayout, this.toolbarHeight);

                Settings2.getInstance().barsHidden = false;
            }

            BookmarkAdapter.refresh();
        }
        else {
            // When the long press leaves selection mode, the tool panel is closed instead.
            HistoryToolView.peekInstance().close();
        }

        // Returning true consumes the long press, so the list does not also deliver a normal item
        // click for it.
        return true;
    }

    /**
     * Detaches the list adapter when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
        // Removes the adapter so the list no longer holds it once the view is gone.
        setListAdapter(null);
    }

    /**
     * onSaveInstanceState() is called when the fragment needs to save its
     * instance state.
     *
     * @param outState destination where the state information should be written
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState");
    }
}
