/*
 * Builds one cell per HHShareItemInfo for a share window, each a TextView showing the item's label
 * text with its icon drawn above it.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.model.HHShareItemInfo;

import java.util.List;

public class HHShareExAdapter extends SimpleBaseAdapter<HHShareItemInfo> {

    public HHShareExAdapter(Context context, List<HHShareItemInfo> list) {
        super(context, list);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HHShareItemInfo model = list.get(position);
        // A new view is inflated on every call and convertView is ignored, so the ViewHolder lint
        // check is suppressed above.
        View view = View.inflate(context,R.layout.hh_item_window_share, null);
        // 设置分享类型名字和图标
        TextView typeTextView = HHViewHelper.getViewByID(view, R.id.tv_share_type);
        // The arguments are left, top, right and bottom drawable ids. 0 leaves a side empty, so
        // the icon sits above the text.
        typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, model.getDrawableID(), 0, 0);
        typeTextView.setText(model.getNameID());
        return view;
    }

}
