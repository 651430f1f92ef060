/*
 * Holds one bookmark entry: its ids, type, title, URL, password, a date with a separate display
 * label, a selection flag and a sort order. Equality and hashing depend only on id, so two items
 * with the same id count as the same entry in lists and hash-based collections.
 */
package app.model;

import java.util.Date;

public class BookmarkItem {

    private int id;
    private int type;
    private String dateLabel;
    private String title;
    private String password;
    private String url;
    /**
     * Toggled together with list membership by SelectionStore.toggleSelection.
     */
    private boolean selected;
    private int parentId;
    private int sortOrder;
    private Date date;

    public void setOrder(int order) {

    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public int getParentId() {
        return parentId;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public boolean equals(Object o) {
        if(!(o instanceof BookmarkItem)){
            return false;
        }

        BookmarkItem item = (BookmarkItem)o;

        // Comparing the decimal strings gives the same result as comparing the ints: two items
        // with id 7 are equal whatever their titles.
        return String.valueOf(this.id).equals(String.valueOf(item.id));
    }

    @Override
    public int hashCode() {

        // Hashes the same string that equals compares, so equal items always share a hash.
        return String.valueOf(this.id).hashCode();
    }

    public int getSortOrder() {
        // sortOrder is set only through setSortOrder.
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
