/*
 * List adapter for shop entries with a favourite toggle. Each row shows image, name, type icon,
 * distance and description, plus a collect icon that reflects the model's isFavority flag, where
 * "1" means collected. Tapping the icon starts a background request to collect or discollect the
 * article. The worker thread posts the response code to a Handler on the UI thread. The Handler
 * dismisses the progress dialog and shows a toast. On code 100 it also flips the flag in the model
 * and calls notifyDataSetChanged so the icon is redrawn.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NeiYiShopModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.wheelview.DensityUtil;

import java.util.List;

public class NeiYiShopAdapter extends SimpleBaseAdapter<NeiYiShopModel> {

	public NeiYiShopAdapter(Context context, List<NeiYiShopModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.include_nei_yi_shop, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView = (ImageView) getViewByID(convertView, R.id.img_inys);
			viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_inys_name);
			viewHolder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_inys_content);
			viewHolder.distanceTextView = (TextView) getViewByID(convertView, R.id.tv_inys_distance);
			viewHolder.logoTextView = (TextView) getViewByID(convertView, R.id.tv_inys_logo);
			viewHolder.collectImageView = (ImageView) getViewByID(convertView, R.id.img_inys_collect);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		imageUtils.loadImage(R.drawable.default_image, list.get(position).getMinFirstImageUrl(),viewHolder.imageView);
		viewHolder.nameTextView.setText(list.get(position).getOrgName());
		int logo = CommonUtils.getShowTypeId(context, list.get(position).getSubjectType());
		// The type icon goes in the right slot here; 0 leaves the other slots empty.
		viewHolder.logoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);	
		// 15 dp is converted to pixels so the gap between the name text and its compound drawable
		// scales with screen density.
		viewHolder.nameTextView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 15));
		viewHolder.distanceTextView.setText(list.get(position).getDistance());
		viewHolder.contentTextView.setText(list.get(position).getDescription());
		// Any value other than "1", including null, shows the not-collected icon, since "1".equals
		// tolerates a null argument.
		int isCollect = "1".equals(list.get(position).getIsFavority()) ? R.drawable.new_nyq_collect
				: R.drawable.new_nyq_discollect;
		viewHolder.collectImageView.setVisibility(View.VISIBLE);
		viewHolder.collectImageView.setImageResource(isCollect);
		// A new listener per bind, capturing the position currently shown in this row.
		viewHolder.collectImageView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}
	
	/**
	 * 装载控件
	 */
	private class ViewHolder{
		ImageView imageView;
		TextView nameTextView,contentTextView,distanceTextView,logoTextView;
		ImageView collectImageView;
	}
	
	/**
	 * 图片点击事件
	 */
	private class MyClickListener implements View.OnClickListener {
		/**
		 * Values for Message.what that tell the handler which request finished.
		 */
		private static final int COLLECT_ARTICLE = 5;
		private static final int DISCOLLECT_ARTICLE = 6;
		/**
		 * Guard flags that ignore repeated taps on this listener while its request is running; the
		 * handler clears them when the reply arrives.
		 */
		private boolean flagIsCollect = false;
		private boolean flagIsDiscollect = false;
		private int posi;
		public MyClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_inys_collect:
				// The choice uses the model's flag as it is at click time.
				if ("1".equals(list.get(posi).getIsFavority())) {//已收藏
					discollectArticle();
				}else {//未收藏
					collectArticle();	
				}				
				break;
			}
		}

		/**
		 * 收藏
		 */
		private void collectArticle() {
			if (!flagIsCollect) {
				flagIsCollect = true;
				// The user id and article id are read on the calling thread and captured as finals
				// for the worker thread.
				final String uid = UserInfoUtils.getUserInfo(context, "user_id");
				final String objectId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.collecting);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The network call runs off the UI thread, and its JSON reply is reduced
						// to a single response code.
						String json = DataManager.collectHYQAndYYQArticle(uid, "3", objectId);
						int code = JsonParse.getResponceCode(json);
						// obtainMessage takes a pooled Message already targeted at this handler;
						// arg1 carries the code and what carries the request kind.
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = COLLECT_ARTICLE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
		
		/**
		 * 取消收藏
		 */
		private void discollectArticle() {
			if (!flagIsDiscollect) {
				flagIsDiscollect = true;
				final String uid = UserInfoUtils.getUserInfo(context, "user_id");
				final String objectId = list.get(posi).getArticleId();
				TipUtils.showProgressDialog(context, R.string.discollecting);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String json = DataManager.discollectHYQAndYYQArticle(uid, "3", objectId);
						int code = JsonParse.getResponceCode(json);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = DISCOLLECT_ARTICLE;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
		
		
		
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is dismissed for every reply, before any branching.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case COLLECT_ARTICLE:
					// Clearing the flag before checking the code lets the user retry whatever the
					// outcome.
					flagIsCollect = false;
					switch (msg.arg1) {
					// -1 is shown as a network error, 100 as success, and any other code as
					// failure.
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.collect_su);
						// Example: on 100 the item becomes "1", notifyDataSetChanged rebinds the
						// rows, and getView now picks the collected icon.
						list.get(posi).setIsFavority("1");
						NeiYiShopAdapter.this.notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.collect_fa);
						break;
					}
					break;
				case DISCOLLECT_ARTICLE:
					flagIsDiscollect = false;
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.discollect_su);
						// Mirrors the collect case: on success the flag is set to "0" and the
						// not-collected icon is drawn on rebind.
						list.get(posi).setIsFavority("0");
						NeiYiShopAdapter.this.notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.discollect_fa);
						break;
					}
					break;
				
				}
			};
		};
	}

}
