package app.ui;

import android.widget.AbsListView;

import app.bookmarks.util.Settings2;

/**
 * Reports changes of direction, not every scroll. onScrollDown fires once, then nothing more until
 * onScrollUp, and the reverse. This is tracked by the shared barsHidden flag.
 */
public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {

    /**
     * onScroll calls made before any scroll state change, such as during the first layout, are
     * ignored.
     */
    private boolean initialScroll = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if(!initialScroll){
            // An equal first visible item reports nothing.
            if(firstVisibleItem > Settings2.getInstance().previousFirstVisibleItem){
                handleScrollDown();
            }else if(firstVisibleItem < Settings2.getInstance().previousFirstVisibleItem)
               handleScrollUp();

            Settings2.getInstance().previousFirstVisibleItem = firstVisibleItem;
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state change ends the initial phase; both branches clear the flag.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
             initialScroll = false;
        }
        else
        {
            if (initialScroll) {
                initialScroll = false;
            }
        }
    }

    public abstract void onScrollDown();
    public abstract void onScrollUp();

    private void handleScrollDown() {

        if (!Settings2.getInstance().barsHidden) {

            Settings2.getInstance().barsHidden = true;
            onScrollDown();
        }
    }

    private void handleScrollUp() {

        if (Settings2.getInstance().barsHidden) {

            Settings2.getInstance().barsHidden = false;
            onScrollUp();
        }
    }
}
