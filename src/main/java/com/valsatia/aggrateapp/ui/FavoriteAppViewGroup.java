/*
 * Builds and manages the slot row. setSize rebuilds every slot and starts with the first one
 * checked. Callers fill slots through the returned list, find the target with getChecked and
 * advance with nextChecked, which moves to the next empty slot. The remove callback is handed down
 * to each slot so a delete is reported by index.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.valsatia.aggrateapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width FavoriteAppView slots. Their count comes from the favoriteCount attribute
 * or from setSize. Clicking a slot unchecks all the others, so at most one slot is checked through
 * clicks.
 */
public class FavoriteAppViewGroup extends LinearLayout {

    private List<FavoriteAppView> favoriteAppViewList = new ArrayList<>();
    private int size;
    private FavoriteAppView.IRemoveCallBack iRemoveCallBack;
    /**
     * Reaches only the slots that exist now, so call it after setSize. Slots built by a later
     * setSize do not get it.
     */
    public void setOnRemoveCallBack(FavoriteAppView.IRemoveCallBack iRemoveCallBack) {

        this.iRemoveCallBack = iRemoveCallBack;
        for (FavoriteAppView favoriteAppView : favoriteAppViewList) {
            favoriteAppView.setOnRemoveCallBack(this.iRemoveCallBack);
        }
    }

    /**
     * Reads no attributes, so the row has no slots until setSize is called.
     */
    public FavoriteAppViewGroup(Context context) {
        super(context);
    }

    public FavoriteAppViewGroup(Context context, AttributeSet attrs) {

        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    public FavoriteAppViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
    }

    public FavoriteAppViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributeSet(context, attrs);
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FavoriteAppViewGroup);
        if (a != null) {
            // A missing favoriteCount gives 0, which builds no slots.
            int size = a.getInt(R.styleable.FavoriteAppViewGroup_favoriteCount, 0);
            setSize(size);
            a.recycle();
        }
    }

    /**
     * Picks the first slot that is neither checked nor filled and clicks it through callOnClick,
     * so the group's own listener moves the mark there. With slots [filled, checked empty, empty]
     * the third becomes checked. If no slot qualifies, nothing changes.
     */
    public void nextChecked() {

        for(int i=0;i<favoriteAppViewList.size();i++) {
            if (favoriteAppViewList.get(i).isChecked() == false && favoriteAppViewList.get(i).isEmpty()) {
                favoriteAppViewList.get(i).callOnClick();
                break;
            }
        }
    }

    public int getAddAppSize() {
        int i = 0;
        for(FavoriteAppView view : favoriteAppViewList) {
            if (!view.isEmpty()) {
                i++;
            }
        }
        return i;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        favoriteAppViewList.clear();
        this.size = size;
        removeAllViewsInLayout();
        for(int i=0;i< size;i++) {
            FavoriteAppView view = new FavoriteAppView(getContext());
            // Width 0 with weight 1 splits the row evenly. The 2-pixel right margin separates
            // neighbours.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(0, 0, 2, 0);
            params.gravity = Gravity.CENTER;

            addView(view, params);
            view.setOnClickListener(v -> {
                for(FavoriteAppView favoriteAppView : favoriteAppViewList) {
                   favoriteAppView.setChecked(false);
                }
                view.setChecked(true);
            });
            favoriteAppViewList.add(view);
            if (i == 0){
                view.setChecked(true);
            }
        }
    }

    public List<FavoriteAppView> getFavoriteAppViewList(){
        return favoriteAppViewList;
    }

    /**
     * Returns the first checked slot in order, or null when there are no slots or none is checked.
     */
    public FavoriteAppView getChecked() {
        for (FavoriteAppView view : favoriteAppViewList) {
            if (view.isChecked()) {
                return view;
            }
        }
        return null;
    }
}
