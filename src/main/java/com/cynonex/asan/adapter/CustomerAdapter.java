/*
 * Backs an auto-complete list of member profiles that is narrowed by member code. mList is the
 * list handed to the ArrayAdapter superclass, while mListAll keeps a copy of the full set taken at
 * construction. nameFilter searches that copy on a background thread, and publishResults refills
 * the adapter on the UI thread. getView renders each profile as "code ( first last )" and shades
 * members differently from non-members.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cynonex.asan.R;
import com.cynonex.asan.model.MMembersProfile;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends ArrayAdapter<MMembersProfile> {

    Context context;
    int resource, textViewResourceId;
    List<MMembersProfile> mListAll, mList,filteredPeople;

    public CustomerAdapter(Context context, int resource, int textViewResourceId, List<MMembersProfile> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.mList = objects;
        // The copy lets a later, wider query find entries that an earlier, narrower one removed
        // from the displayed list.
        this.mListAll = new ArrayList<>(objects);
        this.filteredPeople = new ArrayList<>();
    }

    /**
     * getItem and getCount both read mList, so they reflect whatever the last published filter
     * left in the adapter.
     */
    public MMembersProfile getItem(int position){
        return mList.get(position);
    }

    public int getCount(){
        return mList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflator.inflate(R.layout.autosearch, parent, false);
        }
        MMembersProfile people = mList.get(position);
        if (people != null) {

            TextView cutomerName =  (TextView) view.findViewById(R.id.customerNameLabel);

            if (cutomerName != null) {
                // The text is the same either way; only the background tells members (flag 1) from
                // others. Setting it in both branches keeps a recycled view from keeping the
                // previous row's shade.
                if (people.getIsMember() == 1) {
                    cutomerName.setText(people.getMemCode() + " ( " +people.getFname()+" "+people.getLname()+" )");
                    cutomerName.setBackgroundColor(context.getResources().getColor(R.color.colorViewHeader));
                } else {
                    cutomerName.setText(people.getMemCode() + " ( " +people.getFname()+" "+people.getLname()+" )");
                    cutomerName.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }
        }
        return view;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // When a suggestion is picked, only the member code is written into the text field.
            return String.valueOf(((MMembersProfile)resultValue).getMemCode());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if(constraint != null) {
                // A new list on each pass: the one handed to publishResults is never changed
                // while the UI thread reads it.
                filteredPeople = new ArrayList<>();
                for (MMembersProfile people : mListAll) {
                    // Matches a substring of the code as text, so the query "12" matches codes 12,
                    // 112 and 1203. A null constraint skips the loop and returns empty results.
                    if(String.valueOf(people.getMemCode()).contains(constraint)){
                        filteredPeople.add(people);
                    }
                }
                filterResults.values = filteredPeople;
                filterResults.count = filteredPeople.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<MMembersProfile> filterList = (List<MMembersProfile>) results.values;
            // When there are hits, the adapter's contents are replaced and redrawn. When there are
            // none, including the null-constraint case, the current contents stay as they were and
            // the view is only invalidated.
            if(results != null && results.count > 0) {
                clear();
                for (MMembersProfile people : filterList) {
                    add(people);
                }
                notifyDataSetChanged();
            }
            else {
                notifyDataSetInvalidated();
            }
        }
    };

    @Override
    public Filter getFilter(){
        return nameFilter;
    }
}
