/*
 * Builds the contacts screen: a title bar with a search button and a drop-down menu, three
 * shortcut entries, and a five-tab ViewPager of child list fragments. The first three tab titles
 * show counts. Counts and invitation share data are fetched on background threads. Each thread
 * stores the parsed model in a field, then posts a message whose what and arg1 tell the handler,
 * which runs on the thread that created the fragment, to update the tab titles or start a share
 * through the host activity. Child tabs call refreshYiYouCount to trigger a new count fetch.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.yixin.GroupListActivity;
import com.albetia.yixin.HHShareActivity;
import com.albetia.yixin.NearbyFriendFindActivity;
import com.albetia.yixin.SearchActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.YiXinHelperActivity;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.ContactsCountListener;
import com.albetia.yixin.model.ContactsNumModel;
import com.albetia.yixin.model.InvitFriendModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.AddFriendPopupWindow;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉页面；
 */
@SuppressLint("HandlerLeak")
public class ContactsFragment extends HHBaseDataFragment implements View.OnClickListener,ContactsCountListener{
	
	/** 扫一扫 */
	private TextView richScanTextView;
	/**进入群聊*/
	private TextView sendGroupTextView;
	/**添加*/
	private TextView addTextView;
	/**意见反馈*/
	private TextView feedBackTextView;
	/** 新的加友 */
	private TextView newFriendTextView;
	/** 群 */
	private TextView groupTextView;
	/** 附近 */
	private TextView nearbyTextView;
	/** 分类 */
	private PagerSlidingTabStrip typePST;
	/** 列表容器 */
	private ViewPager viewPager;
	/**是否刷新计数的标识*/
	private final int GET_COUNTS = 1;
	/**弹窗*/
	private PopupWindow popupWindow;
	/**我的易友*/
	private String yiyouNum = "";
	/**我的关注*/
	private String attentionNum = "";
	/**我的粉丝*/
	private String fansNum = "";
	
	/**存放fragment的集合*/
	private List<Fragment> list;
	/**存放title的数组*/
	private String[] typeArray; 
	/**显示计数model*/
	private ContactsNumModel model;
	/**适配器*/
	private CommonPSTAdapter adapter;
	/**加好友弹窗*/
	private AddFriendPopupWindow addPopupWindow;
	/**分享点击事件*/
	private ShareItemClickListener itemListener;
	/**分享填充垫*/
	private View view;
	/**邀请model*/
	private InvitFriendModel invitModel;
	/**邀请的标识*/
	private final int INVITE = 2;


	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Kept in a field because the add-friend popup anchors itself to this root view with
		// showAtLocation.
		view = View.inflate(context, R.layout.fragment_contacts, null);
		newFriendTextView = (TextView) getView(view, R.id.tv_new_friend);
		
		groupTextView = (TextView) getView(view, R.id.tv_group);
		nearbyTextView = (TextView) getView(view, R.id.tv_nearby_friend);
		typePST = (PagerSlidingTabStrip) getView(view, R.id.pst_contacts);
		viewPager = (ViewPager) getView(view, R.id.vp_contacts);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		
		// The back slot is reused as a search button and the more slot as a menu button; onClick
		// maps their ids to those actions.
		titleBaseTextView.setText(R.string.common_ren_mai);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
		//设置适配器
		initPST();
		//获取数目
		getCounts();
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		newFriendTextView.setOnClickListener(this);
		groupTextView.setOnClickListener(this);
		nearbyTextView.setOnClickListener(this);
	}

	@Override
	protected void onReloadData() {
		// Only the counts are reloaded here; each child tab fetches its own list.
		Log.i("chh", "zhixing 1==");
		getCounts();
	}

	@Override
	public void onClick(View v) {
		// Handles title bar clicks, the shortcut row and the menu items, because showOrderDialog
		// registers this same listener on the menu's TextViews.
		switch (v.getId()) {
		//搜索
		case R.id.tv_base_top_back:
			Intent intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			
			break;
		//添加
		case R.id.tv_base_top_more:
			// Shows the larger icon while the menu is open; the popup's dismiss listener restores
			// the normal icon.
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image_big, 0);
			showOrderDialog();
			
			break;
		//群列表
		case R.id.tv_group:
		{
			Intent intent1 = new Intent(context, GroupListActivity.class);
			
			startActivity(intent1);
		}			
			break;
		//附近的人
		case R.id.tv_nearby_friend:
		{
			Intent mIntent = new Intent(context, NearbyFriendFindActivity.class);
			
			startActivity(mIntent);
		}
			
			break;
		case R.id.tv_new_friend:
			// A fresh listener and popup are created on each click, and both are stored in fields
			// so ShareItemClickListener can dismiss the instance that is currently showing.
			itemListener = new ShareItemClickListener();
			addPopupWindow = new AddFriendPopupWindow(context, true, itemListener);
			addPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			//扫一扫
		case R.id.tv_richscan:
			Intent intent2 = new Intent(context, CaptureActivity.class);
			startActivity(intent2);
			break;
			//进入群聊
		case R.id.tv_send_group:
			 // Menu item ids only exist inside the popup's content, so popupWindow has already
			 // been assigned by showOrderDialog when these cases run.
			 popupWindow.dismiss();
			Intent intent3 = new Intent(context, SendGoupChatActivity.class);
			startActivity(intent3);
			break;	
		//添加	
		case R.id.tv_add_friend:
			
			 popupWindow.dismiss();
			itemListener = new ShareItemClickListener();
			addPopupWindow = new AddFriendPopupWindow(context, true, itemListener);
			addPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			//意见反馈
		case R.id.tv_feed_back:
			popupWindow.dismiss();
			Intent intent4 = new Intent(context, YiXinHelperActivity.class);
			intent4.putExtra("feed_back", false);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Shows the more menu as a right-aligned column, one third of the screen wide, below the title
	 * bar, and wires its items back into onClick.
	 */
	public void showOrderDialog() {
		// 设置菜单布局
		View view = View.inflate(context,
				R.layout.dialog_contacts_more, null);
		if (popupWindow == null) {
			// The PopupWindow is created once and reused, but its content is inflated again on
			// each call, so the four menu TextView fields always refer to the latest inflation.
			popupWindow = new PopupWindow(view);
		}
		richScanTextView = (TextView) ViewHelper.getView(view, R.id.tv_richscan);
		sendGroupTextView = (TextView) ViewHelper.getView(view, R.id.tv_send_group);
		addTextView = (TextView) ViewHelper.getView(view, R.id.tv_add_friend);
		feedBackTextView = (TextView) ViewHelper.getView(view, R.id.tv_feed_back);
		LinearLayout moreLayout = (LinearLayout) ViewHelper.getView(view, R.id.ll_more);
		// 获得屏幕的宽度
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// For example, a 1080 px wide screen gives a 360 px menu width, placed at x offset 1080 -
		// 360 = 720 so its right edge meets the screen edge.
		int left = screenWidth/3;
		// 菜单布局出现后相关设置
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(left);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable backBitmap = new ColorDrawable(
				R.color.window_selector_background);
		popupWindow.setBackgroundDrawable(backBitmap);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBaseLayout, screenWidth - left,
				0);

		popupWindow
				.setAnimationStyle(R.style.anim_window_select);
		richScanTextView.setOnClickListener(this);
		sendGroupTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		// Tapping the menu's outer layout closes the menu and restores the normal icon.
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.albetia.yixin.R.drawable.default_image, 0);
			}
		});
	}
	
	/**初始化PST*/
	private void initPST() {
		// The first three titles start as empty strings and are replaced with formatted counts by
		// the handler after getCounts succeeds; indexes 0–4 must match the fragment order added
		// below.
		typeArray = new String[]{yiyouNum,attentionNum,fansNum,context.getString(R.string.phone_contact),context.getString(R.string.recommend)};
	list = new ArrayList<Fragment>();
	
	YiFriendListFragment yiFriendFragment = new YiFriendListFragment();
	list.add(0,yiFriendFragment);
	AttentionListFragment attentionFragment = new AttentionListFragment();
	list.add(1,attentionFragment);
	FansListFragment fansFragment = new FansListFragment();
	list.add(2,fansFragment);
	GetContactFragment contact3Fragment = new GetContactFragment();
	list.add(3,contact3Fragment);
	RecommendListFragment recommendFragment = new RecommendListFragment();
	list.add(4,recommendFragment);
	
	adapter = new CommonPSTAdapter(getChildFragmentManager(), context, list, typeArray);
	
	// A limit equal to the page count, five, keeps every tab fragment alive, so the show and hide
	// transactions below always find them attached.
	viewPager.setOffscreenPageLimit(list.size());
	viewPager.setAdapter(adapter);
	
	// Converts 10 dp to pixels; at a density of 3.0 this gives a 30 px gap between pages.
	int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,this.getResources().getDisplayMetrics());
	viewPager.setPageMargin(margin);

	typePST.setSingleLine(false);
	typePST.setViewPager(viewPager);
	typePST.setUnderlineColorResource(R.color.common_blue);
	typePST.setIndicatorHeight(5);
	typePST.setUnderlineHeight(0);
	
	typePST.setIndicatorColorResource(R.color.common_blue);
	typePST.setTextColorResource(R.color.common_gray_little);
	typePST.setSelectedTextColorResource(R.color.common_blue);
	typePST.setShouldExpand(true);//设个个pst平均分布
	// Opens on the recommend tab (index 4) unless the host intent has is_center set to true, in
	// which case it opens on the index in posi, defaulting to 0.
	viewPager.setCurrentItem(4);
	
	if (getActivity().getIntent().getBooleanExtra("is_center", false)) {
		viewPager.setCurrentItem(getActivity().getIntent().getIntExtra("posi", 0));
	}
	typePST.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Commits one transaction per child, showing the selected page and hiding the rest;
			// showing a tab fires its onHiddenChanged(false), which makes FansListFragment fetch
			// its list again.
			for (int i = 0; i < list.size(); i++) {
				Fragment fragment = list.get(i);
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				if (position == i) {
					ft.show(fragment);
				}else{
					ft.hide(fragment);
				}
				ft.commit();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	});
	
	
	}
	
	/**
	 * Runs on the thread that created the fragment, so it can touch views; the worker threads have
	 * already written model or invitModel before posting, so those fields are set when a message
	 * arrives.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 holds the response code from JsonParse: -1 is treated as a failure, 100 as
			// success, 204 shows the no_login toast, and any other value is shown as the no-data
			// state.
			case GET_COUNTS:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// Each count is formatted into its tab title string and pushed into the strip;
					// notifyDataSetChanged then refreshes the adapter's pages.
					yiyouNum = String.format(context.getString(R.string.contacts_friend), model.getFriendNum());
					attentionNum = String.format(context.getString(R.string.contacts_attention), model.getAttentionNum());
					fansNum = String.format(context.getString(R.string.contacts_fans), model.getFansNum());
					typePST.setTabItem(0, yiyouNum);
					typePST.setTabItem(1, attentionNum);
					typePST.setTabItem(2, fansNum);
					adapter.notifyDataSetChanged();
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case INVITE://邀请好友的返回
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// msg.obj carries the channel code passed to getShareInfo, which selects QQ
					// ("01"), WeChat ("02") or Sina ("03"); any other value builds the model but
					// shares nothing.
					HHShareModel shareModel = new HHShareModel();
					String type = (String) msg.obj;
					
					shareModel.setDescription(invitModel.getRemindTemplate());
					shareModel.setLinkUrl(invitModel.getShareUrl());
					shareModel.setTitle(CommonUtils.setHYQNameJobCompany(context, invitModel.getRealName(), invitModel.getCompany(), invitModel.getPost()).toString());
					// The user's small head image URL is used when present; otherwise the app logo
					// is decoded and attached as a thumbnail bitmap instead.
					if (!TextUtils.isEmpty(invitModel.getMinHeadImage())) {
						shareModel.setImageUrl(invitModel.getMinHeadImage());
					}else{
						Bitmap b1 = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.logo);
						if (b1 != null) {
							shareModel.setThumpBitmap(b1);
						}
						
					}
					// The cast requires the hosting context to be an HHShareActivity; with any
					// other host it throws ClassCastException.
					if (type.equals("01")) {
						((HHShareActivity) context).shareToQQ(shareModel);
					}else if (type.equals("02")) {
						((HHShareActivity) context).shareToWX(shareModel, false);
					}else if (type.equals("03")) {
						((HHShareActivity) context).shareToSina(shareModel);
					}
					break;
				case 204:
					TipUtils.showToast(context, R.string.no_login);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
			
			
		}
	};
	
	/**
	 * 获取分享的信息
	 * 
	 * @param type 分享渠道
	 * */
	private void getShareInfo(final String type) {
		// Fetches the invitation data off the main thread and hands the result to the handler as
		// an INVITE message, with the channel code in obj.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");

		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = ContactsDataManager.invitFriend(uid);
				// The field is written before the message is sent, so the handler reads the model
				// for this request.
				invitModel = ModelUtils.getModel("code", "result", InvitFriendModel.class,
						json, true);
				int code = JsonParse.getResponceCode(json);
				Log.i("chh", "invit result==="+json);
				Message msg = handler.obtainMessage();
				msg.what = INVITE;
				msg.arg1 = code;
				msg.obj = type;
				handler.sendMessage(msg);

			}
		}).start();
	}
	
	
	
	
	/**
	 * 分享点击事件
	 * 
	 * */
	private class ShareItemClickListener implements View.OnClickListener {

		/**
		 * Handles the add-friend popup's icons: the three social icons dismiss it and start an
		 * invitation share, and the phone icon switches to the phone contacts tab.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//QQ
			case R.id.iv_qq:
				addPopupWindow.dismiss();
				getShareInfo("01");
				break;
			case R.id.iv_phone:
				addPopupWindow.dismiss();
				// Index 3 is the GetContactFragment tab added in initPST.
				viewPager.setCurrentItem(3);
				break;
			//微博	
			case R.id.iv_weibo:
				addPopupWindow.dismiss();
				getShareInfo("03");
				
				break;		
			case R.id.iv_weixin:
				addPopupWindow.dismiss();
				getShareInfo("02");
				break;
			default:
				break;
			}
		}
	}

	
	/**获取数量*/
	private void getCounts(){
		// Reads the stored user id, requests the counts on a new thread, stores the parsed
		// ContactsNumModel in model, and posts GET_COUNTS with the response code in arg1.
		final String uid = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ContactsDataManager.getCounts(uid);
				model = ModelUtils.getModel("code", "result", ContactsNumModel.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Log.i("chh", "num result=="+json);
				Message msg = handler.obtainMessage();
				msg.what = GET_COUNTS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * ContactsCountListener callback; child lists such as FansListFragment get this fragment
	 * through getParentFragment and pass it to their adapter, so they can ask for the counts to be
	 * fetched again.
	 */
	@Override
	public void refreshYiYouCount() {
		
		getCounts();
		
	}

}
