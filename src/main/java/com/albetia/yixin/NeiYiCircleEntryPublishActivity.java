/*
 * Collects an application to join the circle through eight tabbed fragment pages and submits it
 * from the title bar's publish button. The EntryCirclePublishListener setters store each form
 * value in a string field. The publish click checks those fields, shows a progress dialog and
 * starts a worker thread. The thread posts a response code to the handler, which runs on the main
 * thread, closes the dialog and turns the code into a toast or a jump back to MainActivity.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.yixin.adapter.CommonPSTAdapter;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.NiYiCircleEntryAddFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryBrandFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryDescrFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryHistoryFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryMainCategoryFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryManageFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryPhotoFragment;
import com.albetia.yixin.fragment.NiYiCircleEntryStructFragment;
import com.albetia.yixin.imp.EntryCirclePublishListener;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能：申请入驻内衣圈的发布界面
 */
public class NeiYiCircleEntryPublishActivity extends BaseActivity implements OnClickListener, EntryCirclePublishListener{

	/**
	 * Value of msg.what for publish results; it is the only case the handler switches on, so any
	 * other what value is ignored apart from closing the dialog.
	 */
	private static final int ENTRY_NEI_YI_CIRCLE = 0;
	private ViewPager viewePager;
	private PagerSlidingTabStrip typePST;
	private CommonPSTAdapter adapter;
	private List<Fragment> list;
	private String description = "";
	private String manage = "";//运营
	private String mainCategory = "[]";//主营
	/**
	 * Starts as the literal "[]" so the brand check in EntryNeiYiCircle fails until a setter
	 * replaces it with a non-empty list string.
	 */
	private String productBrand = "[]";//旗下品牌
	private String orgStructure = "";//组织机构
	private String history = "";//研析历程
	private String firstImageId = "";
	private String imageIds = "[]";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			// Done before the switch so the dialog closes for every message, including unknown
			// codes.
			dismissProgressDialog();
			switch (msg.what) {
			case ENTRY_NEI_YI_CIRCLE:
				// arg1 holds the parsed response code: -1 shows the network error, 100 is success,
				// 204 asks for login, 301 shows have_min_gan_word, and any other code, such as
				// 500, falls to the failure toast.
				switch(msg.arg1)
				{
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.entry_su);
					Intent intent = new Intent(context,MainActivity.class);
					intent.putExtra("entry_nyq", true);
					// CLEAR_TOP removes the activities above an existing MainActivity, including
					// this one, so Back does not return to the filled form; entry_nyq tells
					// MainActivity it came from here.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 204:
					showToast(R.string.no_login);
					break;
				case 301:
					showToast(R.string.have_min_gan_word);
					break;
				default:
					TipUtils.showToast(context, R.string.entry_fa);
					break;
				}
				break;
			}
		};
	};
	@Override
	protected void initView() {
		// Inflated with no parent and then handed to addViewToContainer, which places it in the
		// base layout.
		View view = View.inflate(context, R.layout.activity_nei_yi_circle_entrt_publish, null);
		typePST = (PagerSlidingTabStrip) getView(view, R.id.pst_nycep);//标题
		viewePager = (ViewPager) getView(view,R.id.vp_nycep);//viewpage页面
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		StatService.onEvent(this, "yx", "衣信", 1);
		titleBaseTextView.setText(R.string.enter_nei_yi_circle);
		moreBaseTextView.setText(R.string.publish);
		// 10 dp in pixels; if that gives 20 px, the publish label gets 10 px left, top and bottom
		// padding and 20 px on the right.
		int padding = DensityUtils.dip2px(context, 10);
		moreBaseTextView.setPadding(padding/2, padding/2, padding, padding/2);
		// The single-argument setTextSize takes scaled pixels, so this is 16 sp.
		moreBaseTextView.setTextSize(16);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		initPST();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}
	
	
	
	private void initPST() {
		// The titles are matched to the fragments by index, so this array must list the eight
		// pages in the same order as below.
		String[] typeArray = getResources().getStringArray(R.array.publish_type);
		list = new ArrayList<Fragment>();
		list.add(0, new NiYiCircleEntryDescrFragment());//简介
		list.add(1, new NiYiCircleEntryManageFragment());//运营
		list.add(2, new NiYiCircleEntryMainCategoryFragment());//主营
		list.add(3, new NiYiCircleEntryBrandFragment());//品牌
		list.add(4, new NiYiCircleEntryStructFragment());//组织
		list.add(5,new NiYiCircleEntryHistoryFragment());//研析历程
		list.add(6,new NiYiCircleEntryPhotoFragment());//封面照片
		list.add(7,new NiYiCircleEntryAddFragment());//地址
		adapter = new CommonPSTAdapter(getSupportFragmentManager(), context, list, typeArray);
		// A limit of 8 keeps every page's fragment alive, so input on a distant tab is not lost
		// when the user swipes away.
		viewePager.setOffscreenPageLimit(list.size());
		viewePager.setAdapter(adapter);
		// Converts 10 dp to whole pixels for the gap between pages.
		int pageMaigin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		viewePager.setPageMargin(pageMaigin);
		typePST.setViewPager(viewePager);
		typePST.setUnderlineColorResource(R.color.white);
		typePST.setIndicatorHeight(5);
		typePST.setUnderlineHeight(0);
		typePST.setIndicatorColorResource(R.color.common_white);
		typePST.setTextColorResource(R.color.common_white_little);
		typePST.setSelectedTextColorResource(R.color.common_white);
		typePST.setShouldExpand(false);
		
		typePST.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Opens and commits one transaction per fragment, showing only the page at
				// position and hiding the other seven. These commits run asynchronously and throw
				// if made after the state is saved.
				for (int i = 0; i < list.size(); i++) {
					Fragment fragment = list.get(i);
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					if (position == i) {
						transaction.show(fragment);
					} else {
						transaction.hide(fragment);
					}
					transaction.commit();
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
	 * 获取简介
	 */
	@Override
	public void setDescr(String des) {
		this.description = des;
	}
	/**
	 * 获取运营
	 */
	@Override
	public void setManage(String manage) {
		this.manage = manage;
	}
	/**
	 * 获取主营
	 */
	@Override
	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
		Log.i("wu", "mainCategory is =="+mainCategory);
	}
	/**
	 * 获取品牌
	 */
	@Override
	public void setProductBrand(String product) {
		this.productBrand = product;
		Log.i("wu", "productBrand is =="+productBrand);
	}
	/**
	 * 获取组织机构构
	 */
	@Override
	public void setOrgStructure(String org) {
		this.orgStructure = org;
	}
	
	/**
	 * 获取研析历程
	 */
	@Override
	public void setHistory(String history) {
		this.history = history;
	}
	/**
	 * 获取封面图片ID
	 */
	@Override
	public void setFirstImageId(String fristImageId) {
		this.firstImageId = fristImageId;
	}
	
	@Override
	public void setImageIds(String imageIds) {
		this.imageIds = imageIds;
		Log.i("wu", "imageIds is =="+imageIds);
	}
	
	/**
	 * Reads the organisation and address extras from the launching intent, then validates and
	 * publishes. Only the first missing field gets a toast and stops the submit.
	 */
	private void EntryNeiYiCircle()
	{
		String userID = UserInfoUtils.getUserInfo(context, "user_id");
		final String orgName = getIntent().getStringExtra("orgName");//机构全称
		final String subjectType = getIntent().getStringExtra("subjectType");//主体类型
		final String orgManager = getIntent().getStringExtra("orgManager");//机构负责人
		final String linkmanName = getIntent().getStringExtra("linkmanName");//联系人名称
		final String linkmanPhone = getIntent().getStringExtra("linkmanPhone");//联系人电话
		final String country = getIntent().getStringExtra("country");//国家
		final String province = getIntent().getStringExtra("province");//省份
		final String city = getIntent().getStringExtra("city");//城市
		final String region = getIntent().getStringExtra("region");//地区
		final String address = getIntent().getStringExtra("address");//详细地址
		final String longitude = getIntent().getStringExtra("longitude");//经度
		final String latitude = getIntent().getStringExtra("latitude");//纬度
		
		// The order is description, operations, brand list, then cover image. isEmpty is true for
		// both null and "", and the brand check compares against the "[]" default instead.
		if (TextUtils.isEmpty(description)) {
			TipUtils.showToast(context, R.string.input_description); 
		}else if (TextUtils.isEmpty(manage)) {
			TipUtils.showToast(context, R.string.input_manage); 
		}else if(productBrand.equals("[]")){
			TipUtils.showToast(context, R.string.input_product_brand); 
		}else if (TextUtils.isEmpty(firstImageId)) {
			TipUtils.showToast(context, R.string.input_first_head_image); 
		}
		else {
			// Shown before the thread starts. The handler closes it once the result message
			// arrives.
			showProgressDialog(R.string.entring);
			new Thread(new Runnable() {				
				@Override
				public void run() {
					String result = "";
					// The code parsed here becomes arg1 and drives the handler's switch.
					int code = JsonParse.getResponceCode(result);
					// obtainMessage reuses a pooled Message already targeted at this handler, so
					// sendMessage delivers it on the main thread.
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = ENTRY_NEI_YI_CIRCLE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's publish view is handled; clicks with any other id do nothing.
		switch (v.getId()) 
		{
		case R.id.tv_base_top_more:
			EntryNeiYiCircle();
			break;
		}
	}

}
