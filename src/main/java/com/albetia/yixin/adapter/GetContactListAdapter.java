/*
 * Binds contact rows for an indexed list, showing registered contacts with name, job, company,
 * avatar and a relation icon, and unregistered ones with only their name and an invite icon. Taps
 * on a row's icon or avatar go through RelationTypeListener, which either opens another screen or
 * starts a background request via attentionAndQuit or invitFriend. Those worker threads post the
 * server's response code to handler, which runs on the thread that created the adapter, updates
 * the row's relation type or icon and shows a toast. The models in list are shared state: getView
 * and the handler both write to them, and notifyDataSetChanged redraws the rows.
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

import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.GetContactListModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHTextUtils;

import java.util.List;

public class GetContactListAdapter extends IndexAdapter {

	/**
	 * Dispatches on msg.what. INVITE replies carry the tapped ImageView in obj. Follow and
	 * unfollow replies (what 0) carry the row position in obj and the requested type in arg2. In
	 * both, arg1 is the code parsed from the server reply, and a code with no case shows no toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INVITE:// 邀请未注册用户的结果
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.invit_su);
					ImageView typeImageView = (ImageView) msg.obj;
					typeImageView.setImageResource(R.drawable.new_alread_invit);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case 224:
					TipUtils.showToast(context, R.string.user_alread_invit);
					break;
				}
				break;
			// The progress dialog opened by attentionAndQuit is dismissed for every reply code,
			// before the code is checked.
			case 0:
				TipUtils.dismissProgressDialog();
				switch (msg.arg1) {
				case 100:
					GetContactListModel model = (GetContactListModel) list.get((Integer) msg.obj);
					// arg2 0 means an unfollow was sent: relation 3 drops to 2 and anything else
					// becomes 4. arg2 1 means a follow was sent: 2 rises to 3 and anything else
					// becomes 1. Example: tapping a row of type 2 sends "1", a 100 reply turns it
					// into 3, and getView then draws it with the phone icon.
					if (msg.arg2 == 0) {
						TipUtils.showToast(context, R.string.quit_attention);
						if (model.getRelationType().equals("3")) {
							model.setRelationType("2");
						} else {
							model.setRelationType("4");
						}
						GetContactListAdapter.this.notifyDataSetChanged();
					} else if (msg.arg2 == 1) {
						TipUtils.showToast(context, R.string.pass_attention);
						if (model.getRelationType().equals("2")) {
							model.setRelationType("3");
						} else {
							model.setRelationType("1");
						}
						GetContactListAdapter.this.notifyDataSetChanged();
					}
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				case 210:
					TipUtils.showToast(context, R.string.no_exist);
					break;
				}
				break;
			}
		};
	};

	/**
	 * Must differ from 0, the what used for follow replies. Being a compile-time constant is what
	 * lets it serve as a case label in the handler.
	 */
	private final int INVITE = 1;

	public GetContactListAdapter(Context context, List<Indexable> list) {
		super(context, list);
	}

	/**
	 * @param posi
	 * @return 拼音标题的可见性
	 */
	private int showPinYin(int posi) {
		// Returns View.VISIBLE (0) or View.GONE (8), so a letter header shows only on the first
		// row of each run of equal pinyin. For pinyin A, A, B the rows get 0, 8, 0, and row 0
		// always shows its header.
		int i = 0;
		// 与上一项拼音相同时隐藏拼音标题
		if (posi != 0) {
			GetContactListModel currentModel = (GetContactListModel) list.get(posi);// 当前view
			GetContactListModel lastModel = (GetContactListModel) list.get(posi - 1);// 上面view
			if (currentModel.getPinyin().equals(lastModel.getPinyin())) {
				i = 8;
			}
		}
		return i;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled, so every visibility, image and listener is set again below rather
		// than kept from the row the view showed before.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_yi_friend_list, null);
			viewHolder = new ViewHolder();

			viewHolder.pinyinTextView = getViewByID(convertView, R.id.tv_pinyin);
			viewHolder.imageView = getViewByID(convertView, R.id.iv_user_photo);
			viewHolder.nameJobTextView = getViewByID(convertView, R.id.tv_name_job);
			viewHolder.companyTextView = getViewByID(convertView, R.id.tv_company);
			viewHolder.attentionTypeImageView = getViewByID(convertView,
					R.id.iv_attention);
			viewHolder.phoneTextView = getViewByID(convertView, R.id.tv_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.pinyinTextView.setVisibility(showPinYin(position));
		viewHolder.phoneTextView.setVisibility(View.VISIBLE);
		viewHolder.imageView.setVisibility(View.VISIBLE);
		viewHolder.nameJobTextView.setVisibility(View.VISIBLE);
		viewHolder.companyTextView.setVisibility(View.VISIBLE);

		GetContactListModel model = (GetContactListModel) list.get(position);
		Log.i("chh", "model ==" + model );
		viewHolder.pinyinTextView.setText(model.getPinyin());// 拼音
		// The phone view gets the name as stored, before the fallback below replaces an empty one;
		// registered rows hide this view anyway.
		viewHolder.phoneTextView.setText(model.getRealName());
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_image, model.getHeadImage(), viewHolder.imageView, true);

		// The fallbacks are written back into the model, so the substituted text persists for
		// later binds and for anything else reading the list.
		if (TextUtils.isEmpty(model.getRealName())) {// 姓名
			model.setRealName(context.getString(R.string.anonymous));
		}
		if (TextUtils.isEmpty(model.getPost())) {// 职位
			model.setPost(context.getString(R.string.no_setting));
		}
		if (TextUtils.isEmpty(model.getCompany())) {// 公司
			model.setCompany(context.getString(R.string.no_setting));
		}
		viewHolder.companyTextView.setText(model.getCompany());
		String name_job_str = String.format(context.getString(R.string.name_job_format), model.getRealName(), model.getPost());
        // Enlarges and colours the first realName.length() characters, which covers the name only
        // if name_job_format puts the name first.
        WJHTextUtils.setTextSizeAndColor(viewHolder.nameJobTextView, name_job_str, DensityUtils.sp2px(context, 16f), context.getResources().getColor(R.color.common_blue), 0, model.getRealName().length());
		viewHolder.attentionTypeImageView.setVisibility(View.VISIBLE);

		String type = model.getRelationType();
		final String mobile = model.getMobile();
		Log.i("chh", "type ==" + type);
		// An empty relation type marks a contact without an account, whose row shows only the name
		// and an invite icon. Type 0 hides the icon and sets no listener on it.
		if (!TextUtils.isEmpty(type)) {// 已注册用户
			viewHolder.pinyinTextView.setVisibility(showPinYin(position));
			viewHolder.phoneTextView.setVisibility(View.GONE);
			switch (Integer.parseInt(type)) {
			case 0:// 互相未关注
				viewHolder.attentionTypeImageView.setVisibility(View.GONE);
				break;
			case 1:// 通过验证
				viewHolder.attentionTypeImageView.setImageResource(R.drawable.new_pass_attention);
				viewHolder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position, mobile));
				break;
			case 2:// 单向关注
				viewHolder.attentionTypeImageView.setImageResource(R.drawable.new_add_attention);
				viewHolder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position, mobile));
				break;
			case 3:// 俩向关注
				viewHolder.attentionTypeImageView.setImageResource(R.drawable.new_phone);
				viewHolder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position, mobile));
				break;
			case 4:// 取消关注
				viewHolder.attentionTypeImageView.setImageResource(R.drawable.new_add_attention);
				viewHolder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position, mobile));
				break;
			}
			// The avatar shares the listener class; onClick tells the two views apart by id.
			viewHolder.imageView.setOnClickListener(new RelationTypeListener(position, mobile));
		} else {// 未注册，邀请
			viewHolder.phoneTextView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.nameJobTextView.setVisibility(View.GONE);
			viewHolder.companyTextView.setVisibility(View.GONE);
			viewHolder.attentionTypeImageView.setImageResource(R.drawable.new_invit);
			viewHolder.attentionTypeImageView.setOnClickListener(new RelationTypeListener(position, mobile));
		}

		return convertView;
	}

	/**
	 * 直接邀请道陌生人
	 * 
	 * @param mobile
	 */
	final private void invitFriend(final int position, final String mobile, final ImageView imageView) {
		// Reads the user id on the calling thread, runs the network call on a new thread and hands
		// the result back through handler, since views may only be changed on the UI thread.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.mobileInvitFriend(uid, mobile);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "invit result===" + result);
				Message msg = handler.obtainMessage();
				msg.what = INVITE;
				msg.arg1 = code;
				msg.arg2 = position;
				// 向主线程UI传递参数
				msg.obj = imageView;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 关注服务器或取消关注服务器
	 * 
	 * @param type
	 *            : 取消关注/关注
	 */
	final private void attentionAndQuit(final int position, final String type,
			final String attentionUid) {
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		// "0" asks the server to unfollow and any other value to follow. The same string is parsed
		// into arg2 so the handler knows which change to apply.
		if (type.equals("0")) {// 取消关注
			TipUtils.showProgressDialog(context, R.string.quiting_attention);
		} else {
			TipUtils.showProgressDialog(context, R.string.adding_attention);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ContactsDataManager.attentionAndQuit(uid,
						attentionUid, type);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = Integer.parseInt(type);
				// The position is boxed into obj and unboxed by the handler to find the model, so
				// the list must keep its order while the request runs.
				msg.obj = position;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 关系判定监听
	 */
	private class RelationTypeListener implements View.OnClickListener {

		/**
		 * Captures the row index and mobile at bind time. The model is read again from list on
		 * each click, so it reflects relation changes the handler made since then.
		 */
		private int position;
		private String mobile;

		public RelationTypeListener(int position, String mobile) {
			super();
			this.position = position;
			this.mobile = mobile;
		}

		@Override
		public void onClick(View v) {
			GetContactListModel model = (GetContactListModel) list.get(position);
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_user_photo:// 点击进入个人界面
				intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("id", model.getUid());
				intent.putExtra("type", model.getRelationType());
				context.startActivity(intent);
				break;
			case R.id.iv_attention:
				if (!TextUtils.isEmpty(model.getRelationType())) {
					// Maps the current relation to an action: 1 sends an unfollow, 2 and 4 send a
					// follow, and 3 opens a voice call with the contact's uid as username. Type 0
					// has no case.
					switch (Integer.parseInt(model.getRelationType())) {
					case 1:// 通过了验证
						attentionAndQuit(position, "0", model.getUid());
						break;
					case 2:// 单向关注
					case 4:// 取过消关注
						attentionAndQuit(position, "1", model.getUid());
						break;
					case 3:// 互相关注
						intent = new Intent(context, VoiceCallActivity.class);
						intent.putExtra("username", model.getUid());
						context.startActivity(intent);
						break;
					}
				} else {
					// 未注册直接邀请
					ImageView typeImageView = (ImageView) v.findViewById(R.id.iv_attention);
					// v is the attention icon itself, and findViewById returns the view when its
					// own id matches, so the invite reply swaps this same icon.
					invitFriend(position, mobile, typeImageView);
				}
				break;
			}
		}
	}

	/**
	 * 缓存列表中的item组件
	 */
	private class ViewHolder {
		TextView pinyinTextView, nameJobTextView, companyTextView,
				phoneTextView;
		ImageView imageView, attentionTypeImageView;
	}

}
