/*
 * Turns the MediaItem array into list rows, one TextView per item, showing each item's title.
 */
package renmevia.saad.el.ghamidi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The playlist's adapter: one row of the given layout, a TextView, for each item's title.
 */
public class DikrAdapter extends ArrayAdapter<MediaItem> {

    public DikrAdapter(Context context, int layout, MediaItem[] items) {
        super(context, layout, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter recycles convertView or inflates the layout, whose root must itself be a
        // TextView for this cast; the toString() text it sets is replaced on the next line.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).title);
        return row;
    }
}
