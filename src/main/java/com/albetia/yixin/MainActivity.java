/*
 * Main tab screen. Four fragments are registered in a SparseArray keyed by their radio button ids.
 * Switching tabs hides the current fragment and then shows the chosen one, or adds it the first
 * time, tagged with its button id. When the activity is recreated, fragments already restored
 * under those tags replace the new instances and are hidden before a tab is selected. The
 * exist_login receiver is registered in initValues and unregistered in onDestroy.
 */
package com.albetia.yixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.easemob.chatuidemo.DemoHXSDKHelper;

/**
 * 主界面：下方四个页签——衣信（衣友圈、行业圈、内衣圈）、消息、通讯录、我的。
 * 带 is_center 打开时显示通讯录页签（其中的页由 posi 选择：0 衣友、1 关注、2 粉丝、3 添加，见 ContactsFragment）；
 * 带 entry_nyq 时显示衣信页签的内衣圈（见 YiXinFragment）。
 * 各页签的碎片把界面当作 HHShareActivity 来分享到 QQ、微信、微博，所以主界面是一个 HHShareActivity（不用标题栏）。
 * 主界面在时收听推送转来的“在别处登录”（exist_login）：退出登录，回到登录界面。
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
		tabs.put(R.id.rb_main_yixin, new com.albetia.yixin.fragment.YiXinFragment());
		tabs.put(R.id.rb_main_message, new com.albetia.yixin.fragment.MyMessageListFragment());
		tabs.put(R.id.rb_main_contacts, new com.albetia.yixin.fragment.ContactsFragment());
		tabs.put(R.id.rb_main_center, new com.albetia.yixin.fragment.UserCenterFragment());
		// 界面重建时沿用已恢复的碎片，并先把它们都隐藏，由下面选中的页签再显示
		FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.size(); i++) {
			// The tag is the radio button id as text, the same tag onCheckedChanged uses when
			// adding, so restored fragments are found again.
			Fragment old = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabs.keyAt(i)));
			if (old != null) {
				// Keeps the restored instance so the fresh one is not added alongside it in the
				// container.
				tabs.setValueAt(i, old);
				restored.hide(old);
			}
		}
		restored.commit();

		// Without the is_center extra, the first tab is selected.
		int tabId = getIntent().getBooleanExtra("is_center", false) ? R.id.rb_main_contacts : R.id.rb_main_yixin;
		tabGroup.check(tabId);
		// Called directly so the chosen fragment is shown whether or not the listener is set yet.
		// If the listener also fires, the second call returns early because currentFragment
		// already matches.
		onCheckedChanged(tabGroup, tabId);
		LocalBroadcastManager.getInstance(context).registerReceiver(existLoginReceiver, new IntentFilter("exist_login"));
	}

	@Override
	protected void initListeners() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(existLoginReceiver);
		super.onDestroy();
	}

	/**
	 * 账号在别处登录：同设置里的退出登录那样结束聊天、清除保存的用户信息（账号在别处用着，不向服务器退出），
	 * 告诉用户原因后打开登录界面
	 */
	private BroadcastReceiver existLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			// Logs out of chat first, then clears the saved user data before the login screen
			// opens.
			DemoHXSDKHelper.getInstance().logout(true, null);
			UserInfoUtils.resetUserInfo(context);
			TipUtils.showToast(context, R.string.exist_login);
			// Clears the collection returned by getAliveActivity; the two flags then start login
			// in a new task that replaces the current one.
			ActivityUtils.getInstance().getAliveActivity().clear();
			Intent login = new Intent(context, StartLoginActivity.class);
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(login);
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = tabs.get(checkedId);
		// Ignores unknown ids and re-selection of the visible tab, so no transaction is committed
		// for them.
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
			ft.add(R.id.fl_main_content, fragment, String.valueOf(checkedId));
		}
		ft.commit();
		// Recorded so the next switch knows which fragment to hide.
		currentFragment = fragment;
	}
}
