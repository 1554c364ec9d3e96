/*
 * Shows one favourite slot that may hold a SubApp: its icon and name when filled, blanks when
 * empty. The checked flag picks a dashed-border background and decides whether the delete icon
 * shows. The delete icon shows only when the slot is both checked and filled. addApp and removeApp
 * change the content and then reapply the current checked state, so the delete icon stays in step.
 * Tapping the delete icon empties the slot and reports the slot's index through IRemoveCallBack.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.utils.ImageViewUtil;

public class FavoriteAppView extends LinearLayout {

    private boolean checked = false;
    private ImageView mImvDel;
    private ImageView mImvIcon;
    private IRemoveCallBack iRemoveCallBack;
    private TextView mTvName;
    private int index;
    private SubApp subApp;

    public interface IRemoveCallBack {
        void callBack(int index);
    }

    public void setOnRemoveCallBack(IRemoveCallBack iRemoveCallBack) {
        this.iRemoveCallBack = iRemoveCallBack;
    }

    public FavoriteAppView(Context context) {
        super(context);
        initView(context);
    }

    public FavoriteAppView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public FavoriteAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FavoriteAppView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned view is this one.
        View view = inflater.inflate(R.layout.favorite_app_seted, this, true);

        mImvDel = view.findViewById(R.id.imv_del);
        mImvIcon = view.findViewById(R.id.imv_icon);
        mTvName = view.findViewById(R.id.tv_name);
        setChecked(false);
        // removeApp runs before the callback, so the listener already sees an empty slot. The
        // index is the last position given to addApp, or 0 if addApp never ran.
        mImvDel.setOnClickListener(v -> {
               removeApp();
               if (iRemoveCallBack != null) {
                   iRemoveCallBack.callBack(this.index);
               }
        });
    }

    public void addApp(SubApp _subApp, int position) {

        this.index = position;
        this.subApp = _subApp;
        mImvIcon.setVisibility(VISIBLE);
        mTvName.setVisibility(VISIBLE);
        ImageViewUtil.fetchImage(this.getContext(), _subApp.getIconUrl(), 5, this.mImvIcon);
        mTvName.setText(_subApp.getName());
        setChecked(this.checked);
    }

    public SubApp getApp() {
        return subApp;
    }

    public void removeApp()
    {
        subApp = null;
        // INVISIBLE rather than GONE keeps the slot's size, so an empty slot still holds its place
        // in a row.
        mImvIcon.setVisibility(INVISIBLE);
        mTvName.setVisibility(INVISIBLE);
        setChecked(this.checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            setBackgroundResource(R.drawable.shape_dash_border2);
            // A checked empty slot hides the delete icon because it has nothing to remove.
            if (subApp != null)
                mImvDel.setVisibility(VISIBLE);
            else
                mImvDel.setVisibility(INVISIBLE);
        } else {

            setBackgroundResource(R.drawable.shape_dash_border);
            mImvDel.setVisibility(INVISIBLE);
        }
    }
    public boolean isChecked() {
        return checked;
    }

    public boolean isEmpty(){
        return subApp == null;
    }

}
