/*
 * Keeps one process-wide list of bookmark items, created empty on first request and shared by
 * every caller.
 */
package app.model;

import java.util.ArrayList;

public class ItemBuffer {
    private static ArrayList<BookmarkItem> items;

    public static ArrayList<BookmarkItem> getItems() {
        if(items == null){
            items = new ArrayList<>();
        }
        return items;
    }
}
