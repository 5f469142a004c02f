/*
 * Binds users who liked an item into rows of avatar, styled name and job, company and a
 * follow-state icon. getView reuses rows through a ViewHolder tag and gives the avatar, the icon
 * and the row root a RelationTypeListener holding the row position. An icon click turns
 * relationType into a follow or unfollow request, which attentionAndQuit runs on a new thread. The
 * handler gets the response code back and, on success, rewrites relationType in the list and calls
 * notifyDataSetChanged to redraw the icon.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.NewHYQAgreeModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.List;

/**
 * 获赞列表的adapter
 * 
 */
public class NewHYQAgreeAdapter extends SimpleBaseAdapter<NewHYQAgreeModel> {

	public NewHYQAgreeAdapter(Context context, List<NewHYQAgreeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明自定义view
		ViewHolder viewHolder;
		// Only a new row is inflated and searched for its child views; a reused row takes its
		// holder from the tag instead.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_hyq_agree, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) getViewByID(convertView, R.id.img_inhyqa);
			viewHolder.stateImageView = (ImageView) getViewByID(convertView, R.id.img_inhyqa_state);
			viewHolder.companyTextView = (TextView) getViewByID(convertView, R.id.tv_inhyqa_company);
			viewHolder.nameJobTextView = (TextView) getViewByID(convertView, R.id.tv_inhyqa_name_job);
			viewHolder.layout=(RelativeLayout) getViewByID(convertView, R.id.rl_new_hyq_agree);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		if (null != list&&list.size()!=0) {
			NewHYQAgreeModel model = list.get(position);
			// 赋值
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMinHeadImage(), viewHolder.imageView);
			viewHolder.imageView.setOnClickListener(new RelationTypeListener(position));
			viewHolder.stateImageView.setOnClickListener(new RelationTypeListener(position));
			Spannable span = CommonUtils.setHYQRemarkNameJob(model.getRemarkName(), context, model.getRealName(), model.getPost());
			viewHolder.nameJobTextView.setText(span);
			viewHolder.companyTextView.setText(model.getCompany());
			if (TextUtils.isEmpty(model.getRelationType())) {// 为空的时候，不显示关注图片
				viewHolder.stateImageView.setVisibility(View.GONE);
			} else {
				// Visibility is reset to VISIBLE because a reused row may have been hidden for an
				// earlier entry. Case 0 hides it again, and a value outside 0 to 4 sets no image,
				// so the view keeps its last drawable.
				viewHolder.stateImageView.setVisibility(View.VISIBLE);
				// Icons: 1 shows new_pass_attention, 2 and 4 show new_add_attention, and 3 shows
				// new_all_attention.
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
			// The row click is attached on every bind, so a recycled row opens its own user.
			viewHolder.layout.setOnClickListener(new RelationTypeListener(position));
		}
		return convertView;
	}

	/**
	 * The no-argument Handler is tied to the looper of the thread that builds the adapter, so
	 * results from worker threads update the list and show toasts on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// arg1 is the response code; only -1, 100, 204 and 210 get a reaction, and any
					// other code is dropped.
					switch (msg.arg1) {
						case -1:
							// 连接失败，请检查网络
							TipUtils.showToast(context, R.string.net_error);
							break;
						case 100:
							// obj holds the position captured when the icon was clicked.
							NewHYQAgreeModel model = list.get((Integer) msg.obj);
							// Unfollow: "3" becomes "2" and anything else becomes "4". For
							// example, clicking a "1" entry sends type 0, and a 100 reply sets it
							// to "4", which is redrawn with new_add_attention.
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
		// Final copies are made for the Runnable, and the current user_id is read before the
		// thread starts.
		final int pos = position;
		final int relationType = type;
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responceJson = ContactsDataManager.attentionAndQuit(uid, attentionUid, relationType + "");
				int responceCode = JsonParse.getResponceCode(responceJson);
				// arg2 echoes the requested type so the handler can pick the follow or unfollow
				// transition.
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
		RelativeLayout layout;
	}

	/**
	 * Keeps the position from bind time and reads the model afresh on each click, so it sees the
	 * relationType last written by the handler.
	 */
	private class RelationTypeListener implements OnClickListener {
		private int position;

		public RelationTypeListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			NewHYQAgreeModel model = list.get(position);
			switch (v.getId()) {
				case R.id.img_inhyqa:
				case R.id.tv_inhyqa_name_job:
				case R.id.rl_new_hyq_agree:
					//去详情页
					Intent intent = new Intent(context, OtherUserInfoActivity.class);
					intent.putExtra("id", model.getAgreeUid());
					intent.putExtra("type", model.getRelationType());
					context.startActivity(intent);
					break;
				case R.id.img_inhyqa_state:// 关注或取消关注
					Log.i("chh", "type is =="+model.getRelationType());
					// States 1 and 3 send an unfollow (0), states 2 and 4 send a follow (1), and
					// any other value sends nothing.
					switch (Integer.parseInt(model.getRelationType())) {
						case 1:
								attentionAndQuit(position, 0, model.getAgreeUid());
								break;
						case 2:
						case 4:
							attentionAndQuit(position, 1, model.getAgreeUid());
							break;
						case 3:
							attentionAndQuit(position, 0, model.getAgreeUid());
							break;
					}
					break;
			}

		}
	}

}
