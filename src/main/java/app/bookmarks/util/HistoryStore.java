package app.bookmarks.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.BookmarkItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class HistoryStore {

    /**
     * Save an entry into shared preference as a JSON array of strings, keyed by its first element.
     * @param entry is a string array containing all content
     */
    public static void saveEntry(Context context, String[] entry) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("key_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as JSON, for example {"5","T","U"} becomes ["5","T","U"]. Entries with equal first
        // elements overwrite each other.
        editor.putString(entry[0], new JSONArray(Arrays.asList(entry)).toString());
        editor.apply();
    }

    /**
     * Pull data from shared preference and store it as bookmark object
     */
    public static void loadHistory(Context context, ArrayList<BookmarkItem> stack) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("key_history", Context.MODE_PRIVATE);
        Map<String,?> bar = sharedPreferences.getAll();
        stack.clear();
        for (String key: bar.keySet()) {
            // Reads that JSON back, so commas and spaces inside an element stay as they were.
            JSONArray bit;
            try {
                bit = new JSONArray((String) bar.get(key));
            } catch (JSONException j) {
                System.out.println(j.toString());
                continue;
            }
            BookmarkItem tmp = new BookmarkItem();
            // entry[0] must be numeric, or NumberFormatException aborts the whole load. A missing
            // element reads as an empty string.
            tmp.setId(Integer.valueOf(bit.optString(0)));
            tmp.setTitle(bit.optString(1));
            tmp.setUrl(bit.optString(2));
            tmp.setPassword(bit.optString(3));
            // Index 0 of the split is the yyyy-MM-dd part, shown with spaces instead of hyphens.
            tmp.setDateLabel(bit.optString(4).split("\\s")[0].replaceAll("-", " "));
            SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                tmp.setDate(pattern.parse(bit.optString(4)));
            } catch (ParseException p) {
                System.out.println(p.toString());
            }
            stack.add(tmp);
        }
        // Sorts newest first. Entries without a parsed date come last.
        Collections.sort(stack, new Comparator<BookmarkItem>() {
            @Override public int compare(BookmarkItem x, BookmarkItem y) {
                return (x.getDate() != null && y.getDate() != null)
                        ? y.getDate().compareTo(x.getDate())
                        : Boolean.compare(x.getDate() == null, y.getDate() == null);
            }
        });
    }

    /**
     * Remove history entry by key.
     * @param key is a key that use to remove entry
     */
    public static void removeEntry(Context context, String key) {
        // key must be the entry[0] that was used when saving.
        context.getSharedPreferences("key_history", Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
