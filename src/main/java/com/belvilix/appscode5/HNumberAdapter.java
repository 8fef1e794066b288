/*
 * Backs a filterable drop-down of HNumberModel entries: getView shows each entry's number in
 * R.id.textView, and the filter narrows the list to numbers that start with the typed text,
 * ignoring case. Filtering always searches allItems, the untouched copy, then refills the live
 * list through clear() and add(). getItem and getCount read that live list, so the shown rows and
 * the count stay in step.
 */
package com.belvilix.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belvilix.R;

import java.util.ArrayList;
import java.util.List;

public class HNumberAdapter extends ArrayAdapter<HNumberModel> {

    private Context context;
    private int resourceId;
    private List<HNumberModel> items, allItems, suggestions;

    public HNumberAdapter(Context context, int resourceId, ArrayList<HNumberModel> items) {
        super(context, resourceId, items);
        // This is the same list the superclass changes in clear() and add(), so the overrides
        // below see the filtered rows.
        this.items = items;
        this.context = context;
        this.resourceId = resourceId;
        // copy kept apart from the adapter's list, which clear() empties while filtering
        allItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView is inflated, through the
        // Activity's inflater, so context must be an Activity.
        View view = convertView;
        try {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(resourceId, parent, false);
            }
            HNumberModel numberModel = getItem(position);
            TextView name = view.findViewById(R.id.textView);
            name.setText(numberModel.getNumber());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }


    @Override
    public HNumberModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever a filter changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return numberFilter;
    }
    private Filter numberFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            HNumberModel numberModel = (HNumberModel) resultValue;
            return numberModel.getNumber();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            if (charSequence != null) {
                // Each call fills a new list, so a result still being published is never changed.
                suggestions = new ArrayList<>();
                for (HNumberModel numberModel : allItems) {
                    // Prefix match with case ignored: typing 1 keeps 12 and 105 but not 21, and an
                    // empty string keeps every entry.
                    if (numberModel.getNumber().toLowerCase().startsWith(charSequence.toString().toLowerCase()) ) {
                        suggestions.add(numberModel);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint gives count 0 and null values, which publishResults handles
                // like no match by emptying the list.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<HNumberModel> tempValues = (ArrayList<HNumberModel>) filterResults.values;
            // tempValues is read only when count is above 0, so the null values from a null
            // constraint are never iterated.
            if (filterResults.count > 0) {
                clear();
                for (HNumberModel numberModel : tempValues) {
                    add(numberModel);
                }
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };
}
