/*
 * Turns rows from BookmarkDao into BookmarkItem objects and collects them by _id, by id_data
 * group, or by title and url. Most loaders query through the shared instance from peekInstance, so
 * getInstance must have run first or they fail on a null reference. groupByDataId records how many
 * rows it read in count, which getCount reports. loadSortedByDataId refills the list that
 * ItemStore shares.
 */
package app.bookmarks.db;

import android.content.Context;
import android.database.Cursor;

import app.model.BookmarkItem;
import app.model.CompositeKey;
import app.model.ItemStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class BookmarkManager extends BookmarkDao {

    private int count;
    /**
     * Created by the first getInstance call with that call's context; contexts passed to later
     * calls are ignored.
     */
    private static BookmarkManager instance;

    public BookmarkManager(Context context) { super(context); }

    public static BookmarkManager getInstance(Context context) {
        if(instance == null) instance = new BookmarkManager(context);
        return instance;
    }

    // Returns the shared instance without creating it
    public static BookmarkManager peekInstance() {
        return instance;
    }

    /**
     * Keys each item by its _id; an empty table gives an empty map.
     */
    public Hashtable<Integer, BookmarkItem> loadAllById() {
        Hashtable<Integer, BookmarkItem> byId = new Hashtable<>();
        Cursor cursor = BookmarkManager.peekInstance().queryAll();
        if(cursor.moveToFirst()){ do{
            byId.put(cursor.getInt(cursor.getColumnIndex("_id")), readBookmark(cursor));
        }while(cursor.moveToNext()); }
        if (!cursor.isClosed()) { cursor.close(); }
        return byId;
    }

    /**
     * Appends to target without clearing it, so repeated calls add the same rows again.
     */
    public void loadByDataId(ArrayList<BookmarkItem> target, int idData) {
        Cursor cursor = BookmarkManager.peekInstance().queryByDataId(idData);
        if(cursor.moveToFirst()){ do{
            target.add(readBookmark(cursor));
        }while(cursor.moveToNext()); }
        if (!cursor.isClosed()) { cursor.close(); }
    }

    /**
     * Same as loadByDataId, except parentId comes from position instead of the id_data column.
     */
    public void loadByDataIdWithPosition(ArrayList<BookmarkItem> target, int idData, int position) {
        Cursor cursor = peekInstance().queryByDataId(idData);
        cursor.moveToFirst();
        // The result of moveToFirst is not checked here; the row count guards the loop, so an
        // empty group adds nothing.
        if(cursor.getCount() != 0){
            do {
                BookmarkItem temp = new BookmarkItem();
                temp.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                temp.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                temp.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                temp.setPassword(cursor.getString(cursor.getColumnIndex("pass")));
                temp.setType(cursor.getInt(cursor.getColumnIndex("type")));
                temp.setOrder(cursor.getInt(cursor.getColumnIndex("id_fk")));
                temp.setSortOrder(cursor.getInt(cursor.getColumnIndex("sort_data")));
                temp.setParentId(position);
                temp.setSelected(false);
                target.add(temp);
            }while(cursor.moveToNext());
        }
        if (!cursor.isClosed()) { cursor.close(); }
    }

    /**
     * Walks all rows once and puts each into the list for its id_data. For rows (_id 1, id_data
     * 0), (2, 0) and (3, 5), the result maps 0 to [1, 2] and 5 to [3], with count 3.
     */
    public Hashtable<Integer, List<BookmarkItem>> groupByDataId() {
        Hashtable<Integer, List<BookmarkItem>> groups = new Hashtable<>();
        Cursor cursor = BookmarkManager.peekInstance().queryAll();
        count = 0;
        if(cursor.moveToFirst()){ do{
            Integer id_data = cursor.getInt(cursor.getColumnIndex("id_data"));
            if(!groups.containsKey(id_data)){
                List<BookmarkItem> list = new ArrayList<>();
                list.add(readBookmark(cursor));
                groups.put(id_data, list);
            }else if(groups.containsKey(id_data)){
                List<BookmarkItem> list = new ArrayList<>();
                List<BookmarkItem> bucket = groups.get(id_data);
                for (BookmarkItem item : bucket) {
                    list.add(item);
                }
                list.add(readBookmark(cursor));
                groups.put(id_data, list);
            }
            count++;
        }while(cursor.moveToNext()); }
        if (!cursor.isClosed()) { cursor.close(); }
        return groups;
    }

    /**
     * Clears and refills the shared ItemStore list, then sorts it ascending by sortOrder (sort_data).
     * The returned object is that shared list, so the next call overwrites what earlier callers
     * hold.
     */
    public ArrayList<BookmarkItem> loadSortedByDataId(int idData) {
        ItemStore.getItems().clear();
        loadByDataId(ItemStore.getItems(), idData);
        // The boxed compareTo orders by sortOrder, so 3, 1, 2 becomes 1, 2, 3.
        Collections.sort(ItemStore.getItems(), new Comparator<BookmarkItem>() {
            @Override
            public int compare(BookmarkItem o1, BookmarkItem o2) {
                return ((Integer) o1.getSortOrder()).compareTo(o2.getSortOrder());
            }
        });
        return ItemStore.getItems();
    }

    /**
     * Replaces the helper's close by fetching the database once for reading and once for writing
     * and closing each.
     */
    @Override
    public void close() { this.getReadableDatabase().close();
        this.getWritableDatabase().close(); }


    /**
     * Returns the sort_data of the top row from queryLastSortByDataId, or -1 when the group has no
     * rows.
     */
    public int lastSortByDataId(int id_data){
        Cursor cursor = BookmarkManager.peekInstance().queryLastSortByDataId(id_data);
        int sortVal = -1;
        if(cursor.moveToFirst()){ do{
            sortVal = cursor.getInt(cursor.getColumnIndex("sort_data"));
        }while(cursor.moveToNext()); }
        if (!cursor.isClosed()) { cursor.close(); }
        return sortVal;
    }

    /**
     * Returns the largest _id, or 0 when the table is empty.
     */
    public int latestId() {
        Cursor cursor = BookmarkManager.peekInstance().queryLatest();
        int id = 0;
        if(cursor.moveToFirst()){ do{
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }while(cursor.moveToNext()); }
        if (!cursor.isClosed()) { cursor.close(); }
        return id;
    }

    /**
     * Number of rows read by the last groupByDataId call; 0 until that method runs.
     */
    public int getCount() { return count; }

    /**
     * Maps each title and url pair to its _id. When two rows give equal keys, as CompositeKey
     * compares them, the later row's _id is kept. Unlike the other loaders, this one calls
     * queryAll on this object.
     */
    public HashMap<CompositeKey, Integer> loadTitleUrlKeys() {
        HashMap<CompositeKey, Integer> keys = new HashMap<>();
        Cursor cursor = queryAll();
        if(cursor.moveToFirst()){ do{
            CompositeKey key = new CompositeKey();
            key.setFirst(cursor.getString(cursor.getColumnIndex("title")));
            key.setSecond(cursor.getString(cursor.getColumnIndex("url")));
            keys.put(key, cursor.getInt(cursor.getColumnIndex("_id")));

        }while(cursor.moveToNext()); }
        if (!cursor.isClosed()) { cursor.close(); }
        return keys;
    }

    /**
     * Column-to-field mapping used by the loaders: title to title, pass to password, type to
     * type, id_fk to order, id_data to parentId, sort_data to sortOrder.
     */
    private BookmarkItem readBookmark(Cursor cursor) {
        BookmarkItem item = new BookmarkItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setPassword(cursor.getString(cursor.getColumnIndex("pass")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        item.setOrder(cursor.getInt(cursor.getColumnIndex("id_fk")));
        item.setParentId(cursor.getInt(cursor.getColumnIndex("id_data")));
        item.setSortOrder(cursor.getInt(cursor.getColumnIndex("sort_data")));
        item.setSelected(false);
        return item;
    }

}
