/*
 * Loads a network image into an ImageView with Glide and rounds its corners when cornerRadius is
 * positive.
 */
package com.valsatia.aggrateapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valsatia.aggrateapp.R;

public class ImageViewUtil {

    /*
   * 获取网络图片
   * */
    public static void fetchImage(Context context, String url, int cornerRadius, ImageView imageView) {
        try {
            // A zero or negative radius skips the transform. Both branches keep the memory cache
            // and store only the transformed result on disk.
            if (cornerRadius <= 0) {
                Glide.with(context).load(url)
                        .skipMemoryCache(false) // 不忽略内存中的缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 只缓存转换后的图片
                        .into(imageView);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
                Glide.with(context)
                        .load(url)
                        .skipMemoryCache(false) // 不忽略内存中的缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 只缓存转换后的图片
                        .apply(options).into(imageView);
            }
        } catch (Exception e) {
            // Only exceptions thrown while the request is being set up reach here, and the view
            // then shows the launcher background drawable.
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_launcher_background);
        }
    }
}
