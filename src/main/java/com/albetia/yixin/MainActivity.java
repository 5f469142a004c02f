package com.albetia.yixin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import cn.ny.yixin.R;

/**
 * 主界面：下方四个页签——衣信（一友圈、行业圈、内衣圈）、消息、通讯录、我的。
 * 带 is_center 打开时显示通讯录页签（其中的页由 posi 选择：0 衣友、1 关注、2 粉丝、3 添加，见 ContactsFragment）；
 * 带 entry_nyq 时显示衣信页签的内衣圈（见 YiXinFragment）。
 * 各页签的碎片把界面当作 HHShareActivity 来分享到 QQ、微信、微博，所以主界面是一个 HHShareActivity（不用标题栏）。
 */
public class MainActivity extends HHShareActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	/** 页签按钮的 id → 它的碎片 */
	private SparseArray<Fragment> tabs = new SparseArray<Fragment>();
	private Fragment currentFragment;

	@Override
	protected void initView() {
		topBaseLayout.setVisibility(View.GONE);
		addViewToContainer(View.inflate(this, R.layout.activity_yixin_main, null));
		onFirstLoadSuccess();
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
	}

	@Override
	protected void initValues() {

		// 各页签，一行一个：碎片能编译时由它的区域去掉该行的注释
		addTab(R.id.rb_main_yixin, new com.albetia.yixin.fragment.YiXinFragment());
		addTab(R.id.rb_main_message, new com.albetia.yixin.fragment.MyMessageListFragment());
		addTab(R.id.rb_main_contacts, new com.albetia.yixin.fragment.ContactsFragment());
		addTab(R.id.rb_main_center, new com.albetia.yixin.fragment.UserCenterFragment());

		int tabId = getIntent().getBooleanExtra("is_center", false) ? R.id.rb_main_contacts : R.id.rb_main_yixin;
		// 要显示的页签还没有碎片时显示第一个有碎片的页签
		if (tabs.get(tabId) == null && tabs.size() > 0) {
			tabId = firstTabId();
		}
		if (tabs.get(tabId) != null) {
			tabGroup.check(tabId);
			onCheckedChanged(tabGroup, tabId);
		}
	}

	@Override
	protected void initListeners() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 加入一个页签：显示它的按钮，选中时显示碎片
	 */
	private void addTab(int buttonId, Fragment fragment) {
		tabs.put(buttonId, fragment);
		findViewById(buttonId).setVisibility(View.VISIBLE);
	}

	/**
	 * 页签栏中最靠前的有碎片的页签
	 */
	private int firstTabId() {
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			int id = tabGroup.getChildAt(i).getId();
			if (tabs.get(id) != null) {
				return id;
			}
		}
		return View.NO_ID;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = tabs.get(checkedId);
		if (fragment == null || fragment == currentFragment) {
			return;
		}
		// 碎片第一次显示时加入，之后只在显示和隐藏之间切换，保留各页签的状态
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_main_content, fragment);
		}
		ft.commit();
		currentFragment = fragment;
	}
}
