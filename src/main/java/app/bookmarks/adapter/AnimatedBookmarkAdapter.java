/*
 * Feeds a list view with rows built from the shared ItemStore list, sliding each newly reached row
 * up into place and leaving subclasses to handle taps on a row's more icon. getView inflates or
 * recycles a row_bookmarks layout, runs the slide when the position check against Settings2 allows
 * it, colors the background by selection state, then calls bindRow. Settings2 holds the state
 * shared across calls: the last animated position and a row duration that grows with each animated
 * row. The static refresh resets that duration and redraws the instance built most recently.
 */
package app.bookmarks.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;

import app.bookmarks.util.Settings2;
import app.model.BookmarkItem;
import app.model.ItemStore;

import com.torravia.R;

import androidx.core.content.ContextCompat;

public abstract class AnimatedBookmarkAdapter extends BaseAdapter {

    private Context                   context;
    /**
     * Set by every constructor, so refresh always targets the adapter built last; it stays null
     * until one is built.
     */
    private static AnimatedBookmarkAdapter currentInstance;

    public AnimatedBookmarkAdapter(Context context) {
        this.context = context;
        currentInstance = this;
    }

    /**
     * Returns an array holding one Y-translation animator running from start to end pixels;
     * getView reads only index 0.
     */
    private Animator[] createTranslationAnimators(View view, float start, float end) {
        Animator slideAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, start, end);

        return new Animator[]{slideAnimator};
    }

    @Override
    public int getCount() {
        // Count and items are read from ItemStore on every call, so a change there shows once
        // notifyDataSetChanged runs.
        return ItemStore.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return ItemStore.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder viewHolder = null;

        // A new row is inflated and its holder cached in the tag; a recycled row reuses that
        // cached holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_bookmarks, parent, false);

            viewHolder = new BookmarkViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (BookmarkViewHolder)convertView.getTag();
        }

        // slide in rows below the last animated one, each one a bit slower than the previous
        int selected = Settings2.getInstance().getLastAnimatedPosition();
        // A row slides in only when it lies past the stored index, and only while that index is
        // not the last visible position - 1. Storing the position afterwards keeps rebound or
        // earlier rows from animating again.
        if (position > selected && selected != Settings2.getInstance().getLastVisiblePosition() - 1) {
            // The row starts 300 pixels below its place and moves up to 0.
            final Animator[] animators = createTranslationAnimators(convertView, 300, 0);

            // Each animated row adds 100 ms to the stored duration. After refresh sets 400, the
            // next rows run 500, 600 and 700 ms.
            int duration = Settings2.getInstance().getRowAnimationDuration() + 100;
            animators[0]
                .setDuration(duration)
                .start();

            animators[0].setInterpolator(new DecelerateInterpolator(2.0f));

            // Writing back the grown duration and this position is what chains the slowdown and
            // stops the same row from animating twice.
            Settings2.getInstance().setRowAnimationDuration(duration);
            Settings2.getInstance().setLastAnimatedPosition(position);
        }

        final BookmarkItem bookmarkItem = (BookmarkItem) getItem(position);

        // Both colors are set explicitly because a recycled row may still carry the other one.
        if(bookmarkItem.isSelected()) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_50));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        bindRow(viewHolder, bookmarkItem, position);

        return convertView;
    }

    public abstract void onBookmarkClick(View v, BookmarkItem item, int position);

    /**
     * Type 0 gets a folder icon and no link, while any other type gets a bookmark icon with its
     * URL. A non-empty password shows the lock. The listener is replaced on every bind, so a
     * recycled row reports its current item and position to onBookmarkClick.
     */
    public void bindRow(BookmarkViewHolder holder, final BookmarkItem item, final int position) {
        holder.date.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        if (item.getType() == 0) { // folder
            holder.starIcon.setImageResource(R.drawable.ic_folder);
            holder.link.setVisibility(View.GONE);
        } else { // bookmark
            holder.starIcon.setImageResource(R.drawable.ic_bookmarks);
            holder.link.setVisibility(View.VISIBLE);
            holder.link.setText(String.valueOf(item.getUrl()));
        }

        if (!item.getPassword().equalsIgnoreCase("")) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else
            holder.lockIcon.setVisibility(View.GONE);


        holder.moreEditedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookmarkClick(v, item, position);
            }
        });



    }

    /**
     * Does nothing until an instance exists. Otherwise it restarts the duration chain at 400 ms
     * and redraws.
     */
    public static void refresh () {
        if (currentInstance != null) {
            Settings2.getInstance().setRowAnimationDuration(400);
            currentInstance.notifyDataSetChanged();
        }
    }

}
