/*
 * Binds recommended users into the same row layout that NewHYQAgreeAdapter uses: avatar, name and
 * job, company and a follow-state icon. getView fills a cached ViewHolder and gives the avatar,
 * the name text and the icon a RelationTypeListener holding the row position. Avatar or name
 * clicks open the user's profile. An icon click sends a follow or unfollow request on a new thread
 * through attentionAndQuit, and the handler applies the response to relationType in the list
 * before calling notifyDataSetChanged.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NewRecommendsModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 推荐列表的adapter
 * 
 */
public class NewHYQRecommendsAdapter extends SimpleBaseAdapter<NewRecommendsModel> {

	public NewHYQRecommendsAdapter(Context context, List<NewRecommendsModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明自定义view
		ViewHolder viewHolder;
		// A new row is inflated and its views are stored in a ViewHolder tag. This holder keeps no
		// row root, so no whole-row click is wired here.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_hyq_agree, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) getViewByID(convertView, R.id.img_inhyqa);
			viewHolder.stateImageView = (ImageView) getViewByID(convertView, R.id.img_inhyqa_state);
			viewHolder.companyTextView = (TextView) getViewByID(convertView, R.id.tv_inhyqa_company);
			viewHolder.nameJobTextView = (TextView) getViewByID(convertView, R.id.tv_inhyqa_name_job);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		if (null != list&&list.size()!=0) {
			NewRecommendsModel model = list.get(position);
			// 赋值
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getHeadImage(), viewHolder.imageView);
			viewHolder.imageView.setOnClickListener(new RelationTypeListener(position));
			viewHolder.nameJobTextView.setOnClickListener(new RelationTypeListener(position));
			viewHolder.stateImageView.setOnClickListener(new RelationTypeListener(position));
			// The styled name is built from the real name and post only.
			Spannable span = CommonUtils.setHYQNameJob(context, model.getRealName(), model.getPost());
			viewHolder.nameJobTextView.setText(span);
			viewHolder.companyTextView.setText(model.getCompany());
			if (TextUtils.isEmpty(model.getRelationType())) {// 为空的时候，不显示关注图片
				viewHolder.stateImageView.setVisibility(View.GONE);
			} else {
				// Visibility is restored first because the view may come from a row that case 0
				// hid. Unknown values set no image and keep the reused drawable, and states 2 and
				// 4 share the add icon.
				viewHolder.stateImageView.setVisibility(View.VISIBLE);
				switch (Integer.parseInt(model.getRelationType())) {
					case 0:// 不显示关注图片
						viewHolder.stateImageView.setVisibility(View.GONE);
						break;
					case 1:
						viewHolder.stateImageView.setImageResource(R.drawable.new_pass_attention);
						viewHolder.stateImageView.setOnClickListener(new RelationTypeListener(position));
						
						break;
					case 2:
						viewHolder.stateImageView.setImageResource(R.drawable.new_add_attention);
						viewHolder.stateImageView.setOnClickListener(new RelationTypeListener(position));
						break;
					case 3:
						viewHolder.stateImageView.setImageResource(R.drawable.new_all_attention);
						viewHolder.stateImageView.setOnClickListener(new RelationTypeListener(position));
						break;
					case 4:
						viewHolder.stateImageView.setImageResource(R.drawable.new_add_attention);
						viewHolder.stateImageView.setOnClickListener(new RelationTypeListener(position));
						break;
				}
			}
		}
		return convertView;
	}

	/**
	 * Runs on the looper of the thread that constructs the adapter, which lets worker results
	 * change the list and show toasts there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Codes: -1 shows net_error, 100 is success, 204 shows no_login and 210 shows
					// no_exist; any other code gives no feedback.
					switch (msg.arg1) {
						case -1:
							// 连接失败，请检查网络
							TipUtils.showToast(context, R.string.net_error);
							break;
						case 100:
							// The position comes from msg.obj and was fixed at click time.
							NewRecommendsModel model = list.get((Integer) msg.obj);
							// Unfollow maps "3" to "2" and anything else to "4"; follow maps "2"
							// to "3" and anything else to "1". So following a "2" entry makes it
							// "3" with new_all_attention, and unfollowing returns it to "2".
							if (msg.arg2 == 0) {// 取消关注
								TipUtils.showToast(context, R.string.quit_attention);
								if (model.getRelationType().equals("3")) {
									model.setRelationType("2");
								} else {
									model.setRelationType("4");
								}
								notifyDataSetChanged();
							} else if (msg.arg2 == 1) {// 关注
								TipUtils.showToast(context, R.string.pass_attention);
								if (model.getRelationType().equals("2")) {
									model.setRelationType("3");
								} else {
									model.setRelationType("1");
								}
								notifyDataSetChanged();
							}
							break;
						case 204:
							// 用户未登录，请先登录
							TipUtils.showToast(context, R.string.no_login);
							break;
						case 210:
							TipUtils.showToast(context, R.string.no_exist);
							break;
					}
					break;
			}
		}
	};

	/**
	 * 关注或取消关注
	 */
	private void attentionAndQuit(int position, int type, final String attentionUid) {
		// These values are captured as finals, and user_id is read on the calling thread.
		final int pos = position;
		final int relationType = type;
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request and the JSON parse run on the worker thread; the type goes out as
				// "0" or "1".
				String responceJson = ContactsDataManager.attentionAndQuit(uid, attentionUid, relationType + "");
				int responceCode = JsonParse.getResponceCode(responceJson);
				// arg2 carries the requested type and obj the boxed position, which is all the
				// handler needs.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = responceCode;
				msg.arg2 = relationType;
				msg.obj = pos;
				handler.sendMessage(msg);
			}
		}).start();

	}

	private class ViewHolder {
		ImageView imageView, stateImageView;
		TextView nameJobTextView;
		TextView companyTextView;
	}

	/**
	 * Bound to one position; the model is re-read on each click so the current relationType is
	 * used.
	 */
	private class RelationTypeListener implements OnClickListener {
		private int position;

		public RelationTypeListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			NewRecommendsModel model = list.get(position);
			switch (v.getId()) {
				case R.id.img_inhyqa:
				case R.id.tv_inhyqa_name_job:
					//去详情页
					Intent intent = new Intent(context, OtherUserInfoActivity.class);
					intent.putExtra("id", model.getUid());
					intent.putExtra("type", model.getRelationType());
					context.startActivity(intent);
					break;
				case R.id.img_inhyqa_state:// 关注或取消关注
					Log.i("chh", "type is =="+model.getRelationType());
					// State 1 or 3 sends an unfollow, state 2 or 4 sends a follow, and any other
					// value sends nothing.
					switch (Integer.parseInt(model.getRelationType())) {
						case 1:
							attentionAndQuit(position, 0, model.getUid());
							break;
						case 2:
						case 4:
							attentionAndQuit(position, 1, model.getUid());
							break;
						case 3:
							attentionAndQuit(position, 0, model.getUid());
							break;
					}
					break;
			}

		}
	}

}
