/*
 * ArrayAdapter over the news items of one category. For each position it inflates
 * information_2col_item, or reuses a recycled view. It then loads the item's image into the icon
 * view through ImageViewUtil.fetchImage and sets the title text.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.model.Information;
import com.valsatia.aggrateapp.utils.ImageViewUtil;

import java.util.List;

/**
 * The items of one news category, two to a row: image and title.
 */
public class Information2ColAdapter extends ArrayAdapter<Information> {

    public Information2ColAdapter(Context context, List<Information> objects) {
        super(context, R.layout.information_2col_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is given; a reused view has both image and title set
        // again below.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.information_2col_item, parent, false);
        }
        Information information = getItem(position);
        ImageViewUtil.fetchImage(getContext(), information.getImageUrl(), 5, view.findViewById(R.id.icon));
        ((TextView) view.findViewById(R.id.title)).setText(information.getTitle());
        return view;
    }
}
