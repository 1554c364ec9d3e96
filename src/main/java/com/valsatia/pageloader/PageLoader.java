/*
 * LinearLayout built in code, vertical and centred on a white background. It stacks an image of
 * 160 by 160 pixels, a text and a progress bar, in that order. Callers set the text and show or
 * hide the bar; on failure the bar is hidden and the text becomes loading_failed. MainActivityTest
 * reads the text as child 1, so the order of the addView calls matters.
 */
package com.valsatia.pageloader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;

/**
 * Loading cover of a page: an image, a text and a progress bar, or the failed text once loading
 * has failed.
 */
public class PageLoader extends LinearLayout {
    private ImageView imageLoading;
    private TextView textLoading;
    private ProgressBar progressBar;

    public PageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        imageLoading = new ImageView(context);
        // LayoutParams sizes are in pixels, not dp.
        addView(imageLoading, new LayoutParams(160, 160));
        textLoading = new TextView(context);
        addView(textLoading);
        progressBar = new ProgressBar(context);
        // The bar is visible from construction until stopProgress is called.
        addView(progressBar);
    }

    public ImageView getImageLoading() {
        return imageLoading;
    }

    public void setTextLoading(String text) {
        textLoading.setText(text);
    }

    public void startProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void stopProgress() {
        progressBar.setVisibility(GONE);
    }

    public void stopProgressAndFailed() {
        stopProgress();
        // Replaces any text set by setTextLoading; the image is left as it is.
        textLoading.setText(R.string.loading_failed);
    }
}
