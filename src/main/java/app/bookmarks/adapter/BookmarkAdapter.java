/*
 * Shows the shared ItemBuffer list as plain bookmark rows with title, URL and date label, without
 * animation or click handling. getView inflates or recycles a row_bookmarks layout, tints it by
 * selection and binds it. The static refresh redraws the instance built last.
 */
package app.bookmarks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.BookmarkItem;
import app.model.ItemBuffer;

import com.torravia.R;

import androidx.core.content.ContextCompat;

public class BookmarkAdapter extends BaseAdapter {

    private Context context;
    private static BookmarkAdapter currentInstance;

    public BookmarkAdapter(Context context) {
        this.context = context;
        currentInstance = this;
    }

    /**
     * Every row is drawn as a bookmark whatever its type. The link is forced visible and the lock
     * and more icons hidden, because the same layout shows them in the other adapters here.
     */
    private void bindRow(BookmarkViewHolder holder, BookmarkItem item) {
        holder.title.setText(item.getTitle());
        holder.link.setText(item.getUrl());
        holder.date.setText(String.valueOf(item.getDateLabel()));
        holder.starIcon.setImageResource(R.drawable.ic_bookmarks);
        holder.link.setVisibility(View.VISIBLE);
        holder.lockIcon.setVisibility(View.GONE);
        holder.moreEditedIcon.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return ItemBuffer.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return ItemBuffer.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder viewHolder = null;

        if (convertView == null) {
            // The inflater is taken from the stored context rather than the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_bookmarks, parent, false);

            viewHolder = new BookmarkViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (BookmarkViewHolder)convertView.getTag();
        }

        final BookmarkItem bookmarkItem = (BookmarkItem) getItem(position);

        // Both colors are set explicitly because a recycled row may keep the other one.
        if(bookmarkItem.isSelected()) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_50));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        bindRow(viewHolder, bookmarkItem);

        return convertView;
    }

    /**
     * Does nothing until an instance exists; otherwise it redraws the instance created last.
     */
    public static void refresh () {
        if (currentInstance != null)
            currentInstance.notifyDataSetChanged();
    }

}
