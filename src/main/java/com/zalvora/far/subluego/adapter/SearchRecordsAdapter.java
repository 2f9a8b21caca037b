/*
 * ListView adapter for search history strings that shows at most the first five records. It uses
 * the same item_search_hot_key layout and menu view as the hot-keyword rows.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.far.subluego.R;

import java.util.List;

public class SearchRecordsAdapter extends android.widget.BaseAdapter {

    private Context context;
    private List<String> searchRecordsList;
    private LayoutInflater inflater;


    public SearchRecordsAdapter(Context context, List<String> searchRecordsList) {
        this.context = context;
        this.searchRecordsList = searchRecordsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // Caps the row count at five: with 8 records only positions 0–4 are shown.
        if(searchRecordsList.size()>5){
            return 5;
        }else{
            return searchRecordsList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an empty list instead of indexing into it.
        if (searchRecordsList.size() ==0 ) {
            return null;
        }else {
            return searchRecordsList.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when ListView has no view to reuse. The holder is stored as
        // the view's tag, so recycled views skip findViewById.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_search_hot_key, viewGroup, false);
            holder.recordTv= view.findViewById(R.id.menu);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.recordTv.setText(searchRecordsList.get(i));

        return view;
    }

    private class ViewHolder {
        TextView recordTv;  //历史搜索记录
    }
}
