/*
 * Shows recommended users with a photo, a name-and-post line, the company and a follow-state icon,
 * and lets the user follow or unfollow from the list. A tap on the icon starts a worker thread
 * that calls ContactsDataManager.attentionAndQuit. The worker then passes the response code, the
 * requested action and the row position to a Handler, which shows a toast, rewrites that row's
 * relation type and refreshes the list. The relation type string is the shared state: getView
 * reads it to pick the icon, the listener reads it to choose the request, and the handler writes
 * it after success.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHTextUtils;

import java.util.List;

/**
 * 描    述：推荐医信列表
 */
public class RecommendListAdapter extends SimpleBaseAdapter<YiFriendListModel> {

	public RecommendListAdapter(Context context, List<YiFriendListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recommend_list,
					null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_user_photo);
			holder.nameJobTextView = getViewByID(convertView, R.id.tv_name_job);
			holder.companyTextView = getViewByID(convertView, R.id.tv_company);
			holder.attentionTypeImageView = getViewByID(convertView, R.id.iv_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YiFriendListModel model = list.get(position);
		// The head image field is preferred. Only when it is null or empty does the loader fall
		// back to the head image URL field.
		if(!TextUtils.isEmpty(model.getHeadImage())){
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image, model.getHeadImage(), holder.imageView,true);
		}else{
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image, model.getHeadImageUrl(), holder.imageView,true);
		}
		Log.i("chh", "image ==" + model.getHeadImage());
		// An empty name or post is replaced in the model itself, so the placeholder stays in the
		// list item and is also what the span length below measures.
		if (TextUtils.isEmpty(model.getRealName())) {
			model.setRealName(context.getString(R.string.anonymous));
		}
		if (TextUtils.isEmpty(model.getPost())) {
			model.setPost(context.getString(R.string.no_setting));
		}
		String name_job_str = String.format(
				context.getString(R.string.name_job_format),
				model.getRealName(), model.getPost());
		// The size and color span covers characters 0 to the name's length. For example, a
		// 3-character name styles the first 3 characters of the formatted line at 16sp in
		// common_blue.
		WJHTextUtils.setTextSizeAndColor(holder.nameJobTextView, name_job_str,
				DensityUtils.sp2px(context, 16),
				context.getResources().getColor(R.color.common_blue), 0, model
						.getRealName().length());
		holder.companyTextView.setText(model.getCompany());
		
		//关注类型
		String type = model.getRelationType();
		Log.i("chh", "type ==" + type);
		// Visibility is reset first because a recycled row may still be hidden from an earlier
		// type 0 row. The type string must parse as an integer.
		holder.attentionTypeImageView.setVisibility(View.VISIBLE);
		if(type != null){
			// Type 0 hides the icon. Type 1 uses new_pass_attention, 2 and 4 use
			// new_add_attention, and 3 uses new_all_attention. Each of types 1 to 4 gets a
			// listener bound to this position.
			switch (Integer.parseInt(type)) {
			case 0:
				holder.attentionTypeImageView.setVisibility(View.GONE);
				break;
			case 1:
				holder.attentionTypeImageView.setBackgroundResource(R.drawable.new_pass_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 2:
				holder.attentionTypeImageView.setBackgroundResource(R.drawable.new_add_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 3:
				holder.attentionTypeImageView.setBackgroundResource(R.drawable.new_all_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			case 4:
				holder.attentionTypeImageView.setBackgroundResource(R.drawable.new_add_attention);
				holder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position));
				break;
			}
		}
		
		// The photo shares the listener class with the icon, and onClick tells the two apart by
		// view id.
		holder.imageView.setOnClickListener(new RelationTypeListener(position));
		
		return convertView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// 取消关注成功,加关注成功
				switch (msg.arg1) {
				// Code 100 is treated as success. arg2 holds the requested action (0 unfollow, 1
				// follow), and obj holds the row position boxed as an Integer.
				case 100:
					YiFriendListModel model = list.get((Integer)msg.obj);
					//取消关注
					if(msg.arg2 == 0){
						TipUtils.showToast(context, R.string.quit_attention);
						if(model.getRelationType().equals("3")){
							model.setRelationType("2");
						}else{
							model.setRelationType("4");
						}
						notifyDataSetChanged();
					}
					//添加关注
					else if(msg.arg2 == 1){
						TipUtils.showToast(context, R.string.pass_attention);
						if(model.getRelationType().equals("2")){
							model.setRelationType("3");
						}else{
							model.setRelationType("1");
						}
						notifyDataSetChanged();
					}
					break;
				// Codes 204, 210 and -1 only show a toast and leave the model unchanged. Any other
				// code does nothing.
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case 210:
					TipUtils.showToast(context, R.string.no_exist);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the current user id on the calling thread, runs the request on a new thread, and
	 * reports back only through the handler. type is "0" or "1" and is parsed into arg2.
	 */
	private void attentionAndQuit(final int position, final String type,
			final String attentionUid) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.attentionAndQuit(uid,
						attentionUid, type);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "result ===" + result);
				// obtainMessage binds the message to this handler, so sendMessage delivers the
				// result to handleMessage above.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = Integer.parseInt(type);
				msg.obj = position;
				handler.sendMessage(msg);
			}
		}).start();

	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameJobTextView;
		TextView companyTextView;
		ImageView attentionTypeImageView;
	}

	//关注类型
	private class RelationTypeListener implements View.OnClickListener{
		private int position;
		
		public RelationTypeListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			YiFriendListModel model = list.get(position);
			switch (v.getId()) {
			case R.id.iv_user_photo:
				// Opens the profile with the user's uid and the row's current relation type as
				// extras.
				Intent intent = new Intent(context,OtherUserInfoActivity.class);
				String yixinUid = model.getUid();
				intent.putExtra("id", yixinUid);
				intent.putExtra("type", model.getRelationType());
				context.startActivity(intent);
				break;
			case R.id.iv_attention:
				Log.i("chh", "type ==" + model.getRelationType());
				// Types 1 and 3 send "0" to unfollow, and 2 and 4 send "1" to follow. Type 0 and
				// any other value send nothing. The type must parse as an integer.
				switch (Integer.parseInt(model.getRelationType())) {
				case 1:
					attentionAndQuit(position,"0",model.getUid());
					break;
				case 2:
				case 4:
					attentionAndQuit(position,"1",model.getUid());
					break;
				case 3:
					attentionAndQuit(position,"0",model.getUid());
					break;
				default:
					break;
				}
				break;
			}
			
		}
		
	}
}
