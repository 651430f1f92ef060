/*
 * Lists bookmarks whose titles contain a search query, highlights the matched part and reports the
 * query length to the search view. The filter scans the full list off the main thread and stores
 * the lowercase query in Settings2. It hands the matches back so that publishResults can copy them
 * into filteredBookmarks and redraw. getCount and getItem read only filteredBookmarks, so no rows
 * show until a filter pass publishes results. highlightMatch reads the query back from Settings2
 * when rows are bound.
 */
package app.bookmarks.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bookmarks.util.Settings2;
import app.model.BookmarkItem;

import com.torravia.R;
import com.torravia.views.SearchToolView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FilterableBookmarkAdapter extends ArrayAdapter<BookmarkItem> {


    /**
     * This is the full list to search. It is also passed to the ArrayAdapter base, whose own
     * storage the count and item overrides bypass.
     */
    private List<BookmarkItem> bookmarks;
    /**
     * Holds the current matches and is filled only by publishResults.
     */
    private List<BookmarkItem> filteredBookmarks;
    private SearchToolView countListener;

    public FilterableBookmarkAdapter(Context context, List<BookmarkItem> bookmarks, SearchToolView countListener) {
        super(context, R.layout.row_bookmarks, bookmarks);
        this.bookmarks = bookmarks;
        this.filteredBookmarks = new ArrayList<BookmarkItem>();
        this.countListener = countListener;
    }

    @Override
    public int getCount() {
        return filteredBookmarks.size();
    }


    @Override
    public Filter getFilter() {
        // A new filter object is returned on every call; each one clears and refills only its own
        // match list.
        return new BookmarkFilter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder holder = null;

        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_bookmarks, parent, false);

            holder = new BookmarkViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (BookmarkViewHolder)convertView.getTag();
        }

        bindRow(holder, position);

        return convertView;
    }

    /**
     * Titles are drawn grey first, then highlightMatch switches the matching part to black.
     */
    private void bindRow(BookmarkViewHolder holder, int pos) {
        BookmarkItem item = getItem(pos);
        holder.date.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_400));
        highlightMatch(holder.title, String.valueOf(item.getTitle()));
        if (item.getType() == 0) { // folder
            holder.starIcon.setImageResource(R.drawable.ic_folder);
            holder.link.setVisibility(View.GONE);
        } else { // bookmark
            holder.starIcon.setImageResource(R.drawable.ic_bookmarks);
            holder.link.setVisibility(View.VISIBLE);
            holder.link.setText(String.valueOf(item.getUrl()));
        }

        if (!item.getPassword().equalsIgnoreCase(""))
            holder.lockIcon.setVisibility(View.VISIBLE);
        else
            holder.lockIcon.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the space the more icon takes up in the layout.
        holder.moreEditedIcon.setVisibility(View.INVISIBLE);

        // move lock over the 'edited' icon
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.lockIcon.getLayoutParams();
        // Pins the lock to the parent's right edge with a 5-pixel right margin. These params are
        // set the same way on every bind.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 5, 0);
        holder.lockIcon.setLayoutParams(params);
    }

    @Override
    public BookmarkItem getItem(int position) {
        return this.filteredBookmarks.get(position);
    }

    /**
     * Finds the first case-insensitive occurrence of the query. For the title "My Notes" and the
     * query "no", startPos is 3 and endPos is 5, so "no" in "my notes" turns black. Because the
     * spannable is built from the lowercased text, a matched title shows in lowercase. With no
     * match, the title set earlier stays as it is.
     */
    private void highlightMatch (TextView textView, String text) {
        String query = Settings2.getInstance().getSearchQuery();
        text = text.toLowerCase();
        int startPos = text.indexOf(Settings2.getInstance().getSearchQuery().toLowerCase());
        int endPos = startPos + query.length();

        if (startPos != -1) {
            Spannable spannable = new SpannableString(text);
            // A single empty state set makes black apply in every state.
            ColorStateList colors = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
            // A size of -1 leaves the text size unchanged.
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, colors, null);
            spannable.setSpan(textAppearanceSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        }
    }

    private class BookmarkFilter extends  Filter {
        private List<BookmarkItem> matches = new ArrayList<BookmarkItem>();

        /**
         * Adds, in list order, each item whose lowercased title contains the query; items with
         * null titles are passed over.
         */
        private void collectMatches(String lowerCaseQuery) {
            for (BookmarkItem item : bookmarks) {
                if(item.getTitle() != null && item.getTitle().toLowerCase().contains(lowerCaseQuery)) {
                    matches.add(item);
                }
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Cleared first because the same filter object may run more than once.
            matches.clear();
            FilterResults filterResults = new FilterResults();
            // A null constraint publishes an empty list.
            if(constraint != null) {
                // The query is trimmed, so "  news " searches for "news". An empty query matches
                // every non-null title.
                String lowerCaseQuery = constraint.toString().toLowerCase().trim();
                Settings2.getInstance().setSearchQuery(lowerCaseQuery);
                // An item whose title is null is skipped; the scan goes on past it.
                try {
                    collectMatches(lowerCaseQuery);
                }catch(NullPointerException e) {}
            }

            filterResults.values = matches;
            filterResults.count = matches.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The clear button gets the untrimmed length, or 0 for null or empty input.
            if (constraint == null || constraint.length() == 0)
                countListener.updateClearButton(0);
            else
                countListener.updateClearButton(constraint.length());

            // The matches are copied into filteredBookmarks rather than kept by reference, then
            // the list is redrawn.
            if(results.values != null) {
                filteredBookmarks.clear();
                filteredBookmarks.addAll((List<BookmarkItem>)results.values);
                notifyDataSetChanged();
            }
        }
    }

}
