/*
 * Lists CategoryInformation entries as rows, each with an icon, title, subtitle and a two-column
 * grid of that category's data. Rows are recycled through a ViewHolder kept in the view tag. Each
 * bind refreshes the texts, the icon, the nested grid adapter and the row click. The click opens
 * CommonH5WebViewActivity with the category's load URL as the "url" extra.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.activity.CommonH5WebViewActivity;
import com.valsatia.aggrateapp.data.model.CategoryInformation;
import com.valsatia.aggrateapp.utils.ImageViewUtil;
import com.valsatia.aggrateapp.utils.ViewUtil;

import java.util.List;

public class CategoryInformationListAdapter extends ArrayAdapter<CategoryInformation> {

    private int resId;
    private Context context;
    public CategoryInformationListAdapter(Context context, int resource, List<CategoryInformation> objects) {
        super(context, resource, objects);
        this.resId = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        final CategoryInformation categoryInformation = getItem(position);
        ViewHolder viewHolder;
        // A new row stores its looked-up views in the tag and a recycled row reuses them, so resId
        // must name a layout with these ids.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resId, null);
            viewHolder  = new ViewHolder();
            viewHolder.icon = view.findViewById(R.id.icon);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.subTitle = view.findViewById(R.id.sub_title);
            viewHolder.gridView = view.findViewById(R.id.grid_2col_information);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }

        // bind the click to the current item, also for recycled views
        final LinearLayout listItem = view.findViewById(R.id.list_item);
        listItem.setOnClickListener((v)->{
            Intent intent = new Intent(context, CommonH5WebViewActivity.class);
            intent.putExtra("url", categoryInformation.getLoadUrl());
            context.startActivity(intent);
        });

        ImageViewUtil.fetchImage(context, categoryInformation.getIconUrl(), 50, viewHolder.icon);
        viewHolder.title.setText(categoryInformation.getName());
        viewHolder.subTitle.setText(categoryInformation.getDesc());

        // adapt height
        viewHolder.gridView.setAdapter(new Information2ColAdapter(context, categoryInformation.getData()));
        // Runs after setAdapter so the height helper sees the new data. A fresh
        // Information2ColAdapter is made on every bind, recycled rows included.
        ViewUtil.setGridViewHeightBasedOnChildren(viewHolder.gridView, 2);
        return view;
    }

    /**
     * Caches four child views so their lookups run only when a row is first inflated.
     */
    class ViewHolder {

        GridView gridView;
        ImageView icon;
        TextView title;
        TextView subTitle;
    }
}
