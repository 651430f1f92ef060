/*
 * Shows a list of StringPair entries as settings rows, using the first string as the title and the
 * second as the summary. getView inflates a row_setting layout once per row, caches its two text
 * views in a holder kept in the row's tag, and fills them on every bind. Items come from the
 * ArrayAdapter's own list.
 */
package app.bookmarks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.StringPair;

import com.torravia.R;

public class SettingsAdapter extends ArrayAdapter<StringPair> {

    public Context context;
    public SettingsAdapter(Context context) {
        // Starts with no entries; rows appear only once entries are added through the ArrayAdapter
        // methods.
        super(context, R.layout.row_setting);
        this.context = context;
    }

    /**
     * Refers to the holder of the row bound most recently and is overwritten on every getView
     * call.
     */
    public SettingViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new SettingViewHolder();

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_setting, parent, false);

            viewHolder.title = (TextView)convertView.findViewById(R.id.setting_title);
            viewHolder.summary = (TextView)convertView.findViewById(R.id.setting_summary);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SettingViewHolder)convertView.getTag();
        }

        final StringPair settingsPair = getItem(position);

        // String.valueOf shows whatever getFirst and getSecond return as text.
        viewHolder.title.setText(String.valueOf(settingsPair.getFirst()));
        viewHolder.summary.setText(String.valueOf(settingsPair.getSecond()));

        return convertView;
    }

    public class SettingViewHolder {
        public TextView title;
        public TextView summary;
    }
}
