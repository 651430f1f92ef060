/*
 * Links a view with an integer index and a text label, as a plain holder with no checks, and is
 * what ViewQueue stores.
 */
package app.model;

import android.view.View;

public class ViewItem {
    private int index;
    private String label;
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
