/*
 * Runs bookmark edits (copy, cut, select all, delete, paste) or history edits (delete, select all)
 * off the UI thread, picking the set by the target's type and the action stored in Settings2. Copy
 * and cut only record the selection in pastedIds and expand it; a later paste writes the rows and,
 * after a cut, deletes the sources. The selection list and pastedIds come from SelectionStore and
 * are filled and cleared in place, and Settings2 flags such as cutMode, cutSourceFolder and
 * pasteSnapshotPending carry state between tasks. Progress goes out as a percent to the
 * ProgressDialog that onPreExecute shows and onPostExecute dismisses, after reloading data and
 * calling the target back.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;

import app.bookmarks.adapter.AnimatedBookmarkAdapter;
import app.bookmarks.adapter.BookmarkAdapter;
import app.bookmarks.db.BookmarkManager;
import app.bookmarks.util.EditState;
import app.bookmarks.util.HistoryStore;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.dialog.ProgressDialog;
import app.model.BookmarkItem;
import app.model.ItemBuffer;
import app.model.ItemStore;
import app.model.SelectionStore;

import com.torravia.views.HistoryToolView;
import com.torravia.views.HomeToolView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BookmarkActionTask extends AsyncTask<String,Integer,String> {

    private static final String TAG = BookmarkActionTask.class.getName();
    private BookmarkManager repository;
    private Settings2 settings;
    private Context context;
    private Object target;
    private Callback callback;
    private long startTime;
    /**
     * Maps each originally selected id to itself; paste uses membership to tell those items from
     * ones added by folder expansion, and cut uses it to refuse pasting into a cut folder.
     */
    private HashMap<Integer,Integer> pastedIds;
    private ArrayList<BookmarkItem> selectedBookmarks;
    /**
     * Filled only when a same-folder paste needs a snapshot of the current items, and emptied
     * after each home task.
     */
    private ArrayList<BookmarkItem> allBookmarks; // copied data from our collection for update

    public BookmarkActionTask(Context context,Object object){
        repository = BookmarkManager.peekInstance();
        pastedIds = SelectionStore.getCounts();
        selectedBookmarks = SelectionStore.getSelected();
        allBookmarks = new ArrayList<>();
        settings = Settings2.getInstance();
        this.context = context;
        this.target = object;
        // callback stays null when the target does not implement Callback.
        setTarget(target);
    }

    public static BookmarkActionTask create(Context context,Object target){
        return new BookmarkActionTask(context,target);
    }

    /**
     * Only the action read from Settings2 decides the branch; unknown actions do nothing.
     */
    private void dispatchAction() {
        if (Settings2.getInstance().getAction().equals(EditState.EditAction.COPY)) {
            copySelected();
        } else if (Settings2.getInstance().getAction().equals(EditState.EditAction.CUT)){
            cutSelected();
        }else if (Settings2.getInstance().getAction().equals(EditState.EditAction.SELECT_ALL)){
            boolean markAll = false;
            // Acts as a toggle. If 3 of 5 items are selected the counts differ, so the selection
            // is reloaded with the whole current folder and all 5 are marked; a second run finds 5
            // equal to 5 and clears every mark.
            if(selectedBookmarks.size() != ItemStore.getItems().size()) {
                selectedBookmarks.clear();
                repository.loadByDataId(selectedBookmarks, settings.getCurrentFolder());
                Logger.debug(TAG, "Home : Select All");
                markAll = true;
            }else{
                selectedBookmarks.clear();
                Logger.debug(TAG, "Home : Select All Clean");
            }
            setSelectedState(markAll, ItemStore.getItems());
            Settings2.getInstance().setReserved(markAll);

        }else if (Settings2.getInstance().getAction().equals(EditState.EditAction.DELETE)){
            // Copying first fills pastedIds and expands folders in the selection, so the delete
            // also removes what lies inside selected folders.
            copySelected();
            try {
                deleteSelected();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            selectedBookmarks.clear(); // free resource
        }else if (Settings2.getInstance().getAction().equals(EditState.EditAction.PAST)){
            boolean contains = false;
            if (Settings2.getInstance().cutMode) { // we on cut layer
                // In cut mode, pasting into a folder that is itself among the cut items is
                // skipped.
                contains = pastedIds.containsKey(Settings2.getInstance().getCurrentFolder());
                Logger.debug(TAG, " Past duplicate Folder " + contains);
            }
            if (!contains) {
                pasteSelected();
            }
            pastedIds.clear();
            selectedBookmarks.clear();
        }
    }

    /**
     * Copy Selected Bookmarks
     * insert List Data with Data id
     */
    private void copySelected(){
        // New data ids start right after the highest existing one, one per visited item.
        int newDataId = repository.latestId();
        repository.resetSequence(newDataId);
        // Each progress value is taken before the item is done, so 4 items report 0, 25, 50 and
        // 75.
        for (int i = 0;i < selectedBookmarks.size(); i++) {
            publishProgress((int) ((i / (float) selectedBookmarks.size()) * 100)); /// 100%
            int dataId = selectedBookmarks.get(i).getId();
            pastedIds.put(dataId, dataId);
        }

        boolean recursive = true;
        int i = 0;
        // Reads the list by index until get throws, so items added to selectedBookmarks during the
        // walk are visited as well. For each folder its children are loaded into that same list
        // with the current newDataId.
        while (recursive) {
            newDataId++;
            try {
                BookmarkItem item = selectedBookmarks.get(i);
                if (item.getType() == 0) {  // if Folder - include in Data
                    repository.loadByDataIdWithPosition(selectedBookmarks, item.getId(), newDataId);
                }
            }catch (IndexOutOfBoundsException z){
                Logger.debug(TAG, " IndexOutOfBoundsException our loop");
                recursive = false;
            }
            publishProgress((int) ((i / (float) selectedBookmarks.size()) * 100)); /// 100%
            i++; // end Cycle for Index
        }

    }

    /**
     * Cut  Selected Bookmarks
     * Remove and create new Data
     */
    private void cutSelected(){
        // Remembers the source folder so a later paste can tell a move within the same folder from
        // a move to another one.
        Settings2.getInstance().cutSourceFolder = Settings2.getInstance().getCurrentFolder();
        Settings2.getInstance().cutMode = true; // Cut Command that flag
        copySelected();
    }

    /**
     * Delete Selected Bookmarks
     * Remove as List Ids and All associate Data with it
     */
    private void deleteSelected() throws InterruptedException {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> sqlId = new ArrayList<>();
        Logger.debug(TAG, " size data delete " + selectedBookmarks.size());
        // Ids are deleted in batches of 20 with a matching list of "?" placeholders. index counts
        // the ids in the open batch, so 45 items are deleted as 20, 20 and a last call with 5.
        int index = 1;// rebuild for query inserts
        for (int i = 0; i < selectedBookmarks.size(); i++) {
            publishProgress((int) ((i / (float) selectedBookmarks.size()) * 100)); /// 100%
            sqlId.add(String.valueOf(selectedBookmarks.get(i).getId()));
            if (index != 1)
                builder.append(", ");
            builder.append("?");
            Logger.debug(TAG, "id = " + selectedBookmarks.get(i).getId() + " data index " + sqlId.size() + " index " + index);
            if (index == 20) {
                // Pauses 50 ms before each full batch of 20.
                Thread.sleep(50);
                repository.deleteByIds(builder.toString(), sqlId);
                Logger.debug(TAG, " delete Data");
                builder.setLength(0); // recreate from Default State
                sqlId.clear();
                index = 0;// start build if limit will finished
            }
            index++;
        }
        // After the loop the list always holds fewer than 20 ids, because a full batch is cleared
        // at once, so this call sends the remainder.
        if (sqlId.size() != 20) { // last deleting in our List
            Logger.debug(TAG, "Delete != 20 " + Arrays.toString(sqlId.toArray()));
            repository.deleteByIds(builder.toString(), sqlId);
        }
    }

    /**
     * Paste Selected Bookmarks
     * Reload Data by copy buffer
     * (Paste copied or cutting Folder)
     */
    private void pasteSelected(){
        //-----Update
        int dataId = repository.lastSortByDataId(Settings2.getInstance().getCurrentFolder());
        Logger.debug(TAG, " selectUpdate " + Settings2.getInstance().cutSourceFolder + "  position " + Settings2.getInstance().getCurrentFolder());
        if (Settings2.getInstance().cutSourceFolder != Settings2.getInstance().getCurrentFolder()){
            Logger.debug(TAG," size "+pastedIds.size());
            int size = 0;
            for (BookmarkItem item : selectedBookmarks) {
                publishProgress((int) ((size / (float) selectedBookmarks.size()) * 100));/// 100%
                dataId ++;
                // Originally selected items go into the current folder at successive numbers after
                // its last one. Items added by folder expansion keep their own parent and sort order.
                if(pastedIds.containsKey(item.getId())) {
                    BookmarkManager.peekInstance()
                            .insertBookmark(item.getTitle(), item.getUrl(), item.getPassword(), String.valueOf(item.getType()), "",
                                    String.valueOf(Settings2.getInstance().getCurrentFolder()), String.valueOf(dataId));
                }else{
                    BookmarkManager.peekInstance()
                            .insertBookmark(item.getTitle(), item.getUrl(), item.getPassword(), String.valueOf(item.getType()), "",
                                    String.valueOf(item.getParentId()), String.valueOf(item.getSortOrder()));
                }
                size++;
            }
            // After a cut, the source rows are removed only once their copies are inserted.
            if(Settings2.getInstance().cutMode){
                try {
                    deleteSelected();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }else {
            //----- Only update Position Date
            if (Settings2.getInstance().pasteSnapshotPending) {

                // The snapshot is taken once while pasteSnapshotPending is set and reused by later
                // same-folder pastes in this task.
                allBookmarks.addAll(ItemStore.getItems());
                Settings2.getInstance().pasteSnapshotPending = false;
            }
            int count = 0; // index by items
            int sortIndex = 0; // position for items that are not pasted
            int duplicateCount = allBookmarks.size();
            // Rewrites the sort order: items that were not pasted keep their relative order from
            // 0, and pasted items follow them. With 5 items of which 2 are pasted, the others get
            // 0, 1 and 2 and the pasted ones 3 and 4.
            int duplicateSize = duplicateCount - pastedIds.size();
            for (BookmarkItem item : allBookmarks) {
                publishProgress((int) ((count / (float) duplicateCount) * 100)); /// 100%
                if (pastedIds.containsKey(item.getId())) {
                    int copyId = pastedIds.get(item.getId());
                    Logger.verbose(TAG, " ID =  " + copyId);
                    repository.updateSortData(String.valueOf(copyId), duplicateSize);
                    duplicateSize++;
                } else {
                    repository.updateSortData(String.valueOf(item.getId()), sortIndex);
                    sortIndex++;
                }
                count++;
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progress mirrors the latest percent and starts from 0 for each task.
        settings.progress = 0;
        ProgressDialog.getCurrent().show();
        ProgressDialog.getCurrent().setProcessing(true);
        ProgressDialog.getCurrent().reset();
    }

    /**
     * Keeps the target as a Callback when it implements that interface; a failed cast is only
     * logged.
     */
    private void setTarget(Object target){
        try {
            callback = (Callback) target;
        } catch (ClassCastException x) {
            // The target doesn't implement the interface
                   x.printStackTrace();
            Logger.debug(TAG,"Error Class Cast Tool");
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        startTime = System.currentTimeMillis();
        // Targets other than these two view types do no work and only run the pre and post steps.
        if(target instanceof HomeToolView) {
            dispatchAction();
        }else if(target instanceof HistoryToolView) {
            try {
                dispatchHistory();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The same percent is stored in settings and shown as bar, percent text and count text.
        settings.progress = values[0];
        ProgressDialog.getCurrent().setProgress(values[0]);
        ProgressDialog.getCurrent().setPercentText(values[0]);
        ProgressDialog.getCurrent().setCountText(values[0]);
        ProgressDialog.getCurrent().setProcessing(true);
    }

    @Override
    protected void onPostExecute(String s){
        super.onPostExecute(s);
        if(target instanceof HomeToolView) {
            // Select all only changes marks in memory, so the folder is not read again after it.
            if (!Settings2.getInstance().getAction().equals(EditState.EditAction.SELECT_ALL))
                repository.loadSortedByDataId(Settings2.getInstance().getCurrentFolder());
            AnimatedBookmarkAdapter.refresh();
            ProgressDialog.getCurrent().dismiss();
            ProgressDialog.getCurrent().setProcessing(false);
            callback.onFinished();
            allBookmarks.clear();
        }else if(target instanceof HistoryToolView){
            if (!settings.getPendingAction().equals(EditState.EditAction.SELECT_ALL)) {
                HistoryStore.loadHistory(context,ItemBuffer.getItems());
            }
            BookmarkAdapter.refresh();
            ProgressDialog.getCurrent().dismiss();
            ProgressDialog.getCurrent().setProcessing(false);
            callback.onFinished();
        }
        // Prints the elapsed time measured from the start of doInBackground.
        System.out.println(" time "+(System.currentTimeMillis() - startTime)+" s");
        // Closes the repository and cancels the task after each run.
        repository.close();
        cancel(true);
    }

    private void dispatchHistory() throws InterruptedException {

        if (settings.getPendingAction().equals(EditState.EditAction.DELETE)) {
            Logger.debug(TAG, "History : Delete Mode "+selectedBookmarks.size());
            int i = 0;
            for (BookmarkItem item : selectedBookmarks) {
                publishProgress((int) ((i / (float) selectedBookmarks.size()) * 100)); /// 100%
                // Each history entry is removed after a 100 ms pause.
                Thread.sleep(100);
                HistoryStore.removeEntry(context, String.valueOf(item.getId()));
                Logger.debug(TAG,"History : Delete Data");
                i++;
            }
            selectedBookmarks.clear();
        } else if (settings.getPendingAction().equals(EditState.EditAction.SELECT_ALL)) {
            boolean markAll = false;

            // The same toggle as the bookmark select all, counted against the items in ItemBuffer.
            if(selectedBookmarks.size() != ItemBuffer.getItems().size()) {
                HistoryStore.loadHistory(context, selectedBookmarks);
                Logger.debug(TAG, "History : Select All "+selectedBookmarks.size());
                markAll = true;
            }else{
                selectedBookmarks.clear();
                Logger.debug(TAG, "History : Select All Clean ");
            }
            setSelectedState(markAll, ItemBuffer.getItems());
            Settings2.getInstance().setReserved(markAll);

        }
    }

    /**
     * Sets the same mark on every item in the given list.
     */
    private void setSelectedState(boolean state,ArrayList<BookmarkItem> data){
        for (BookmarkItem item : data)
            item.setSelected(state);
    }

    /**
     * Implemented by the target passed to the constructor; onFinished runs on the UI thread after
     * the task's work and reload.
     */
    public interface Callback {
        void onFinished();
    }
}
