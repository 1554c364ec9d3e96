/*
 * Feeds a grid of SubApp cells, each showing the app's name, icon and up to four corner badges.
 * Views are recycled through a ViewHolder stored in the tag. Each bind shows the badges named in
 * the app's hints and loads each badge image from its hint URL. The list passed in is used
 * directly, so its size and order are the grid's.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.model.Hint;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.utils.ImageViewUtil;

import java.util.List;

public class SubAppGridAdapter extends BaseAdapter {

    private Context context;

    private List<SubApp> subAppList;
    private LayoutInflater layoutInflater;
    public SubAppGridAdapter(List<SubApp> subAppList, Context context){
        this.context = context;
        this.subAppList = subAppList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return subAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return subAppList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent. The holder keeps the name, icon and four badge views so
            // later binds skip the lookups.
            convertView = layoutInflater.inflate(R.layout.subapp_item,
                    null);
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(R.id.item_icon);
            holder.name = convertView.findViewById(R.id.item_name);
            holder.ltHint = convertView.findViewById(R.id.tip_lt);
            holder.rtHint = convertView.findViewById(R.id.tip_rt);
            holder.lbHint = convertView.findViewById(R.id.tip_lb);
            holder.rbHint = convertView.findViewById(R.id.tip_rb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubApp app = subAppList.get(position);
        if (app != null) {
            holder.name.setText(app.getName());
            ImageViewUtil.fetchImage(context, app.getIconUrl(), 30, holder.icon);
            // Parsed from JSON on every bind. A null list means no badges. A recycled view's
            // badges are hidden first.
            holder.ltHint.setVisibility(View.GONE);
            holder.rtHint.setVisibility(View.GONE);
            holder.lbHint.setVisibility(View.GONE);
            holder.rbHint.setVisibility(View.GONE);
            List<Hint> hints = app.getHints();
            if (hints != null) {
                // Each hint's position is matched without case against lt, rt, lb or rb, and any
                // other value shows nothing. Two hints for the same corner both load into that
                // corner's view, and the later fetch is started last.
                for(Hint hint : hints) {
                    ImageView tipImage = null;
                    if (hint.getPosition().equalsIgnoreCase("lt")) {
                        tipImage = holder.ltHint;
                    } else if (hint.getPosition().equalsIgnoreCase("rt")) {
                        tipImage = holder.rtHint;
                    } else if (hint.getPosition().equalsIgnoreCase("lb")) {
                        tipImage = holder.lbHint;
                    } else if (hint.getPosition().equalsIgnoreCase("rb")) {
                        tipImage = holder.rbHint;
                    }

                    if (tipImage != null) {
                        tipImage.setVisibility(View.VISIBLE);
                        ImageViewUtil.fetchImage(context, hint.getUrl(), 0, tipImage);
                    }
                }
            }
        }
        return convertView;
    }


    /**
     * Holds the name and icon views plus the four corner badges, named by their corner code.
     */
    class ViewHolder {

        ImageView icon;
        TextView name;

        ImageView ltHint;
        ImageView rtHint;
        ImageView lbHint;
        ImageView rbHint;

    }
}
