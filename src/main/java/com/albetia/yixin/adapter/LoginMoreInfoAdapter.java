/*
 * List adapter for saved login entries; each row shows the stored avatar, the login name and a
 * delete control. Tapping delete removes the entry from the LoginManager store by login name,
 * drops it from the backing list, then calls updateData on the context. The context given to the
 * constructor must therefore be a LoginActivity, or the cast in the click handler fails.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.albetia.yixin.LoginActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.db.LoginManager;
import com.albetia.yixin.model.LoginInfoDBModel;

import java.util.List;

/**
 * 登录历史信息ListView显示adapter
 * **/
public class LoginMoreInfoAdapter extends SimpleBaseAdapter<LoginInfoDBModel> {
	/**
	 * Created inside each delete click rather than in the constructor.
	 */
	private LoginManager loginManager;
	
	public LoginMoreInfoAdapter(Context context,List<LoginInfoDBModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// View holder reuse: child views are looked up once on inflate and read back from the tag
		// when a row is recycled.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_login_more_info, null);
			holder = new ViewHolder();
			holder.imageView = (CircleImageView) getViewByID(convertView, R.id.img_user_photo);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_user_name);
			holder.delTextView = (TextView) getViewByID(convertView, R.id.tv_del);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LoginInfoDBModel model = list.get(position);
		HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// The app logo serves as the placeholder drawable for the avatar.
		imageUtils.loadImage(R.drawable.logo, model.getUser_photo(), holder.imageView,true);
		holder.nameTextView.setText(model.getLogin_name());
		// A new listener capturing this position is set on every bind, because a recycled row may
		// now show a different entry.
		holder.delTextView.setOnClickListener(new DelOnClickListener(position));
		return convertView;
	}
	
	/**
	 * 删除登录信息点击事件
	 * */
	public class DelOnClickListener implements View.OnClickListener {
		private int posi;
		
		public DelOnClickListener(int position) {
			posi = position;
		}
		@Override
		public void onClick(View v) {
			Log.i("chh", "zhixing==");
			loginManager = new LoginManager(context);
			// The store entry is deleted using the name read from the list before the item is
			// removed on the next line.
			loginManager.delLoginInfo(list.get(posi).getLogin_name());
			// Removing shifts every later item down one index, so positions captured by other
			// rows' listeners only match again once rows are rebound.
			list.remove(posi);
			//更新数据
			((LoginActivity)context).updateData();
		}
	}
	
	/**
	 * 装载控件
	 */
	private class ViewHolder{
		CircleImageView imageView;
		TextView nameTextView;
		TextView delTextView; 
	}
}
