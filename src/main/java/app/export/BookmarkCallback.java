package app.export;

/**
 * Callbacks that get a bookmark's title and link as text.
 */
public interface BookmarkCallback {

    void onStart(String title);

    String format(String title);

    void writeTitle(String title);

    void writeLink(String link);

    @Override
    String toString();

}
