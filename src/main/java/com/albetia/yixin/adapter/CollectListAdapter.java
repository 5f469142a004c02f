/*
 * Shows a user's favorited items in a list and acts on taps and long presses on them. getView
 * reads each item's objectType and binds one of three sub-layouts: objectType 1 and 2 use the
 * type1 views, 3 uses the type2 views, and 4 (messages) uses the type3 views. Each bound row gets
 * a new OnSingleClickListener, which opens detail screens, an image browser or a video player,
 * plays voice clips, and offers delete, share, copy or save. Deletes and downloads run on plain
 * threads and post results to the listener's Handler, which shows toasts and updates the shared
 * list or MyCollectActivity.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.easemob.util.DensityUtil;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.MyCollectActivity;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.CollectModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.EmotionUtils;
import com.albetia.yixin.utils.MD5;
import com.albetia.yixin.utils.TurnsUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.ShareHYQPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends SimpleBaseAdapter<CollectModel> {

	/**
	 * Holds the share popup most recently opened from an option dialog; it is replaced each time
	 * the share option is used on an objectType 1 or 2 item.
	 */
	private PopupWindow sharePopupWindow;
	/**
	 * The hosting screen. Share popups are anchored to its window, and onFirstLoadNoData is called
	 * on it when the last remaining item is deleted.
	 */
	private MyCollectActivity activity;
	/**
	 * Handler message codes. DEL_COLLECT carries the server response code in arg1 and the list
	 * position in arg2, SAVE_SU carries the saved file path in obj, and SAVE_FA carries nothing.
	 */
	private final int DEL_COLLECT = 0;
	private final int SAVE_SU = 1;
	private final int SAVE_FA = 2;

	public CollectListAdapter(Context context, List<CollectModel> list,MyCollectActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only when a row is first inflated, then stored as the row's tag for
		// reuse. Each bind below must therefore set visibility on the sub-views explicitly, or
		// they keep whatever the row showed last.
		if (convertView == null) {
			holder = new ViewHolder();
			// Media views are sized to 3/5 of the screen width with a 3:5 height ratio, using
			// integer division. For example, a 1080 px screen gives 648 x 388, since 648 * 3 / 5 =
			// 388.8 is truncated.
			int width = ScreenUtils.getScreenWidth(context) * 3 / 5;
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width * 3 / 5);
			ll.setMargins(DensityUtil.dip2px(context, 5), 0, 0, 0);
			convertView = View.inflate(context, R.layout.item_collect, null);
			holder.layout = getViewByID(convertView, R.id.ll_collect);
			holder.type1Layout = getViewByID(convertView, R.id.ll_collect_type1);
			holder.type1ImageView = getViewByID(convertView, R.id.img_collect_type1);
			holder.type1NameTextView = getViewByID(convertView, R.id.tv_collect_name_type1);
			holder.type1TimeTextView = getViewByID(convertView, R.id.tv_collect_time_type1);
			holder.type1ContentTextView = getViewByID(convertView, R.id.tv_collect_content_type1);
			holder.type1AllTextView = getViewByID(convertView, R.id.tv_collect_all_type1);
			holder.type1ContentImageView = getViewByID(convertView, R.id.img_collect_content_type1);
			holder.type2Layout = getViewByID(convertView, R.id.ll_collect_type2);
			holder.type2NameTextView = getViewByID(convertView, R.id.tv_collect_name_type2);
			holder.type2TimeTextView = getViewByID(convertView, R.id.tv_collect_time_type2);
			holder.type2ImageView = getViewByID(convertView,R.id.img_collect_content_type2);
			holder.type2ContenTextView = getViewByID(convertView, R.id.tv_collect_content_type2);
			holder.type3Layout = getViewByID(convertView,R.id.ll_collect_type3);
			holder.type3NameTextView = getViewByID(convertView,R.id.tv_collect_name_type3);
			holder.type3TimeTextView = getViewByID(convertView,R.id.tv_collect_time_type3);
			holder.type3ImageView = getViewByID(convertView,R.id.img_collect_content_type3);
			holder.type3ContentTextView = getViewByID(convertView,R.id.tv_collect_content_type3);
			holder.frameLayout = getViewByID(convertView, R.id.fl_collect_msg_vedio);
			holder.type3VedioImageView = getViewByID(convertView,R.id.img_collect_vedio_type3);
			holder.typeTextView = getViewByID(convertView, R.id.tv_collect_type);
			holder.type3VoiceImageView = getViewByID(convertView,R.id.img_collect_type3_voice);
			holder.type3VoiceLayout = getViewByID(convertView,R.id.ll_collect_type3_voice);
			// The article image, video frame and message image all share this one LayoutParams
			// object, with its 5 dp left margin.
			holder.type1ContentImageView.setLayoutParams(ll);
			holder.frameLayout.setLayoutParams(ll);
			holder.frameLayout.setLayoutParams(ll);
			holder.type3ImageView.setLayoutParams(ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectModel model = list.get(position);
		// Only types 1 to 4 match a case below. Any other value changes no sub-layout visibility
		// for this row.
		int type = TurnsUtils.getInt(model.getObjectType(), 1);
		// A fresh listener is made on every bind, so its position and voice icon always belong to
		// the item this row now shows.
		OnSingleClickListener onSingle = new OnSingleClickListener(position, holder.type3VoiceImageView);
		holder.layout.setOnLongClickListener(onSingle);
		holder.layout.setOnClickListener(onSingle);
		switch (type) {
		// objectType 1 and 2 share the type1 layout. The mark passed in is handed on to
		// CommonUtils.replace when the content is rendered.
		case 1:// 1查看行业圈 2查看医药圈 3查看内医圈 4一般消息
			
			holder.type2Layout.setVisibility(View.GONE);
			holder.type3Layout.setVisibility(View.GONE);
			holder.type1Layout.setVisibility(View.VISIBLE);
			setType1(holder, model, onSingle,1);
			holder.typeTextView.setText(R.string.hang_ye_circle);
			break;
		case 2:
			holder.type2Layout.setVisibility(View.GONE);
			holder.type3Layout.setVisibility(View.GONE);
			holder.type1Layout.setVisibility(View.VISIBLE);
			setType1(holder, model, onSingle,2);
			holder.typeTextView.setText(R.string.yi_you_circle);
			break;
		// objectType 3 uses the type2 views: organisation name, favorite time, article thumbnail
		// and HTML-parsed content.
		case 3:
			holder.type1Layout.setVisibility(View.GONE);
			holder.type3Layout.setVisibility(View.GONE);
			holder.type2Layout.setVisibility(View.VISIBLE);
			holder.type2NameTextView.setText(model.getNyqOrgName());
			holder.type2TimeTextView.setText(model.getFavorityTime());
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image, model.getMinArticleImage(),
					holder.type2ImageView);
			holder.type2ContenTextView.setText(Html.fromHtml(model.getContent()));
			holder.typeTextView.setText(R.string.nei_yi_circle);
			break;
		// objectType 4 uses the type3 views. msgType decides which one of the text, image, voice
		// or video children is visible, and each case hides the other three.
		case 4:
			holder.type1Layout.setVisibility(View.GONE);
			holder.type2Layout.setVisibility(View.GONE);
			holder.type3Layout.setVisibility(View.VISIBLE);
			holder.typeTextView.setText(R.string.common_message);
			holder.type3NameTextView.setText(model.getRealName());
			holder.type3TimeTextView.setText(model.getFavorityTime());
			int msg_type = TurnsUtils.getInt(model.getMsgType(), 0);
			switch (msg_type) {
			/**
			 * msgtype 1 文本消息 2：图片消息 3：音频消息 4：视频消息 
			 */
			case 1:
				holder.type3ImageView.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.type3VoiceLayout.setVisibility(View.GONE);
				// Clears any drawables around the text view before the emotion replacement writes
				// the content into it.
				holder.type3ContentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.type3ContentTextView.setVisibility(View.VISIBLE);
				EmotionUtils.replaceEmotion(holder.type3ContentTextView,model.getContent());
				break;
			case 2:
				holder.type3ContentTextView.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.type3ImageView.setVisibility(View.VISIBLE);
				holder.type3VoiceLayout.setVisibility(View.GONE);
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getMsgImgUrl(), holder.type3ImageView);
				// The image, voice and video children get the same listener as the row, so onClick
				// can tell the tapped part apart by its view id.
				holder.type3ImageView.setOnClickListener(onSingle);
				holder.type3ImageView.setOnLongClickListener(onSingle);
				break;
			case 3:
				holder.type3ImageView.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.type3VoiceLayout.setVisibility(View.VISIBLE);
				holder.type3ContentTextView.setVisibility(View.GONE);
				holder.type3VoiceLayout.setOnClickListener(onSingle);
				holder.type3VoiceLayout.setOnLongClickListener(onSingle);
				break;
			case 4:
				holder.type3ContentTextView.setVisibility(View.GONE);
				holder.type3ImageView.setVisibility(View.GONE);
				holder.type3VoiceLayout.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.VISIBLE);
				holder.type3VedioImageView.setOnClickListener(onSingle);
				holder.type3VedioImageView.setOnLongClickListener(onSingle);
				break;
			}
			break;
		}
		return convertView;
	}

	/**
	 * Binds an objectType 1 or 2 row: avatar, a two-style name line, favorite time, rendered
	 * content, the optional "all" link and the optional article image.
	 */
	private void setType1(ViewHolder holder, CollectModel model,OnSingleClickListener onSingle,int mark) {

		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getMinHeadImage(),
				holder.type1ImageView);
		String nameTemp = context.getString(R.string.name_job_format);
		// Company and post are joined with no separator before being placed into the name format.
		String name = String.format(nameTemp, model.getRealName(), model.getCompany()+model.getPost());
		SpannableString sp_word = new SpannableString(name);
		// The span ranges assume the formatted string starts with the real name. For a
		// three-character name, range [0,3) gets black_dim at 16 sp, and [3, end) gets hyq_gray at
		// 14 sp.
		sp_word.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(R.color.black_dim)),
				0,
				model.getRealName().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sp_word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hyq_gray)),
				model.getRealName().length(), name.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sp_word.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 16)),
				0, model.getRealName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp_word.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 14)),
				model.getRealName().length(), name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.type1NameTextView.setText(sp_word);
		holder.type1TimeTextView.setText(model.getFavorityTime());
		// 表情解析
		CommonUtils.replace(context,mark, model.getContent(),holder.type1ContentTextView);
		
		// Content longer than 80 characters shows the "all" link, which opens the detail screen.
		// For example, 81 characters shows it, while exactly 80 hides it.
		if(model.getContent().length()>80){
			holder.type1AllTextView.setVisibility(View.VISIBLE);
			holder.type1AllTextView.setOnClickListener(onSingle);
			holder.type1AllTextView.setOnLongClickListener(onSingle);
		}else{
			holder.type1AllTextView.setVisibility(View.GONE);
		}
		// The article image is shown only when a thumbnail URL is present, and it is hidden again
		// on recycled rows that lack one.
		if(TextUtils.isEmpty(model.getMinArticleImage())){
			holder.type1ContentImageView.setVisibility(View.GONE);
		}else{
			holder.type1ContentImageView.setVisibility(View.VISIBLE);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_image, model.getMinArticleImage(), holder.type1ContentImageView);
		}
	}

	/**
	 * Handles taps and long presses for one bound row. posi indexes into the shared adapter list
	 * at the moment of the event. imageView is the row's voice icon, whose background must be an
	 * AnimationDrawable.
	 */
	private class OnSingleClickListener implements View.OnClickListener, View.OnLongClickListener {

		private int posi = 0;
		private ImageView imageView;

		/**
		 * Leaves posi at 0 and imageView null.
		 */
		public OnSingleClickListener() {
		}

		public OnSingleClickListener(int posi, ImageView imageView) {
			this.posi = posi;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			// Branches on the id of the clicked view, since one instance is attached to several
			// views in the row.
			switch (v.getId()) {
			case R.id.tv_collect_all_type1:
				Intent intent = new Intent();
				// Only objectType "1" opens NewHYQDetailsActivity. Any other type opens
				// NewYYQDetailsActivity, and the link only appears on type 1 and 2 rows.
				if(list.get(posi).getObjectType().equals("1")){
					intent.setClass(context, NewHYQDetailsActivity.class);
				}else{
					intent.setClass(context, NewYYQDetailsActivity.class);
				}
				intent.putExtra("article_id", list.get(posi).getObjectId());
				intent.putExtra("author_uid", list.get(posi).getObjectUid());
				context.startActivity(intent);
				break;
			case R.id.ll_collect:
				CollectModel model = list.get(posi);
				// Message rows (type 4) match no case here, so tapping the row itself does
				// nothing. Their image, voice and video children handle taps instead.
				int ll_type = TurnsUtils.getInt(model.getObjectType(), 0);
				switch (ll_type) {
				case 1:// 查看行业圈
					Intent intent1 = new Intent();
					intent1.setClass(context, NewHYQDetailsActivity.class);
					intent1.putExtra("article_id", model.getObjectId());
					intent1.putExtra("author_uid", model.getObjectUid());
					context.startActivity(intent1);
					break;
				case 2:// 查看医药圈
					Intent intent2 = new Intent();
					intent2.setClass(context, NewYYQDetailsActivity.class);
					intent2.putExtra("article_id", model.getObjectId());
					intent2.putExtra("author_uid", model.getObjectUid());
					context.startActivity(intent2);
					break;
				case 3:
					Intent intent3;
					// With no object URL, NYQDetailsActivity is opened; otherwise the URL viewer
					// is. Both receive "articleId" and "title", which differ from the "article_id"
					// key that types 1 and 2 use.
					if(TextUtils.isEmpty(model.getObjectUrl())){
						intent3 = new Intent(context, NYQDetailsActivity.class);
					}else{
						intent3 = new Intent(context, NewNYQUrlLookActivity.class);
					}
					intent3.putExtra("articleId", model.getObjectId());
					intent3.putExtra("title",model.getNyqOrgName());
					context.startActivity(intent3);
					break;
				}
				break;
			case R.id.ll_collect_type3_voice:
				// The icon animation starts before the download, and the player's completion
				// listener stops it.
				AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
				anim.start();
				downLoad(v);
				break;
			case R.id.img_collect_content_type3:
				// The same one-element list is sent as both the small and the big image list.
				List<String> smallList = new ArrayList<String>();
				smallList.add(list.get(posi).getMsgImgUrl());
				Intent msg_intent = new Intent();
				msg_intent.setClass(context, ImageBrowerActivity.class);
				msg_intent.putExtra("small", (Serializable) smallList);
				msg_intent.putExtra("big", (Serializable) smallList);
				context.startActivity(msg_intent);
				break;
			case R.id.img_collect_vedio_type3:
				Log.i("cyb", "vedio play");
				// Hands the video URL to any activity that can view "video/mp4" content.
				Intent videoIntent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(list.get(posi).getMsgVideoUrl());
				videoIntent.setDataAndType(uri, "video/mp4");
				context.startActivity(videoIntent);
				break;
			}
		}

		/**
		 * On a background thread, downloads the voice clip into IMAGE_SAVE_CACHE under the MD5 of
		 * its URL plus ".mp3", so the same URL always maps to the same file. The clip plays only
		 * if the download succeeds.
		 */
		private void downLoad(final View v) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.i("cyb", "position==" + posi + "path==" + list.get(posi).getMsgVoiceUrl());
					boolean is_success = HHDownLoadHelper.download(
							list.get(posi).getMsgVoiceUrl(), 
							ConstantParam.IMAGE_SAVE_CACHE + MD5.getMD5(list.get(posi).getMsgVoiceUrl())+".mp3");
					Log.i("cyb", "position==" + posi + "is_success==" + is_success);
					if(is_success){
						play(ConstantParam.IMAGE_SAVE_CACHE + MD5.getMD5(list.get(posi).getMsgVoiceUrl())+".mp3",v);
					}
				}
			}).start();
		}
		/**
		 * Prepares the player synchronously and then starts it. On completion the player is
		 * released and the icon animation stopped. Any exception is logged and swallowed.
		 */
		private void play(String path,View v) {
			try {
				MediaPlayer mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
						anim.stop();
					}
				});
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				Log.i("cyb", "play  e==" + e.getClass() + "info==" + e.getMessage());
			}
		}

		/**
		 * objectType "3" goes straight to a delete confirmation. "4" opens the option dialog in
		 * save mode with msgType as the mark, and any other type opens it in share mode. Returning
		 * true consumes the press, so no click follows.
		 */
		@Override
		public boolean onLongClick(View v) {
			String type = list.get(posi).getObjectType();
			if("3".equals(type)){
				del(posi);
			}else if("4".equals(type)){
				showOptionDialog(posi,true,TurnsUtils.getInt(list.get(posi).getMsgType(),1));
			}else{
				showOptionDialog(posi,false,0);
			}
			return true;
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Closes the progress dialog that delCollect opened, before any result is
				// reported.
				TipUtils.dismissProgressDialog();
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case DEL_COLLECT:
					switch (msg.arg1) {
					// A code of -1 is treated as a network error and 100 as success. Every other
					// code shows the delete-failed toast.
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// When the deleted item was the only one, the activity is reset to its
						// empty first-load state instead of removing the item and refreshing.
						if(list.size()==1){//长度为1，则再次进入第一次访问的状态
							activity.onFirstLoadNoData();
							return ;
						}
						// arg2 is the position captured when the delete started. Because it is an
						// int, remove(int) deletes by index.
						list.remove(msg.arg2);
						notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				case SAVE_SU:
					// The saved file path from obj is inserted into the have_save text.
					String show = String.format(context.getString(R.string.have_save),msg.obj+"");
					TipUtils.showToast(context, show);
					break;
				case SAVE_FA:
					TipUtils.showToast(context, R.string.save_fa);
					break;
				}
			}
		};
		
		/**
		 * Asks for confirmation first. Confirming runs delCollect and closes the dialog, while
		 * cancelling only closes it.
		 */
		public void del(int posi) {
			DialogUtils.showOptionDialog(context, context.getString(R.string.sure_del_collect),
					new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							delCollect(posi);
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
		}
		/**
		 * Builds a two-option dialog. is_save relabels the share option as save, and mark is the
		 * message's msgType. The width is the screen width minus 60 dp, so a 1080 px screen at
		 * density 3 gives 900 px.
		 */
		private void showOptionDialog(int posi,boolean is_save,int mark){
			final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
			View view = View.inflate(context, R.layout.dialog_collect_option, null);
			TextView shareTextView = ViewHelper.getView(view, R.id.tv_collect_option_share);
			TextView delTextView = ViewHelper.getView(view,R.id.tv_collect_option_del);
			dialog.setContentView(view);
			
			if(is_save){
				shareTextView.setText(R.string.save);
			}
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context,60);
			params.width = width;
			dialog.getWindow().setAttributes(params);
			// objectType "3" items get no share option.
			if(list.get(posi).getObjectType().equals("3")){//内医圈资讯
				shareTextView.setVisibility(View.GONE);
			}else{
			    shareTextView.setVisibility(View.VISIBLE);
			}
			shareTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// In save mode, mark 1 copies the message text to the clipboard. Marks 2 to 4
					// download the image, voice or video file on a background thread.
					if(is_save){
						switch(mark){
						case 1:
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
							cmb.setText(list.get(posi).getMsgText());
							TipUtils.showToast(context,R.string.have_copy);
							break;
						case 2:
							downLoad(list.get(posi).getMsgImgUrl(),mark);
							break;
						case 3:
							downLoad(list.get(posi).getMsgVoiceUrl(),mark);
							break;
						case 4:
							downLoad(list.get(posi).getMsgVideoUrl(),mark);
							break;
						}
					}else{
						// Sharing requires canShare "1", and only objectType 1 and 2 open the
						// popup. The article id is passed twice to ShareHYQPopupWindow.
						if("1".equals(list.get(posi).getCanShare())){
							if("1".equals(list.get(posi).getObjectType()) || "2".equals(list.get(posi).getObjectType())){
								String articleId = list.get(posi).getObjectId();
								String authorUid = list.get(posi).getObjectUid();
								sharePopupWindow = new ShareHYQPopupWindow(context, articleId,
										authorUid, articleId);
								sharePopupWindow.showAtLocation(
										activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
										0, 0);
							}
						}else{
						   TipUtils.showToast(context, R.string.can_not_share);
						}
					}
					
				}});
			// Delete is always offered and skips the confirmation that del shows.
			delTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					delCollect(posi);
					dialog.dismiss();
				}});
			dialog.show();
		}
		/**
		 * Saves into DOWN_SAVE_CACHE under the current milliseconds plus an extension chosen by
		 * mark, such as "<millis>.mp3" for mark 3. The result is posted to the handler as SAVE_SU
		 * with the path, or as SAVE_FA.
		 */
		private void downLoad(final String path, final int mark) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String savePath = "";
					switch(mark){
					case 2:
						savePath = ConstantParam.DOWN_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
						break;
					case 3:
						savePath = ConstantParam.DOWN_SAVE_CACHE + System.currentTimeMillis() + ".mp3";
						break;
					case 4:
						savePath = ConstantParam.DOWN_SAVE_CACHE + System.currentTimeMillis() + ".mp4";
						break;
					}
					boolean is_success = HHDownLoadHelper.download(path,savePath);
					if(is_success){
						Message msg = handler.obtainMessage();
						msg.what = SAVE_SU;
						msg.obj = savePath;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(SAVE_FA);
					}
				}
			}).start();
		}
		

		/**
		 * 删除收藏
		 */
		private void delCollect(final int posi) {
			// The progress dialog is shown on the calling thread. The worker then reads the user
			// id, type and id of the item at posi, calls DataManager, and posts the parsed code
			// with posi for the handler to apply.
			TipUtils.showProgressDialog(context, R.string.deleting);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String uid = UserInfoUtils.getUserInfo(context, "user_id");
					String objectType = list.get(posi).getObjectType();
					String objectId = list.get(posi).getObjectId();
					// 删除收藏
					String result = DataManager.delCollect(uid, objectType, objectId);

					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = DEL_COLLECT;
					msg.arg1 = code;
					msg.arg2 = posi;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Caches one row's sub-views. The type1 fields serve objectType 1 and 2, type2 serves 3, and
	 * type3 serves 4 (messages). typeTextView is the type label shared by all rows.
	 */
	private class ViewHolder {

		LinearLayout layout;
		
		LinearLayout type1Layout;
		CircleImageView type1ImageView;
		TextView type1NameTextView;
		TextView type1TimeTextView;
		TextView type1ContentTextView;
		TextView type1AllTextView;
		ImageView type1ContentImageView;
		
		TextView typeTextView;

		LinearLayout type2Layout;
		TextView type2NameTextView;
		TextView type2TimeTextView;
		TextView type2ContenTextView;
		ImageView type2ImageView;
		
		LinearLayout type3Layout;
		TextView type3NameTextView;
		TextView type3TimeTextView;
		TextView type3ContentTextView;
		ImageView type3ImageView;
		/**
		 * frameLayout wraps the video thumbnail, and type3VoiceImageView holds the animation that
		 * runs during voice playback.
		 */
		FrameLayout frameLayout;
		ImageView type3VedioImageView;
		ImageView type3VoiceImageView;
		LinearLayout type3VoiceLayout;
	}
}
