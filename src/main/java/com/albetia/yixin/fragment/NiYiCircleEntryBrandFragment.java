/*
 * Lets the user build a list of brand names. Each non-empty entry from the text box becomes a
 * removable row, inserted into a LinearLayout ahead of its last two children. After every add or
 * remove, setBrandName rebuilds a JSON array of brand objects with Base64-encoded names from those
 * rows. It passes the array to the host activity, which must implement EntryCirclePublishListener.
 */
package com.albetia.yixin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.yixin.imp.EntryCirclePublishListener;

public class NiYiCircleEntryBrandFragment extends HHBaseFragment implements View.OnClickListener {
	private ImageView imageView;
	private EditText brandEditText;   //添加品牌文本框
	private LinearLayout layout;
	private EntryCirclePublishListener listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement the listener.
		listener = (EntryCirclePublishListener) activity;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.item_enter_brand, null);
		layout = (LinearLayout) getView(view, R.id.ll_ieb);
		imageView =(ImageView) getView(view, R.id.img_ieb);
		brandEditText = (EditText) getView(view, R.id.et_ieb);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);

	}
	
	@Override
	protected void initListeners() {
		imageView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ieb:/*添加品牌*/
			String brand = brandEditText.getText().toString().trim();
			if(TextUtils.isEmpty(brand)){
				TipUtils.showToast(context, R.string.hint_brand);  
			}else{
				addViewToLayout();/*添加品牌条目*/
				setBrandName();//设置品牌
			}
			break;
		case R.id.img_fnyceb: /*删除当前行*/
			
			// addViewToLayout stores each delete icon's own row as its tag, so the row can be
			// removed without searching the layout.
			View tag = (View)v.getTag();
			layout.removeView(tag);
			setBrandName();//设置品牌
			break;
		}
	}
	private void addViewToLayout() {
		View view =	View.inflate(context,R.layout.fragment_nei_yi_circle_entry_brand, null);
		TextView brand_name = (TextView) getView(view, R.id.tv_fnyceb);
		ImageView iv_delete = (ImageView) getView(view, R.id.img_fnyceb);
		brand_name.setText(brandEditText.getText().toString().trim());//把输入的品牌名设置成TextView上
		brandEditText.setText("");//add后清空文本框
		int childCount = layout.getChildCount();
		// Inserting at childCount-2 keeps the last two children at the end. With only those two
		// present the row goes to index 0; with one brand row it goes to index 1, after that row.
		layout.addView(view,childCount-2);/*添加品牌条目，最后两个子View保持在末尾*/
		iv_delete.setTag(view);/*设置标记*/
		iv_delete.setOnClickListener(this);
	}
	private void setBrandName() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Only children before the last two are brand rows, so only they are read.
		for (int i = 0; i < layout.getChildCount()-2; i++) {
			View childAt = layout.getChildAt(i);
			TextView brand_name = (TextView) getView(childAt, R.id.tv_fnyceb);
			sb.append("{\"brand\":");
			sb.append("\"");
			sb.append(Base64Utils.encode(brand_name.getText().toString().trim(), Base64.NO_PADDING));
			sb.append("\"");
			sb.append("},");/*将品牌名加上标签拼接到字符串*/
		}
		// A length of 1 means only "[" was written, so the result is "[]". Otherwise the trailing
		// comma is cut and "]" added; for one brand this gives [{"brand":"<encoded>"}].
		if(sb.toString().length()!=1){
			String brandJson = sb.toString();
			brandJson = brandJson.substring(0,brandJson.length()-1);
			brandJson = brandJson+"]";
			if(listener!=null){
				listener.setProductBrand(brandJson);
			}
		}else{
			if(listener!=null){
				listener.setProductBrand("[]");
			}
		}
	}
}
