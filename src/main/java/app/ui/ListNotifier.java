package app.ui;

import android.view.View;
import android.widget.ListView;

import app.bookmarks.adapter.AnimatedBookmarkAdapter;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.bookmarks.util.ViewRegistry;

public class ListNotifier  {

    private ListView listView;
    private Runnable notifier;
     private static ListNotifier instance;

    /**
     * Each construction replaces the static instance. getInstance returns the newest one, or null
     * before any has been built.
     */
    public ListNotifier(ListView listView){
         this.listView = listView;
        instance = this;
    }

    public static ListNotifier getInstance(){
        return instance;
    }

    /**
     * Every call makes a new runnable. getNotifier returns the latest one, or null before the
     * first call.
     */
    public Runnable createNotifier(){
        notifier =  new NotifyRunnable();
        return notifier;
    }

    public Runnable getNotifier(){
        return notifier;
    }


    /**
     * Notify Thread to create shown Data and Selections and observe
     */
    public class NotifyRunnable implements Runnable {

        @SuppressWarnings("ResourceType")
        @Override
        public void run(){
            // Touches views, so it must run on the UI thread. It also resets the last animated
            // position to -1 and stores the last visible position.
            listView.setVisibility(View.VISIBLE);
            Logger.debug("RunnableNotify","notifyData ");
            AnimatedBookmarkAdapter.refresh();
            Settings2.getInstance().setLastAnimatedPosition(-1);
            Settings2.getInstance().setLastVisiblePosition(listView.getLastVisiblePosition());
            ViewRegistry.getPathFileView().setVisibility(View.VISIBLE);
        }

    }



}
