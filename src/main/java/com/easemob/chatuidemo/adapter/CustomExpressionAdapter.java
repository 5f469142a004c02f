/*
 * Supplies grid cells for a list of custom emotions; each cell shows the emotion's small icon,
 * loaded through HHImageUtils, above its name, with cell and icon sizes derived from the screen
 * width.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.EmotionItemModel;

import java.util.List;

public class CustomExpressionAdapter extends BaseAdapter {

	private List<EmotionItemModel> list;
	private Context context;
	private int height = 0;
	private int width = 0;

	public CustomExpressionAdapter(Context context, List<EmotionItemModel> subList) {
		this.list = subList;
		this.context = context;
		// On a 1080 px wide screen: height is 1080/7 = 154, times 3 = 462, halved = 231; width is
		// 1080/5 = 216.
		height = ScreenUtils.getScreenWidth(context) / 7 * 3 / 2;
		width = ScreenUtils.getScreenWidth(context) / 5;
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so no position is ever requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is ignored; every call inflates a fresh cell.
		convertView = View.inflate(context, R.layout.item_custom_emotion, null);
		AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(width, height);
		convertView.setLayoutParams(itemParams);
		// The icon is a square about three fifths of the cell width: 216/5 = 43, times 3 = 129 px.
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width / 5 * 3, width / 5 * 3);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_custom_emotion);
		img.setLayoutParams(imgParams);
		TextView name = (TextView) convertView.findViewById(R.id.tv_custom_emotion_name);
		EmotionItemModel modelInfo = list.get(position);
		// 如果图片没有加载出来，则使用默认图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, modelInfo.getSmallIconFileName(), img);
		name.setText(modelInfo.getEmotionName());
		return convertView;
	}

}
