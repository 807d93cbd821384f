/*
 * Suggestion adapter for an auto-complete field that matches a query against a list of Teaser
 * objects and shows up to ten matching titles. performFiltering runs on the Filter worker thread,
 * scans allPhones and builds a new LabelIcon list. publishResults runs on the UI thread and swaps
 * that list into filteredItems. getView, getItem and getCount all read filteredItems, so the rows
 * shown are the last published result.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bribezo.R;
import com.bribezo.Search;

import java.util.ArrayList;
import java.util.List;

public final class PhoneAutoCompleteAdapter extends ArrayAdapter<LabelIcon> implements Filterable {
    public final int layoutResId;
    public final int nameViewId;
    public final Context context;
    public List<Teaser> allPhones;
    public List<LabelIcon> filteredItems = new ArrayList<>();
    /**
     * Teasers with this id are left out of every result, and it starts at -1.
     */
    public int excludedId = -1;

    public PhoneAutoCompleteAdapter(Context context, ArrayList<Teaser> phones) {
        // The ArrayAdapter superclass gets the same row layout and text view id, but the
        // overridden getView and getCount serve their rows from filteredItems instead.
        super(context, R.layout.auto_complete_row, R.id.phoneName);
        allPhones = phones;
        this.context = context;
        this.layoutResId = R.layout.auto_complete_row;
        nameViewId = R.id.phoneName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and a fresh row is inflated only when
        // convertView is null.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(nameViewId);
        nameView.setText(filteredItems.get(position).label);

        return convertView;
    }

    @Override
    public LabelIcon getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((LabelIcon) resultValue).label;
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                String query = constraint.toString();
                List<LabelIcon> items = new ArrayList<>();
                int tempCount = 0;
                for (int i = 0; i < allPhones.size(); i++) {
                    Teaser teaser = allPhones.get(i);
                    if (teaser.id != excludedId) {
                        String label = teaser.title;
                        // A teaser matches when Search.containsAllWords accepts the query against
                        // either its title or its url, and the resulting LabelIcon keeps the title
                        // and the id.
                        if (Search.containsAllWords(query, label)
                                || Search.containsAllWords(query, teaser.url)) {
                            items.add(new LabelIcon(label, teaser.id));
                            tempCount++;
                        }
                    }
                    // Checked after every teaser, so the scan stops once ten matches are
                    // collected, keeping the first ten in list order.
                    if (tempCount >= 10)
                        break;
                }
                results.values = items;
                results.count = items.size();

                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // With no matches, filteredItems keeps the previous list and the view is told the
                // data is invalidated instead.
                if (results.count > 0) {
                    filteredItems = (List<LabelIcon>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
