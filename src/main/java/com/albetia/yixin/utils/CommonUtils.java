/*
 * Static helpers for an Android app: device identifiers, grid and image widths derived from screen
 * width, an emoji panel that writes into an EditText, conversion of server text carrying `<at
 * id="N">name</at>` and `<topic>...</topic>` tags into plain or clickable text, styled
 * name/post/company labels, clickable agree/share name lists and comment lines, and sharing over
 * EMChatManager. The three replace overloads run the same regex pass: they collect AtModel records
 * (start, end, inner text, id), then rebuild the text by copying the gaps between tags plus each
 * tag's inner text. The public sharing methods pick a recipient list and chat type, then hand off
 * to one private sender that checks login, builds a JSON body and sends one message per recipient.
 * Every method is static and no state is shared between calls.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ny.yixin.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.yixin.StartLoginActivity;
import com.albetia.yixin.adapter.EmotionPagerAdapter;
import com.albetia.yixin.imp.ShareToUserImp;
import com.albetia.yixin.model.AgreeModel;
import com.albetia.yixin.model.AtModel;
import com.albetia.yixin.model.ShareModel;
import com.albetia.yixin.wheelview.DensityUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 与当前应用相关的一些工具类
 */
public class CommonUtils {


	/**
	 * IMEI码也就是设备id
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		// The device id comes from the telephony system service; on Android this call needs the
		// phone-state permission.
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * 获取MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The MAC is read from the current Wi-Fi connection info, not from a network interface.
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();

	}
	
	
	/**
	 * 动态计算GridView 的宽度
	 * @param context
	 * @return
	 */
	public static int calculateGridViewWidth(Context context,int num_colunm,int session){
		int screen_width = ScreenUtils.getScreenWidth(context);
		// Integer division truncates. Example: a 1080px screen, session 20dp at density 3 (60px),
		// 3 columns gives (1080-60)/4 = 255px per cell; the divisor is columns+1, not columns.
		int single_width = (screen_width - DensityUtils.dip2px(context, session))/(num_colunm+1);
		// Each column adds a 10dp gap to the cell width. Continuing the example: 3*(30+255) =
		// 855px.
		return num_colunm*(DensityUtils.dip2px(context, 10) + single_width);
	}
	
	/**
	 * 动态计算ImageView 的宽度
	 * @param context
	 * @return
	 */
	public static int calculateImageViewWidth(Context context,int num_colunm,int session){
		int screen_width = ScreenUtils.getScreenWidth(context);
		// Same per-cell width as in calculateGridViewWidth, so an image sized with this fits one
		// grid cell.
		return (screen_width - DensityUtils.dip2px(context, session))/(num_colunm+1);
	}
	
	
	
	/*
	 * 选择表情操作
	 */
	public static void chooseBQ(Context context,final ViewPager viewPager,LinearLayout bq_linear,final EditText emojView) {
		// Toggles the panel; a new adapter and click listener are built each time it opens, and
		// nothing is rebuilt on close.
		if (bq_linear.getVisibility() == View.GONE) {
			bq_linear.setVisibility(View.VISIBLE);
		
			// 初始化表情适配器
			EmotionPagerAdapter adapter = new EmotionPagerAdapter(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only item views without a tag react; any tagged view is ignored.
					if (view.getTag() == null) {
						// Positions other than 20 index an emoji on the current page; position 20
						// is the delete key.
						if (position != 20) {
							// The current page chooses the row in EmotionUtils.emotions and
							// EmotionUtils.emotionNames, so image and name arrays must stay
							// aligned by page and position.
							int viewPosi =viewPager.getCurrentItem();
							
							//表情图片
							Drawable drawable = context.getResources()
									.getDrawable(EmotionUtils.emotions[viewPosi][position]);
							// Fixed 20dp square so emojis line up with text regardless of the
							// drawable's own size.
							drawable.setBounds(0, 0, DensityUtil.dip2px(context, 20),
									DensityUtil.dip2px(context, 20));
							ImageSpan imageSpan = new ImageSpan(drawable,
									ImageSpan.ALIGN_BOTTOM);
							
							// 表情代表的字符串，字符串转换
							String[] arrayStrings = context.getResources()
									.getStringArray(
											EmotionUtils.emotionNames[viewPosi]);
							// The text stored in the EditText is the emoji's name string; the
							// image span only changes how it is drawn.
							SpannableString spannableString = new SpannableString(
									arrayStrings[position]);
							
							
							// The span covers the whole name so the name is drawn as one image.
							spannableString.setSpan(imageSpan, 0,
									arrayStrings[position].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							//添加到编辑框内的字符串
							
							// 获得当前光标的位置
							int index = emojView.getSelectionStart();
							Editable editable = emojView.getEditableText();
							// A negative selection or a cursor at the end appends; otherwise the
							// emoji goes in at the cursor.
							if (index < 0 || index >= editable.length()) {
								emojView.append(spannableString);
							} else {
								emojView.getEditableText().insert(index, spannableString);
							}

						} else {
							// 最后一个是删除按钮，删除一个字符
							KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DEL);
							// A synthetic DEL key press lets the EditText delete one character
							// itself, as a keyboard backspace would.
							emojView.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
						}
					}
				
			}
		});
		viewPager.setAdapter(adapter);
		}else {
			bq_linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 在服务器返回的数据中进行，返回去掉了@和话题标签的纯文本
	 * @param content
	 */
	public static String replace(String content){
		//组成的正则表达式
		Pattern p = Pattern.compile("(<at id=\"(\\d+)\">(.*?)</at>)|(<topic>(.*?)</topic>)");
		//进行了规则的设置
		java.util.regex.Matcher m = p.matcher(content);
		
		
		// Group 2 is the @ id and group 3 the @ name; topic text is cut out by offsets below
		// rather than read from a group.
		StringBuilder builder = new StringBuilder();
		
		int start ;
		int end ;
		String info;
		AtModel model;
		List<AtModel> list = new ArrayList<AtModel>();
		// Matches come back left to right and never overlap, so the list is sorted by start, which
		// the rebuild loop needs.
		while (m.find()) {
			 start= m.start();
			  end=m.end();
			Log.i("AtParser", "start=="+start+",end=="+end);
			info = content.substring(start, end);
			// The tag type is told apart by the matched text's prefix.
			if (info.startsWith("<at")) {
				Log.i("AtParser", "info=="+info+",group=="+m.group(3)+",id=="+m.group(2));
				model=new AtModel(start, end, m.group(3), m.group(2));
			}else {
				// 7 is the length of "<topic>" and 8 of "</topic>". Example: "<topic>abc</topic>"
				// has length 18, so substring(7, 10) gives "abc".
				int group_start=7;
				int group_end=info.length()-8;
				model=new AtModel(start, end, info.substring(group_start, group_end), null);
			}	
			
			Log.i("AtParser", "info=="+info+",group=="+m.group(3)+",id=="+m.group(2));
			list.add(model);
		}
		// index is the content offset just past the last consumed tag. Example: "hi <at
		// id=\"5\">Tom</at>!" yields "hi " + "Tom" + "!" = "hi Tom!".
		int index =0;
		if (list.size()!=0) {
			for (int i = 0; i < list.size(); i++) {
				AtModel atModel = list.get(i);
				builder.append(content.substring(index, atModel.getStart()));
				builder.append(atModel.getInfo());
				index = atModel.getEnd();
			}
			// Copies whatever follows the last tag.
			builder.append(content.substring(index));
		}else {
			// With no tags the content is copied as is.
			builder.append(content);
		}
		
		return  builder.toString();
	}
	
	/**
	 * 在服务器返回的数据中进行，把替换了表情符号和@符号的数据设置到TextView
	 * @param content
	 */
	public static void replace(Context context,int from,String content,TextView tv_content){
		// Null or empty content leaves the TextView untouched; its old text is not cleared.
		if (!TextUtils.isEmpty(content)) {
			//组成的正则表达式
			Pattern p = Pattern.compile("(<at id=\"(\\d+)\">(.*?)</at>)|(<topic>(.*?)</topic>)");
			//进行了规则的设置
			java.util.regex.Matcher m = p.matcher(content);
			
			// A spannable builder is used so each @ name or topic can carry a click span.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			int start ;
			int end ;
			String info;
			AtModel model;
			List<AtModel> list = new ArrayList<AtModel>();
			while (m.find()) {
				 start= m.start();
				  end=m.end();
				Log.i("AtParser", "start=="+start+",end=="+end);
				info = content.substring(start, end);
				if (info.startsWith("<at")) {
					Log.i("AtParser", "info=="+info+",group=="+m.group(3)+",id=="+m.group(2));
					model=new AtModel(start, end, m.group(3), m.group(2));
					
				}else {
					int group_start=7;
					int group_end=info.length()-8;
					model=new AtModel(start, end, info.substring(group_start, group_end), null);
				}	
				
				Log.i("AtParser", "info=="+info+",group=="+m.group(3)+",id=="+m.group(2));
				
				
				
				list.add(model);
			}
			int index =0;
			if (list.size()!=0) {
				for (int i = 0; i < list.size(); i++) {
					AtModel atModel = list.get(i);
					builder.append(content.substring(index, atModel.getStart()));
					// @ tags link by their numeric id; topics have no id, so the topic text itself
					// is the link target.
					AtClickSpan atClickSpan = new AtClickSpan(context, atModel.getId()==null?atModel.getInfo():atModel.getId(), from);
					// The span start is taken from the builder's length, not from content offsets,
					// because removing tags shifts every later position.
					int builderLength = builder.length();
					builder.append(atModel.getInfo());
					builder.setSpan(atClickSpan, builderLength, builderLength+atModel.getInfo().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					index = atModel.getEnd();
				}
				builder.append(content.substring(index));
			}else {
				builder.append(content);
			}
			// This method never calls setText itself; the built text reaches tv_content only
			// through EmotionUtils.replaceEmotion.
			EmotionUtils.replaceEmotion(tv_content, builder);
		}
	}
	
	
	/**
	 * 在服务器返回的数据中进行，返回替换了表情符号和@符号的数据
	 * @param content
	 */
	public static SpannableString replace(Context context,int from,String content){
			//组成的正则表达式
			Pattern p = Pattern.compile("(<at id=\"(\\d+)\">(.*?)</at>)|(<topic>(.*?)</topic>)");
			//进行了规则的设置
			java.util.regex.Matcher m = p.matcher(content);
			
			// Unlike the TextView overload there is no empty check; content must be non-null
			// because Pattern.matcher throws on null.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			int start ;
			int end ;
			String info;
			AtModel model;
			List<AtModel> list = new ArrayList<AtModel>();
			while (m.find()) {
				 start= m.start();
				  end=m.end();
				info = content.substring(start, end);
				if (info.startsWith("<at")) {
					model=new AtModel(start, end, m.group(3), m.group(2));
					
				}else {
					int group_start=7;
					int group_end=info.length()-8;
					model=new AtModel(start, end, info.substring(group_start, group_end), null);
				}			
				list.add(model);
			}
			int index =0;
			if (list.size()!=0) {
				for (int i = 0; i < list.size(); i++) {
					AtModel atModel = list.get(i);
					builder.append(content.substring(index, atModel.getStart()));
					// As in the TextView overload: link by id for @ tags and by topic text for
					// topics.
					AtClickSpan atClickSpan = new AtClickSpan(context, atModel.getId()==null?atModel.getInfo():atModel.getId(), from);
					int builderLength = builder.length();
					builder.append(atModel.getInfo());
					builder.setSpan(atClickSpan, builderLength, builderLength+atModel.getInfo().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					index = atModel.getEnd();
				}
				builder.append(content.substring(index));
			}else {
				builder.append(content);
			}
			// The result is whatever EmotionUtils.replaceEmotion makes of the spanned builder.
			return EmotionUtils.replaceEmotion(context, builder);
		}
	
	/**
	 * 宏医圈设置发帖名字和备注的名字
	 * @param context 上下文
	 * @param nick 昵称
	 * @param post 职位
	 * @return 设置成功的Spannable
	 */
	public static Spannable setHYQRemarkNameJob(String remarkName,Context context,String nick,String post){
		// A non-empty remark name takes the place of the nickname; the post is passed through
		// unchanged.
		if (TextUtils.isEmpty(remarkName)) {
			return setHYQNameJob(context, nick, post);
		}else {
			return setHYQNameJob(context, remarkName, post);
		}
	}
	
	/**
	 * 宏医圈设置发帖名字和职位
	 * @param context 上下文
	 * @param nickname 昵称
	 * @param post 职位
	 * @return 设置成功的Spannable
	 */
	public static Spannable setHYQNameJob(Context context,String nickname,String post){
		String nick = nickname,post_str = post;
		// Missing values fall back to string resources, so nick is never empty when the spans are
		// set.
		if(TextUtils.isEmpty(nick))nick = context.getString(R.string.anonymous);
		if(TextUtils.isEmpty(post))post_str = context.getString(R.string.no_setting);
		String content;
		// An empty post selects the name_job_format layout with the not-set text; otherwise
		// name_post_format is used.
		if (TextUtils.isEmpty(post)) {
			content = String.format(context.getString(R.string.name_job_format),nick,context.getString(R.string.no_setting));
		}else {
			content = String.format(context.getString(R.string.name_post_format), nick,post_str);
		}
		Spannable wordtoSpan = new SpannableString(content);
		// The code relies on the formatted text starting with nick; the two characters after it
		// get no span. Example: nick of length 2 styles [0,2) at 16sp, and [4,end) at 14sp.
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 16)), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14)), nick.length()+2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// EXCLUSIVE_INCLUSIVE lets text typed at the span's end take on the same color.
		wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hyq_blue)), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hyq_gray)), nick.length()+2, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return wordtoSpan;
	}
	
	/**
	 * 宏医圈设置发帖名字和备注的名字
	 * @param context 上下文
	 * @param nick 昵称
	 * @param hospital_nickname 公司
	 * @param post 职位
	 * @return 设置成功的Spannable
	 */
	public static Spannable setHYQRemarkNameJobCompany(String remarkName,Context context,String nick,String hospital_nickname,String post){
		// A non-empty remark name is shown instead of the nickname; company and post pass through.
		if (TextUtils.isEmpty(remarkName)) {
			return setHYQNameJobCompany(context, nick, hospital_nickname, post);
		}else {
			return setHYQNameJobCompany(context, remarkName, hospital_nickname, post);
		}
	}
	
	
	/**
	 * 宏医圈设置发帖名字、公司和职位
	 * @param context 上下文
	 * @param nickname 昵称
	 * @param hospital_nickname 公司
	 * @param post 职位
	 * @return 设置成功的Spannable
	 */
	public static Spannable setHYQNameJobCompany(Context context,String nickname,String hospital_nickname,String post){
		String nick = nickname,post_str = post,hospital_nick = hospital_nickname;
		if(TextUtils.isEmpty(nick)) 
			nick = context.getString(R.string.anonymous);
		if(TextUtils.isEmpty(hospital_nick))
			hospital_nick = context.getString(R.string.no_setting);
		if(TextUtils.isEmpty(post))
			post_str = context.getString(R.string.no_setting);
		String content;
		// The short fallback layout is chosen only when both the raw post and hospital are empty;
		// if just one is empty, its not-set text fills that slot.
		if (TextUtils.isEmpty(post) && TextUtils.isEmpty(hospital_nickname)) {
			content = String.format(context.getString(R.string.name_job_format),nick,context.getString(R.string.no_setting));
		}else {
			// The company name is cut to its first 5 characters, so a 7-character name shows 5.
			if (hospital_nick.length() > 5) hospital_nick = hospital_nick.substring(0, 5);
			content = String.format(context.getString(R.string.name_company_post_format), nick,hospital_nick,post_str);
		}
		Spannable wordtoSpan = new SpannableString(content);
		// Same span layout as setHYQNameJob: nick large and blue, everything from nick.length()+2
		// smaller and gray.
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 16)), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14)), nick.length()+2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hyq_blue)), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hyq_gray)), nick.length()+2, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return wordtoSpan;
	}
	
	/**
	 * 获取医圈类型的显示图标的id
	 * @param context
	 * @param subjectType
	 * @return
	 */
	public static int getShowTypeId(Context context,String subjectType){
		// subjectType is compared with localized string resources in order; the first match picks
		// the icon, no match returns 0, and a null subjectType throws.
		return subjectType.equals(context.getString(R.string.cai_liao_shang))?R.drawable.type_cai
				:subjectType.equals(context.getString(R.string.brand_shang))?R.drawable.type_pin
				:subjectType.equals(context.getString(R.string.lin_shou_shang))?R.drawable.type_line
				:subjectType.equals(context.getString(R.string.fu_wu_shang))?R.drawable.type_fu
				:subjectType.equals(context.getString(R.string.gong_ying_shang))?R.drawable.type_gong
				:subjectType.equals(context.getString(R.string.kua_jing))?R.drawable.type_wai
				:subjectType.equals(context.getString(R.string.other))?R.drawable.type_qi
				:subjectType.equals(context.getString(R.string.dai_li_shang))?R.drawable.type_dai:0;
	}
	/**
	 * 设置顶按钮(圈子栏目中)
	 * @param context
	 * @param agree_text
	 * @param agree_flag
	 */
	public static void setAgreeMark(Context context,TextView agree_text,String agree_flag){
		// Only the exact string "1" counts as agreed; a null flag shows the unchecked icon because
		// the literal is the receiver.
		int  drawableId = "1".equals(agree_flag)? R.drawable.new_hyq_agree_check:R.drawable.new_hyq_agree;
		// The icon is put on the left of the text.
		agree_text.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		agree_text.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
	}
	
	/**
	 * 格式化省份名称
	 * @param context 上下文对象
	 * @param nickName 待格式化的省名字符串
	 * @return
	 */
	public static String formatProvince(Context context,String nickName){
		String nick = nickName;
		// A trailing province or city suffix is removed by dropping the last character; otherwise
		// a name containing one of the listed region names becomes that name, the first listed
		// match winning, and anything else is returned unchanged. nickName must be non-null.
		if (nickName.endsWith(context.getString(R.string.provice)) || nickName.endsWith(context.getString(R.string.city) )) {
			nick = nickName.substring(0, nickName.length()-1);
		}else {
			if (nickName.contains(context.getString(R.string.guang_xi))) {
				nick = context.getString(R.string.guang_xi);
			}else if (nickName.contains(context.getString(R.string.xin_jiang))) {
				nick = context.getString(R.string.xin_jiang);
			}else if (nickName.contains(context.getString(R.string.ning_xia))) {
				nick = context.getString(R.string.ning_xia);
			}else if (nickName.contains(context.getString(R.string.xiang_gang))) {
				nick = context.getString(R.string.xiang_gang);
			}else if (nickName.contains(context.getString(R.string.ao_men))) {
				nick = context.getString(R.string.ao_men);
			}else if (nickName.contains(context.getString(R.string.xi_zang))) {
				nick = context.getString(R.string.xi_zang);
			}else if (nickName.contains(context.getString(R.string.nei_meng_gu))) {
				nick = context.getString(R.string.nei_meng_gu);
			}
		}
		return nick;
	}
	
	/**
	 * Renders up to three agreeing users as clickable names, each linked to that user's agree uid,
	 * followed by a gray total-count note when there are more than three.
	 */
	public static void setAgreeListClick(final Context context,List<AgreeModel> agreeList,TextView tv_agree,int from){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String redName;
		// The count is capped at 3 names.
		int length = agreeList.size() >=3? 3: agreeList.size();
		for (int i = 0; i < length; i++) {
			// A separator is added after every name except the last shown one when that user has a
			// real name.
			if (i == length-1) {
				redName = TextUtils.isEmpty(agreeList.get(i).getRealName())? context.getString(R.string.anonymous)+context.getString(R.string.dot) :agreeList.get(i).getRealName();
			}else {
				redName = TextUtils.isEmpty(agreeList.get(i).getRealName())? context.getString(R.string.anonymous)+context.getString(R.string.dot) :agreeList.get(i).getRealName()+context.getString(R.string.dot);
			}
			AtClickSpan atClickSpan = new AtClickSpan(context, agreeList.get(i).getAgreeUid(), from);
			int builderLength = ssb.length();
			ssb.append(redName);
			ssb.setSpan(atClickSpan, builderLength, builderLength+redName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Example: 5 agrees show three names, then share_name_format filled with 5, the full list
		// size.
		if (agreeList.size()>3) {
			String nameListFormat = String.format(context.getString(R.string.share_name_format), agreeList.size());
			SpannableString sb = WJHTextUtils.setTextColorSpannable(nameListFormat, context.getResources().getColor(R.color.common_gray_hint),0,nameListFormat.length());
			ssb.append(sb);
			tv_agree.setText(ssb);
		}else {
			tv_agree.setText(ssb);
		}
	}
	
	/**
	 * Same layout as setAgreeListClick, but each name links to the sharer's uid.
	 */
	public static void setShareListClick(final Context context,List<ShareModel> agreeList,TextView tv_agree,int from){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// At most three names are shown.
		int length = agreeList.size() >=3? 3: agreeList.size();
		String redName;
		for (int i = 0; i < length; i++) {
			if (i == length-1) {
				redName = TextUtils.isEmpty(agreeList.get(i).getRealName())? context.getString(R.string.anonymous)+context.getString(R.string.dot) :agreeList.get(i).getRealName();
			}else {
				redName = TextUtils.isEmpty(agreeList.get(i).getRealName())? context.getString(R.string.anonymous)+context.getString(R.string.dot) :agreeList.get(i).getRealName()+context.getString(R.string.dot);
			}
			AtClickSpan atClickSpan = new AtClickSpan(context, agreeList.get(i).getShareUid(), from);
			int builderLength = ssb.length();
			ssb.append(redName);
			ssb.setSpan(atClickSpan, builderLength, builderLength+redName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The gray note carries the full list size, not the number of names shown.
		if (agreeList.size()>3) {
			String nameListFormat = String.format(context.getString(R.string.share_name_format), agreeList.size());
			SpannableString sb = WJHTextUtils.setTextColorSpannable(nameListFormat, context.getResources().getColor(R.color.common_gray_hint),0,nameListFormat.length());
			ssb.append(sb);
			tv_agree.setText(ssb);
		}else {
			tv_agree.setText(ssb);
		}
	}

	/**
	 * 设置换人评论的显示
	 * @param context
	 * @param commentContent
	 * @param commentName
	 * @param commentUid
	 * @param from
	 * @return
	 */
	public static SpannableStringBuilder setCommentContent(final Context context,String commentContent,String commentName,String commentUid,int from){
		// The builder is new, so builderLength is 0 and only the commenter's name gets the click
		// span; the comment text is plain.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		AtClickSpan atClickSpan = new AtClickSpan(context, commentUid, from);
		int builderLength = ssb.length();
		ssb.append(commentName);
		ssb.setSpan(atClickSpan, builderLength, builderLength+commentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(commentContent);
		return ssb;
	}
	
	/**
	 * 设置换人评论的显示
	 * @param context
	 * @param commentContent
	 * @param commentName
	 * @param commentUid
	 * @param from
	 * @return
	 */
	public static SpannableStringBuilder setCommentContent(final Context context,String commentContent,String commentName,String commentUid,String replyName,String replyUid,int from){
		// The layout is: commenter name (links to commentUid), the reply word, replied-to name
		// (links to replyUid), then the plain comment text.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		AtClickSpan atClickSpan = new AtClickSpan(context, commentUid, from);
		int builderLength = ssb.length();
		ssb.append(commentName);
		ssb.setSpan(atClickSpan, builderLength, builderLength+commentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(context.getString(R.string.reply));
		AtClickSpan atClickSpan2 = new AtClickSpan(context, replyUid, from);
		int builderLength2 = ssb.length();
		ssb.append(replyName);
		ssb.setSpan(atClickSpan2, builderLength2, builderLength2+replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(commentContent);
		return ssb;
	}

	/**
	 * 分享到个人或者群
	 *
	 * @param context
	 */
	public static void shareToUser(Context context, String describe, String image_url,String title,String id,String type,List<? extends ShareToUserImp> userList) {
		// One-to-one sharing; each element of userList is a separate chat partner.
		EMConversation.EMConversationType chatType = EMConversation.EMConversationType.Chat;
		shareToGroup(context,describe,image_url,title,id,type, userList, chatType);

	}

	/**
	 * 分享到群
	 *
	 * @param context
	 */
	public static void shareToGroup(Context context, String describe, String image_url,String title,String id,String type, final String groupID) {
		// The single group id is wrapped as a one-element recipient list so both paths share one
		// sender.
		List<ShareToUserImp> userList = new ArrayList<ShareToUserImp>();
		userList.add(new ShareToUserImp() {
			@Override
			public String getUserID() {
				return groupID;
			}
		});
		EMConversation.EMConversationType chatType = EMConversation.EMConversationType.GroupChat;
		shareToGroup(context,describe,image_url,title,id,type, userList, chatType);
	}

	private static void shareToGroup(final Context context, String describe, String image_url,String title,String id,String type,List<? extends ShareToUserImp> userList,EMConversation.EMConversationType chatType){

		// Without a stored user id, the login screen is opened and nothing is sent.
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		if(TextUtils.isEmpty(uid)){
			Intent intent = new Intent(context, StartLoginActivity.class);
			context.startActivity(intent);
			return;
		}
		// The payload is built by joining strings; each field is quoted as a JSON string, so
		// quotes or backslashes in it stay part of its value.
		StringBuilder message = new StringBuilder();
		message.append("{\"image\":" + JSONObject.quote(image_url));
		message.append(",\"msg_des\":" + JSONObject.quote(describe));
		message.append(",\"title\":" + JSONObject.quote(title));
		message.append(",\"id\":" + JSONObject.quote(id));
		message.append(",\"type\":" + JSONObject.quote(type));
		message.append("}");

		// One message per recipient, all with the same JSON body; the conversation is looked up by
		// recipient id and chat type.
		for (ShareToUserImp user : userList) {
			Log.i("ShareUser","userid:"+user.getUserID());
			final  EMConversation conversation = EMChatManager.getInstance()
					.getConversationByType(user.getUserID(), chatType);
			final  EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(message.toString());
			// The is_custom attribute flags the body as the JSON share payload rather than plain
			// chat text.
			msg.setAttribute("is_custom",true);
			msg.addBody(txtBody);
			msg.setReceipt(user.getUserID());
			// Only group shares set a chat type; one-to-one messages keep the message default.
			if (chatType == EMConversation.EMConversationType.GroupChat) {
				msg.setChatType(EMMessage.ChatType.GroupChat);
			}
			// The message is added to the local conversation before sending, so it shows in the
			// chat right away.
			conversation.addMessage(msg);
			// Success shows a toast, so n recipients can produce up to n toasts; errors and
			// progress are ignored.
			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
				@Override
				public void onSuccess() {
					showToast(R.string.share_su,context);
				}

				@Override
				public void onError(int code, String error) {

				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});
		}

	}
	/**
	 * 自定义的toast
	 * @param resId 提示信息的资源id
	 */
	private static void showToast(final int resId,final Context context){
		// A null context shows nothing.
		if(context!=null){
			// The toast is posted to the main thread so it can be shown from any thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The toast uses a custom layout whose text view gets the resource string,
					// shown for the long duration.
					Toast toast = new Toast(context);
					View view = View.inflate(context, R.layout.toast_albetia_custom, null);
					TextView tv_toast_content = (TextView) view.findViewById(R.id.tv_toast_content);
					tv_toast_content.setText(context.getResources().getString(resId));
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(view);
					toast.show();
				}
			});
		}
    }


	
	

}
