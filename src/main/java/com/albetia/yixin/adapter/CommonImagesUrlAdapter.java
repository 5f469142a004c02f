/*
 * Shows image URLs as square thumbnails three across, loading each item's max-size URL through the
 * shared image cache.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.ImagesUrlModel;

import java.util.List;

/**
 * 加载一张图片
 */
public class CommonImagesUrlAdapter extends SimpleBaseAdapter<ImagesUrlModel> {

    public CommonImagesUrlAdapter(Context context, List<ImagesUrlModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {

            convertView = View.inflate(context, R.layout.item_common_img, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) getViewByID(convertView, R.id.img_csia_common);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The width is the screen minus 16dp, split in three. At 1080px and density 3 that is
        // (1080 − 48) / 3 = 344px per side. AbsListView.LayoutParams is used because the list or
        // grid itself is the parent of these views.
        int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 16)) / 3;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
        holder.imageView.setLayoutParams(params);

        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
                list.get(position).getMaxImageUrl(), holder.imageView);

        Log.i("imgdev", "image :" + list.get(position).getMaxImageUrl());
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
