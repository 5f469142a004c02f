/*
 * Lists all friends as selectable rows (avatar, name with job title, company and a checkbox) and
 * reports each selection change to the hosting ATAllFriendsListActivity. Each row's checked state
 * comes from the model's isChooseIgnore flag. The click listener flips that flag between "0" and
 * "1", calls the activity's setHorListViewValues and then redraws. The adapter must therefore be
 * built with that activity as its context. The same model objects that the list holds are the ones
 * handed to the activity.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.view.RoundImageView;
import com.albetia.yixin.ATAllFriendsListActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.WJHTextUtils;

import java.util.List;

/**
 * 全部好友
 */
public class ATAllFrinendsAdapter extends SimpleBaseAdapter<YiFriendListModel> {

    public ATAllFrinendsAdapter(Context context, List<YiFriendListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {

            convertView = View.inflate(context, R.layout.item_at_all_friends,
                    null);
            holder = new ViewHolder();
            holder.isChooseBox = (CheckBox) getViewByID(convertView,
                    R.id.cb_iaaf);
            holder.imageView = (RoundImageView) getViewByID(convertView,
                    R.id.img_iaaf);
            holder.nameJobTextView = (TextView) getViewByID(convertView,
                    R.id.tv_iaaf_name_job);
            holder.companyTextView = (TextView) getViewByID(convertView,
                    R.id.tv_iaaf_company);
            holder.atAllFriendsLayout = (RelativeLayout) getViewByID(convertView, R.id.ll_aaf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        YiFriendListModel model = list.get(position);

        // Blank names and posts are replaced in the model itself, not just on screen, so the
        // placeholder text stays in the list's objects and is what the activity receives on a
        // click.
        if (TextUtils.isEmpty(model.getRealName())) {
            model.setRealName(context.getString(R.string.anonymous));
        }
        if (TextUtils.isEmpty(model.getPost())) {
            model.setPost(context.getString(R.string.no_setting));
        }
        // The format string receives the name and then the post. The styling call below passes
        // 16sp converted to pixels, the blue colour, and the range 0 to the real name's length.
        String name_job_str = String.format(
                context.getString(R.string.name_job_format),
                model.getRealName(), model.getPost());
        WJHTextUtils.setTextSizeAndColor(holder.nameJobTextView,
                name_job_str, DensityUtils.sp2px(context, 16),
                context.getResources().getColor(R.color.common_blue), 0,
                model.getRealName().length());
        holder.companyTextView.setText(model.getCompany());

        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getHeadImageUrl(),
                holder.imageView);

        // A null flag would throw here. Any value other than "0" shows the box checked.
        if (model.getIsChooseIgnore().equals("0")) {
            holder.isChooseBox.setChecked(false);
        } else {
            holder.isChooseBox.setChecked(true);
        }

        // A fresh listener on each bind captures the current position, so a recycled row never
        // acts on the item it showed before. The checkbox and the whole row run the same toggle.
        holder.isChooseBox.setOnClickListener(new CBOnClickListener(position));
        holder.atAllFriendsLayout.setOnClickListener(new CBOnClickListener(position));

        return convertView;
    }

    /**
     * Toggles one item's selection. Only "0" and "1" are handled; any other flag value makes the
     * click do nothing.
     */
    private class CBOnClickListener implements View.OnClickListener {
        int posi;

        public CBOnClickListener(int posi) {
            super();
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            YiFriendListModel model = list.get(posi);
            if (model.getIsChooseIgnore().equals("0")) {
                // The flag is set before the activity is told, so the model it receives already
                // carries the new state. The cast requires the context to be an
                // ATAllFriendsListActivity: 1 reports a selection and 0 a removal.
                model.setIsChooseIgnore("1");
                ((ATAllFriendsListActivity) context).setHorListViewValues(
                        model, 1);
                // Redrawing rebinds every checkbox from the model flags, which also overrides the
                // state the CheckBox toggled to on its own when tapped.
                notifyDataSetChanged();
            } else if (model.getIsChooseIgnore().equals("1")) {
                model.setIsChooseIgnore("0");

                ((ATAllFriendsListActivity) context).setHorListViewValues(
                        model, 0);
                notifyDataSetChanged();
            }
        }

    }

    private class ViewHolder {

        RoundImageView imageView;
        CheckBox isChooseBox;
        TextView nameJobTextView, companyTextView;
        RelativeLayout atAllFriendsLayout;
    }
}
