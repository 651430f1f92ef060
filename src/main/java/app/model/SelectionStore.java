/*
 * Tracks selected bookmark items in a shared list and keeps a shared integer-to-integer map, both
 * created lazily on first access.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectionStore {
    private static ArrayList<BookmarkItem> selected;
    private static HashMap<Integer,Integer> counts;

    public static ArrayList<BookmarkItem> getSelected() {
        if(selected == null){
            selected = new ArrayList<BookmarkItem>();
        }
        return selected;
    }

    public static HashMap<Integer, Integer> getCounts() {
        if(counts == null){
            counts = new HashMap<>();
        }
        return counts;
    }

    public static void toggleSelection(BookmarkItem item){
        if(item.isSelected()){
            item.setSelected(false);
            // remove matches by BookmarkItem id, so it drops the first listed item with that id.
            getSelected().remove(item);
        } else{
            item.setSelected(true);
            getSelected().add(item);
        }
    }
}
