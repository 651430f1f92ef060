package app.export;

/**
 * Builds one HTML element from its tag, attribute and content.
 */
public interface BookmarkCallback {

    void setAttributeValue(String value);

    String closeElement(String tag);

    void addAttribute(String name);

    void setContent(String content);

    @Override
    String toString();

}
