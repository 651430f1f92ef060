package app.model;

import java.util.Date;

/**
 * Items are equal when their ids match, whatever their other fields hold.
 */
public class BookmarkItem {

    private int id;
    private int position;
    private String title;
    private String subtitle;
    private String path;
    private String url;
    private boolean selected;
    private int type;
    private int level;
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

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public void setType(int type) {
        this.type = type;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public boolean equals(Object o) {
        if(!(o instanceof BookmarkItem)){
            return false;
        }

        BookmarkItem item = (BookmarkItem)o;

        // Comparing the ids as strings gives the same result as comparing the ints.
        return String.valueOf(this.id).equals(String.valueOf(item.id));
    }

    @Override
    public int hashCode() {

        // Consistent with equals: items with the same id hash alike.
        return String.valueOf(this.id).hashCode();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
