/*
 * Span that makes marked text clickable. A tapped value starting with "#" opens a search screen
 * picked by the from code, and any other value opens a user profile screen with the value as its
 * id. Drawing drops the underline and applies one fixed color.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.SearchHYQActivity;
import com.albetia.yixin.SearchYYQActivity;

/**
 * @ 时改变字符颜色的点击事件，以及跳转startActivity
 * 
 * 
 */
public class AtClickSpan extends ClickableSpan {
 private Context context;
	private String id;
	private int from;//1代表从互动圈进入，2代表从项目圈进入
	/**
	 * @param context 要启动Activity所属的context
	 * @param id 用户id或者关键字
	 * @param from 1从互动圈进入，2代表从项目圈进入
	 */
	public AtClickSpan(Context context,String id,int from) {
		this.id = id;
		this.context= context;
		this.from=from;
	}

	@Override
	public void onClick(View widget) {
		Log.i("wu", "click id is =="+id);
		// id must be non-null here, or the tap throws.
		if(!id.startsWith("#")){
			Intent intent = new Intent(context,OtherUserInfoActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}else{
			Intent intent =null;
			switch (from) {
			case 1:
				intent = new Intent(context,SearchHYQActivity.class);
				
				break;
			case 2:
				intent = new Intent(context,SearchYYQActivity.class);
				break;
			// Any from value other than 1 or 2 leaves intent null, so a "#" tap then does nothing.
			default:
				break;
			}
			//进入相应的互动圈进行搜索
			if(intent!=null){
				// The keyword is passed with its leading "#" still attached.
				intent.putExtra("key_words", id);
				context.startActivity(intent);
			}
			
		}
		
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// super sets the default link color and underline first; the two lines below override
		// both.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(Color.parseColor("#3681b8"));
	}
	
}
