package app.export;

public class BookmarkHtmlWriter implements BookmarkCallback{

    private String value = "";
    private String openTag;
    private String closeTag = "";
    private String content = "";
    private String attributes = "";

    public void reset(){
        openTag = "";
        closeTag = "";
        attributes = "";
        value = "";
        content = "";
    }

    @Override
    public String closeElement(String data) {
        closeTag = "</" + data + ">";
        return closeTag;
    }

    @Override
    public void addAttribute(String data) {
        attributes = " " + data + "=";
    }

    @Override
    public void setContent(String data) {
        content = data;
    }

    public BookmarkCallback openElement(String data) {
        openTag = "<" + data;
        return this;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public String lineSeparator(){
        return System.getProperty("line.separator");
    }

    @Override
    public String toString() {
        String str = openTag + getAttributes();
        str += getValue();
        str += ">";
        str += getContent();
        str += closeTag;
        str += lineSeparator();
        reset();
        return str;
    }

    public String getAttributes() {
        return attributes;
    }

    public String element(String open,String close){

        String elements = "";

        if(!open.equalsIgnoreCase("")) {
            elements = "<" + open + ">";
        }
        if(!close.equalsIgnoreCase("")) {
            elements += "<" + close + ">";
        }

        return elements + lineSeparator();
    }

    @Override
    public void setAttributeValue(String data) {
        value = "\"" + data + "\"";
    }

    public String commentHeader() {
        return "<!-- This is an automatically generated file.\n" +
                "     It will be read and overwritten.\n" +
                "     DO NOT EDIT! -->\n";
    }

    public String doctypeHeader() {
        return "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n";
    }

    public String metaHeader() {
        return "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n";
    }

    public String titleHeader() {
        return "<H1>Bookmarks</H1>\n";
    }

}
