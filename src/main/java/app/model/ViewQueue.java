/*
 * Holds a shared list of pending view items, created lazily, that drainAll empties in one step.
 */
package app.model;

import java.util.ArrayList;

public class ViewQueue {
    private static ArrayList<ViewItem> pending;

    public static ArrayList<ViewItem> getPending() {
        if(pending == null){
            pending = new ArrayList<>();
        }
        return pending;
    }

    public static ArrayList<ViewItem> drainAll(){
        // The returned copy is unaffected by later additions to the pending list.
        ArrayList<ViewItem> items = new ArrayList<>();
        items.addAll(getPending());
        getPending().clear();
        return items;
    }
}
