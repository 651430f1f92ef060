/*
 * Gives a search view over all bookmarks that opens links or steps into folders. The caller runs
 * the Runnable from createLoader off the UI thread; it reads the items and an id-to-item map, then
 * posts the UI setup to the activity's UI thread. That posted step uses progressBar and layout, so
 * attachLayout must be called before the loader finishes, and the context must be a Bookmark
 * activity. A tap either opens the item or waits for the password dialog's OK. Opening a folder
 * rebuilds the pending path queue from Home down to it and then hands control to the subclass
 * through onFolderLoaded.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.bookmarks.adapter.FilterableBookmarkAdapter;
import app.bookmarks.db.BookmarkManager;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.bookmarks.util.ViewRegistry;
import app.model.BookmarkItem;
import app.model.ItemStore;
import app.model.ViewItem;
import app.model.ViewQueue;

import com.torravia.R;
import com.torravia.activity.Bookmark;
import com.torravia.views.PasswordView;
import com.torravia.views.SearchToolView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class AbstractBookmarkBrowser implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = AbstractBookmarkBrowser.class.getName();

    private Context context;
    private ProgressBar progressBar;
    /**
     * Set on each item tap and read again when OK is pressed, so the dialog always opens the last
     * item tapped.
     */
    private BookmarkItem selectedBookmark;
    /**
     * Filled by the loader with every bookmark keyed by id and emptied after each folder open.
     * Until the loader runs again, a folder's parent walk finds nothing and the path holds only
     * that folder and Home.
     */
    private Hashtable<Integer,BookmarkItem> bookmarkMap;
    private FilterableBookmarkAdapter adapter;
    private SearchToolView bookmarkView;
    private PasswordView passwordDialog;
    private RelativeLayout layout;

    public AbstractBookmarkBrowser(Context context, SearchToolView view){
        this.context = context;
        this.bookmarkView = view;
        passwordDialog = PasswordView.getInstance();
    }
    @Override
    public void onClick(View v) {

        int id = v.getId();
        // A tap on the background behind the search view closes the search and its keyboard.
        if(id == R.id.backgroundSearchView){
            bookmarkView.hideAnimated();
            bookmarkView.hideKeyboardFromLayout();
        }
        // The OK button opens the item remembered by onItemClick, and only when the entered
        // password matches that item's password.
        if(id == R.id.btnOKEditPassword){

            if(passwordDialog.isPasswordMatchesDefault()){
                passwordDialog.dismissDialog();
                openBookmark(selectedBookmark);
                passwordDialog.reset();
            }else{
                Toast.makeText( context,"Password is incorrect", Toast.LENGTH_SHORT).show();
            }
        }//end OK
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedBookmark = adapter.getItem(position); // get data object in adapter
        // A non-empty password marks a locked item. It becomes the expected password, and
        // opening waits for OK. An empty password opens at once.
        if(!selectedBookmark.getPassword().equalsIgnoreCase("")){
            passwordDialog.setDefaultPass(selectedBookmark.getPassword());
            passwordDialog.initLockState();
            passwordDialog.setOnClickListenerOK(this);
        }else
            openBookmark(selectedBookmark);

        // The search text is cleared after every tap, including one that only starts the password
        // prompt.
        bookmarkView.setSearchText("");
    }

    /**
     * Each call builds a fresh loader; the caller decides which thread runs it.
     */
    public Runnable createLoader(){
        return new BookmarkLoader();
    }


    /**
     * Each load replaces the adapter, and onItemClick reads positions from whichever adapter was
     * set last.
     */
    private void showAdapter(List<BookmarkItem> data){
        adapter = new FilterableBookmarkAdapter(context,data,bookmarkView);
        bookmarkView.setSuggestionAdapter(adapter);
    }

    /**
     * Shows the progress bar and pins the layout to the top (margin 0) while loading;
     * publishResult later pushes it down by the action bar height.
     */
    public void attachLayout(RelativeLayout layout, View view){
        this.layout = layout;
        progressBar = (ProgressBar) view;
        progressBar.setVisibility(View.VISIBLE);
        setTopMargin(0);
    }

    /**
     * Only the top margin changes, and the layout's params must be RelativeLayout.LayoutParams or
     * the cast fails.
     */
    private void setTopMargin(int margin){
        ((RelativeLayout.LayoutParams)layout.getLayoutParams()).setMargins(0,margin,0,0);
    }

    private void openBookmark(BookmarkItem currentBookmark){
        // A non-zero type is opened as a link. Zero is treated as a folder whose chain of
        // parent folders is rebuilt.
        if (currentBookmark.getType() != 0) { // Open our Web
            bookmarkView.setSearchText(Settings2.getInstance().getSearchQuery());
            // Works only after UrlOpener.getInstance has created the shared opener elsewhere;
            // otherwise getExistingInstance gives null.
            UrlOpener.getExistingInstance().openUrl(currentBookmark.getUrl());
            Logger.info(TAG, "onClickListenerItemView - opening Browse... ");
        } else { // Open our in data
            Logger.info(TAG, "onClickListenerItemView - opening Folder ");
            progressBar.setVisibility(View.VISIBLE);
            int folderDataId = currentBookmark.getId();
            int dataId = currentBookmark.getParentId();
            // Loads the folder's own children and records it as the current folder, which
            // BookmarkActionTask later reads as the target of its edits.
            BookmarkManager.peekInstance().loadSortedByDataId(folderDataId);
            Settings2.getInstance().setCurrentFolder(folderDataId);
            ArrayList<ViewItem> data = new ArrayList<>();
            // Walks up the parents: each item's parentId is looked up as an id in bookmarkMap.
            // The walk stops when a lookup finds nothing and getParentId throws. Example: item 7
            // has parent 3, and item 3 has a parent that is not in the map, so data becomes 7, 3.
            boolean reach = true;
            ViewItem viewItem = new ViewItem();
            viewItem.setIndex(folderDataId);
            viewItem.setLabel(currentBookmark.getTitle());
            data.add(viewItem);
            while (reach) { // Select Id by Data Id searching
                try {
                    BookmarkItem parent = bookmarkMap.get(dataId);
                    dataId = parent.getParentId();
                    viewItem = new ViewItem();
                    viewItem.setIndex(parent.getId());
                    viewItem.setLabel(parent.getTitle());
                    data.add(viewItem); // add data to Folder
                    Logger.debug(TAG, "onClickListenerItemView -  data  " + parent.getTitle());
                } catch (NullPointerException nym) {
                    Logger.debug(TAG, "onClickListenerItemView -  Null ");
                    reach = false;
                }
            }
            // Home, with index 1, is added last because the list is then copied in reverse.
            viewItem = new ViewItem();
            viewItem.setIndex(1);
            viewItem.setLabel("Home");
            data.add(viewItem);
            ViewQueue.getPending().clear();
            // Copies the list backwards so the queue runs from the root down: a list of 7, 3, Home
            // becomes Home, 3, 7.
            for (int size = data.size() - 1; size > -1; size--) {
                ViewQueue.getPending().add(data.get(size));
                Logger.debug(TAG, "onClickListenerItemView -  index " + size);
            }

            bookmarkMap.clear();
            data.clear();
            bookmarkView.hideAnimated();
            bookmarkView.hideKeyboardFromLayout();
            ViewRegistry.getContainer().removeAllViews();
            progressBar.setVisibility(View.GONE);
            onFolderLoaded();
        }

    }

    /**
     * Called at the end of a folder open, on the thread that handled the tap.
     */
    public abstract void onFolderLoaded();

    public class BookmarkLoader implements Runnable {

        private ArrayList<BookmarkItem> bookmarks;

        @Override
        public void run() {
            // Thread.interrupted also clears the flag; an interrupted loader loads nothing and
            // never shows the view.
            if (!Thread.interrupted()) {
                bookmarks = ItemStore.getItems();
                // Written from the loader's thread into the outer field that openBookmark later
                // reads on the UI thread.
                bookmarkMap = BookmarkManager.peekInstance().loadAllById();
                publishResult();
            }
        }

        private void publishResult(){
            ((Bookmark)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    setTopMargin(Settings2.getInstance().getActionBarSize(context));
                    bookmarkView.show();
                    showAdapter(bookmarks);
                    // Click listeners are set only once the adapter holds data, so no tap can
                    // reach a null adapter from this path.
                    bookmarkView.setItemClickListener(AbstractBookmarkBrowser.this);
                    layout.setOnClickListener(AbstractBookmarkBrowser.this);
                    Logger.debug(TAG, "UiThread");
                }
            });
        }
    }
}
