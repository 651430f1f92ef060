/*
 * Holds the six views of a row_bookmarks row, looked up once when the row is created, so adapters
 * can rebind a recycled row without searching its layout again. It extends the RecyclerView holder
 * type, but here list adapters keep it in the row's view tag.
 */
package app.bookmarks.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravia.R;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView date;
    public TextView link;

    public ImageView starIcon;
    public ImageView moreEditedIcon;
    public ImageView lockIcon;

    public BookmarkViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tvTitle);
        date = (TextView) itemView.findViewById(R.id.tvDate);
        link = (TextView) itemView.findViewById(R.id.tvLink);
        starIcon = (ImageView) itemView.findViewById(R.id.star_icon);
        lockIcon = (ImageView) itemView.findViewById(R.id.imgLock);
        moreEditedIcon = (ImageView) itemView.findViewById(R.id.imgMoreEdited);
    }
}
