/*
 * Reads a bookmark HTML file into a buffer with one element per line and inserts its folders and
 * links into the bookmark store; it also writes the store back out as a nested HTML list.
 * HtmlReader needs readFile before importBookmarks. readFile marks and splits each tag so the
 * shared buffer holds one <DL>, </DL>, <H3> or <A> element per line. importBookmarks then walks
 * those lines with a stack of folder nodes that gives each entry its parent key and sort index.
 * HtmlWriter walks the store's entries, grouped by parent id, with a stack of open folders and
 * builds each heading and link through the enclosing parser's element methods.
 */
package app.export;

import android.util.Log;

import app.bookmarks.db.BookmarkManager;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.model.BookmarkItem;
import app.model.CompositeKey;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The buffer, the error fields and the item count live on the parser instance. A reader's readFile
 * and importBookmarks must therefore use the same parser, and the writer's element calls go
 * through this instance too.
 */
public abstract class HtmlParser extends BookmarkHtmlWriter {
    private static final String TAG = "Html " + HtmlParser.class.getName();

    /**
     * readFile fills this and importBookmarks empties it. Lines are joined with a newline, which
     * importBookmarks splits on.
     */
    private StringBuilder buffer = new StringBuilder();
    /**
     * Holds the exception message when readFile fails. ImportTask treats any non-empty value as a
     * failed import.
     */
    public String errorMessage = "";
    /**
     * buildHtml sets this when its walk hits a NullPointerException. ExportTask cancels on any
     * non-empty value.
     */
    public String lastError = "";
    /**
     * Number of buffered lines, used as the denominator for import progress.
     */
    public int itemCount = 0;
    private ArrayList<String> unMatchedLines = new ArrayList<>();
    /**
     * Taken once when the parser is built, so every reader, writer and task of this parser uses
     * the same manager.
     */
    public BookmarkManager bookmarkStore = BookmarkManager.peekInstance();

    private String[] parseLink(String line) {
        Pattern pattern;
        Matcher m;
        String[] result = new String[2];
        // readFile always writes headings with an upper-case <H3, so this test is case-sensitive
        // while the patterns are not.
        if (line.contains("<H3")) {
            // Group 2 is greedy up to the last <, which on a buffered heading is the start of the
            // appended </H3>. <H3>News</H3> therefore gives News.
            pattern = Pattern.compile("(?i)(<h3.*?>)(.*)(<)");
            m = pattern.matcher(line);
            if (m.find()) {
                try {
                    result[0] = m.group(2);
                    result[1] = m.group(5);
                } catch (IndexOutOfBoundsException iobx) {
                    // A folder match has only three groups, so only result[0] is set
                }
            } else {
                unMatchedLines.add(line);
            }
        } else {
            pattern = Pattern
                    .compile("(?i)(<a.*?\")(.*?\".*?)(.*?)(>)(.*)(<)");
            m = pattern.matcher(line);
            if (m.find()) {
                try {
                    result[0] = m.group(2);
                    result[1] = m.group(5);
                } catch (IndexOutOfBoundsException iobx) {
                    // Keep whatever groups were found
                }
            } else {
                unMatchedLines.add(line);
            }
        }
        return result;
    }

    /**
     * parentKey is written as each entry's data field. position holds the running sort index
     * within that parent.
     */
    private void addFolderNode(List<FolderNode> folders, int parentKey, int position) {
        FolderNode node = new FolderNode();
        node.setParentKey(parentKey);
        node.setPosition(position);
        folders.add(node);
    }

    /**
     * One frame of the import stack: the id that new entries in that list are filed under, and the
     * sort index last used there.
     */
    private class FolderNode {
        private int parentKey;
        private int position;

        public int getParentKey() {
            return parentKey;
        }

        public int getPosition() {
            return position;
        }

        public void setParentKey(int parentKey) {
            this.parentKey = parentKey;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * List markers that share a token with a heading or link are turned back into <DL> or </DL>,
     * each followed by a newline. importBookmarks still meets them as lines of their own once the
     * buffer is split on newlines. <DT> in any case is removed.
     */
    private String restoreTags(String s) {
        s = s.replace("N0Z90-KJTTW-7TZO4-I27A1", "<DL>\n");
        s = s.replace("XONF7-PMUOL-HU7P4-D1QQX", "</DL>\n");
        s = s.replaceAll("(?i)<(dt)>", "");
        return s;
    }

    /*
     * This class written for read HTML file and import it to the database
     */
    public abstract class HtmlReader {

        /**
         * Appends to the shared buffer without clearing it first, and returns this so
         * importBookmarks can be chained. An IOException or OutOfMemoryError stops reading, leaves
         * the lines read so far in the buffer and stores the message in errorMessage.
         */
        public HtmlReader readFile(String fileName) {
            try (FileReader reader = new FileReader(fileName);
                 BufferedReader buf = new BufferedReader(reader)) {

                String line;
                boolean skipDlTag = true;
                while ((line = buf.readLine()) != null) {
                    // Each tag is first swapped, ignoring case, for a marker string, so the split
                    // below can cut on closing tags and <DL> while the markers survive in the
                    // tokens. The list tags keep an upper-case tag before their marker, and the
                    // split then removes that tag.
                    line = line.replaceAll("(?i)(<dl><p>)|(<dl>)", "<DL>N0Z90-KJTTW-7TZO4-I27A1");
                    line = line.replaceAll("(?i)</dl>", "</DL>XONF7-PMUOL-HU7P4-D1QQX");
                    line = line.replaceAll("(?i)<h3.*?>", "6QFDX-PYH2G-PPYFD-C7RJM-BBKQ8");
                    line = line.replaceAll("(?i)<a", "YHDT7-WPQX9-BCYDM-6VJ9K-KRDMW");

                    /*
                     * The tags are marked first, then the line is split so that
                     * each tag gets its own line in the buffer.
                     */
                    for (String token : line.split("(?i)(</(h3|a|dl)>)|(<dl>)")) {
                        // Example: <DT><H3 ADD_DATE="1">News</H3> becomes <DT>, the heading
                        // marker, News and </H3>. The split leaves <DT>, the marker and News, and
                        // after restoreTags removes <DT> the buffer gets <H3>News</H3>.
                        if (token.contains("6QFDX-PYH2G-PPYFD-C7RJM-BBKQ8")) {
                            token = token.replace("6QFDX-PYH2G-PPYFD-C7RJM-BBKQ8", "<H3>");
                            token = restoreTags(token);
                            buffer.append(token + "</H3>\n");
                        } else if (token.contains("YHDT7-WPQX9-BCYDM-6VJ9K-KRDMW")) {
                            token = token.replace("YHDT7-WPQX9-BCYDM-6VJ9K-KRDMW", "<A");
                            token = restoreTags(token);
                            buffer.append(token + "</A>\n");
                        } else if (token.contains("N0Z90-KJTTW-7TZO4-I27A1")) {
                            // The first <DL> is skipped
                            if (skipDlTag) {
                                // The outermost list is skipped because importBookmarks already
                                // seeds a root frame for the current folder. Its closing </DL> is
                                // kept and pops that root frame at the end.
                                skipDlTag = false;
                            } else {
                                buffer.append("<DL>\n");
                            }
                        } else if (token.contains("XONF7-PMUOL-HU7P4-D1QQX")) {
                            buffer.append("</DL>\n");
                        }
                    }
                }
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
                Log.e(TAG, "Error : ", e);
                errorMessage = e.getMessage();
            }
            return this;
        }


        /* Perform the importBookmarks */
        public void importBookmarks() {
            // Stack of open folders. index points at the top frame and moves with every <DL> and
            // </DL> line.
            List<FolderNode> folders = new ArrayList<>();
            int position;
            // key rises by one for each entry treated as new, starting from the store's latest id,
            // and resetSequence gets the same value first. A <DL> after a new folder opens a frame
            // under key, so nested entries rely on the store giving that folder the next id.
            int key = bookmarkStore.latestId();
            bookmarkStore.resetSequence(key);
            boolean switchKey = false; // Set while the last entry already existed
            int duplicateKey = 0; // Key of the existing entry
            int index = 0; // Index in folders
            int sort; // Sort  Bookmark
            /** Load Title , Url Key **/
            HashMap<CompositeKey, Integer> map = bookmarkStore.loadTitleUrlKeys();
            Logger.verbose(TAG, " Position Folder  =  " + Settings2.getInstance().getCurrentFolder());
            // Top-level entries continue after the highest sort index already in the current
            // folder: with a last sort of 7, the first new entry gets 8.
            sort = bookmarkStore.lastSortByDataId(Settings2.getInstance().getCurrentFolder());
            Logger.verbose(TAG, " Sort  =  " + sort);
            // The root node's parent key is the current folder id, so top-level entries are
            // inserted under it.
            addFolderNode(folders, Settings2.getInstance().getCurrentFolder(), sort);
            int iMax = 0;
            if (buffer.length() != 0) {
                String trimmedTitle;
                String[] line = buffer.toString().split("\\n");
                String[] result;
                itemCount = line.length;
                for (String node : line) {
                    // Progress is reported before each line, counting from 0 up to one less than
                    // the line count.
                    onProgress(iMax);
                    iMax++;
                    /*
                     * If This String Contain " DL " This Folder
                     */
                    if (node.contains("<DL>")) {
                        Logger.verbose(TAG, " switchKey     =  " + switchKey);
                        Logger.verbose(TAG, " key           =  " + key);
                        Logger.verbose(TAG, " KeyDuplicate  =  " + duplicateKey);
                        // The new frame opens under the folder from the previous entry: the stored
                        // folder's id when that entry matched an existing one, otherwise key. Its
                        // sort index continues after that folder's current last one.
                        index++;
                        if (switchKey) {
                            sort = bookmarkStore.lastSortByDataId(duplicateKey);
                            Logger.verbose(TAG, " Sort  1 =  " + sort);
                            addFolderNode(folders, duplicateKey, sort);
                        } else {
                            sort = bookmarkStore.lastSortByDataId(key);
                            Logger.verbose(TAG, " Sort  2 =  " + sort);
                            addFolderNode(folders, key, sort);
                        }
                    }
                    /*
                     * This String Contain Two Sting <H3 (folders) & <A (Link)
                     * Next Parse Two Sting This Sting In Array String
                     */
                    if (node.contains("<H3") || node.contains("<A")) {
                        Logger.verbose(TAG, " i " + index);
                        position = folders.get(index).getPosition();
                        result = parseLink(node);
                        // A line the patterns did not match is left in unMatchedLines and skipped.
                        if (result[0] == null) continue;
                        int parentKey = folders.get(index).getParentKey();
                        String title;
                        String url;
                        int folder;
                        // Only headings leave slot 1 null, so this branch marks a folder with type
                        // 0. A link gets type 1, with the quotes stripped from its HREF value.
                        if (result[0] != null && result[1] == null) {
                            /* This Node Folder */
                            title = result[0];
                            url = "";
                            folder = 0;
                        } else {
                            /* This Node Link  */
                            url = result[0].replaceAll("\"", "");
                            title = result[1];
                            folder = 1;
                        }

                        /** Only CheckIdDuplicate when The Map isn't Empty   **/
                        if (!map.isEmpty()) {
                            CompositeKey pair = new CompositeKey();
                            pair.setFirst(title);
                            pair.setSecond(url);
                            try {
                                // map.get returns null for an unknown pair, and unboxing that into
                                // the int throws the NullPointerException handled below as a new
                                // entry. A match leaves key and position unchanged and records the
                                // existing id for a following <DL>.
                                duplicateKey = map.get(pair);
                                Logger.debug(TAG, " mKeyDuplicate = " + duplicateKey);
                                switchKey = true;
                            } catch (NullPointerException nlx) {
                                Logger.debug(TAG, " Not mKeyDuplicate = " + duplicateKey);
                                // Add Title&Link
                                key++;
                                // A new entry takes the next sort index in its list and stores it
                                // back on the frame, so siblings get 8, 9, 10 and so on.
                                position++;
                                folders.get(index).setPosition(position);
                                switchKey = false;
                            }
                        } else {
                            Logger.debug(TAG, " map Empty ");
                            key++;
                            position++;
                            folders.get(index).setPosition(position);
                            switchKey = false;
                        }
                        trimmedTitle = title.trim();
                        String trimmedUrl = url.trim();
                        String password = "";
                        String type = String.valueOf(folder).trim();
                        String idFk = "";
                        String parentId = String.valueOf(parentKey).trim();
                        String sortId = String.valueOf(position).trim();
                        // The entry is inserted on both the duplicate path and the new path. On
                        // the duplicate path it reuses the frame's current sort index.
                        bookmarkStore.insertHtmlEntry(trimmedTitle, trimmedUrl, password, type, idFk, parentId, sortId);
                    }
                    /*
                     * If Node Is End Folder , Remove List
                     */
                    if (node.contains("</DL>")) {
                        // Pops the top frame. The outermost </DL> removes the root frame and
                        // leaves index at -1.
                        folders.remove(index);
                        Logger.debug(TAG, " i-- " + index);
                        index--;

                    }
                }
                /* Remove All Items In Buffer */
                buffer.delete(0, buffer.length());
                // Emptying the buffer and the map after the walk keeps a later readFile on this
                // parser from importing these lines again.
                buffer.setLength(0);
                map.clear();
                folders.clear();
            }
        }

        public abstract void onProgress(int index);
    }

    public abstract class HtmlWriter {

        /**
         * Built when the writer is created: entries grouped by parent id, with top-level entries
         * under key 0. buildHtml removes entries from these lists and clears the map at the end,
         * so one writer builds its document only once.
         */
        Hashtable<Integer, List<BookmarkItem>> folderMap = bookmarkStore.groupByDataId();

        /**
         * Builds the HTML file from the stored bookmarks
         *
         * @return the complete HTML document
         */
        public StringBuilder buildHtml() {
            StringBuilder completeHTML = new StringBuilder();

            // Appending Doctype Element
            completeHTML.append(doctypeHeader());

            // Appending Comment Element
            completeHTML.append(commentHeader());

            // Appending Meta Element
            completeHTML.append(metaHeader());

            // Appending Title Element
            completeHTML.append(titleHeader());

            reset();

            // depth is the stack of open folder ids, starting with root 0. Example: root holds
            // folder F with id 5 and then link L1, and 5 holds link L2. F writes its heading,
            // opens a list and pushes 5. L2 is written, 5 is empty and is popped with a /DL. L1 is
            // written, the root list is empty, and popping it leaves the stack empty, so the loop
            // stops before the final /DL.
            List<Integer> depth = new ArrayList<>();
            String indent = "    ";
            boolean addDepth = true;
            int nextFolder;
            BookmarkItem bookmark;
            int step = 0;

            depth.add(0);
            completeHTML.append(element("DL", "p"));

            while (addDepth) {
                // step counts loop passes, including passes that only close a folder, and is the
                // value onProgress receives.
                onProgress(step);
                step += 1;

                List<BookmarkItem> folderItem;
                // Folders are pushed only after containsKey, so only root 0 can be missing here. A
                // null list makes get throw the NullPointerException caught below, which ends the
                // walk and sets lastError.
                folderItem = folderMap.get((depth.get(depth.size() - 1)));
                try {
                    bookmark = folderItem.get(0);

                    // A non-zero type marks a link. Zero marks a folder.
                    if (bookmark.getType() != 0) {
                        // A link: write it and drop it from the current folder
                        completeHTML.append(appendLink(indent, bookmark));
                        folderItem.remove(0);
                        if (folderItem.isEmpty()) {
                            /* The current folder is done, close it */
                            depth.remove(depth.size() - 1);
                            if ((depth.size() - 1) != -1) {
                                indent = indent.replaceFirst("    ", "");
                                completeHTML.append(indent
                                        + element("/DL", ""));
                            } else {
                                addDepth = false;
                            }
                        }
                        if ((folderMap.get(0).isEmpty())
                                && (folderItem.isEmpty()) && (depth.isEmpty())) {
                            addDepth = false;
                        }
                        continue;
                    }

                    // A folder: write its header and open it when it has entries
                    nextFolder = bookmark.getId();
                    completeHTML.append(appendHeader(indent, bookmark));

                    // A folder with no entries under its id gets only its heading, with no nested
                    // list.
                    if (folderMap.containsKey(nextFolder)) {
                        completeHTML.append(indent + element("DL", "p"));
                        depth.add(nextFolder);
                        indent += "    ";
                    }
                    // The folder leaves its parent's list after its own id was pushed, so the next
                    // pass reads the child list first.
                    folderItem.remove(0);
                } catch (IndexOutOfBoundsException iobx) {
                    // The current folder has no entries left, close it
                    depth.remove(depth.size() - 1);
                    // A list is normally popped right after its last link. This catch handles a
                    // list whose last entry was a folder and which is found empty on the next
                    // pass.
                    if ((depth.size() - 1) != -1) {
                        indent = indent.replaceFirst("    ", "");
                        completeHTML.append(indent + element("/DL", ""));
                    } else {
                        addDepth = false;
                    }
                } catch (NullPointerException npx) {
                    Logger.debug(TAG, "Error NullPointer -> " + npx.toString());
                    lastError = npx.toString();
                    addDepth = false;
                }
            }

            // Closes the outermost list that was opened before the loop.
            completeHTML.append(element("/DL", ""));

            depth.clear();
            folderMap.clear();
            return completeHTML;
        }

        /**
         * Gets run on every step of the writer
         *
         * @param i number of steps done so far
         */
        public abstract void onProgress(int i);

        /**
         * Calls the enclosing parser's element builder in the order open, content, close, then
         * reads the finished element with toString. The builder is state shared on the parser, so
         * these calls must not interleave with another build.
         */
        private String appendHeader(String indent, BookmarkItem bookmark) {
            HtmlParser writer = HtmlParser.this;
            writer.openElement("H3");
            writer.setContent(bookmark.getTitle()); // Folder Name
            writer.closeElement("H3");
            return indent + "<DT>" + writer.toString();
        }

        /**
         * Same order as appendHeader, with an HREF attribute set between open and content. The
         * title becomes the link text.
         */
        private String appendLink(String indent, BookmarkItem bookmark) {
            HtmlParser writer = HtmlParser.this;
            writer.openElement("A");
            writer.addAttribute("HREF");
            writer.setAttributeValue(bookmark.getUrl());
            writer.setContent(bookmark.getTitle());
            writer.closeElement("A");
            return indent + "<DT>" + writer.toString();
        }
    }


}
