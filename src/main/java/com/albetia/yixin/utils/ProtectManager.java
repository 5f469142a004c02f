/*
 * Keeps a second copy of the login fields in the app's default shared preferences, apart from the
 * "YiXin" file used by UserInfoUtils. UserInfoUtils calls these methods after its own writes and
 * falls back to getUserInfo here when its value is empty, so this store acts as a backup. Every
 * write commits synchronously before returning.
 */
package com.albetia.yixin.utils;

import static com.albetia.yixin.utils.UserInfoUtils.ADDRESS;
import static com.albetia.yixin.utils.UserInfoUtils.COMPANY;
import static com.albetia.yixin.utils.UserInfoUtils.IS_COMPLETE;
import static com.albetia.yixin.utils.UserInfoUtils.MIN_HEAD_IMAGE;
import static com.albetia.yixin.utils.UserInfoUtils.MOBILE;
import static com.albetia.yixin.utils.UserInfoUtils.POST;
import static com.albetia.yixin.utils.UserInfoUtils.REAL_NAME;
import static com.albetia.yixin.utils.UserInfoUtils.USER_ID;
import static com.albetia.yixin.utils.UserInfoUtils.YI_XIN_ACCOUNT;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.albetia.yixin.model.RegisterModel;

public class ProtectManager {

	private static SharedPreferences getSharedPreferences(Context context) {

		// This is the default preferences file, not the named file UserInfoUtils opens.
		return PreferenceManager.getDefaultSharedPreferences(context);

	}
	private static Editor getEditor(Context context){
		return getSharedPreferences(context).edit();
	}
	/**
	 * 判断用户是否登录
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context){
			
		String userID = getSharedPreferences(context).getString(USER_ID, "");
		
		// A missing user id reads as "", so the user counts as logged in only when a non-empty id
		// was saved.
		return !TextUtils.isEmpty(userID);
		
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param paramName
	 * @return
	 */
	public static String getUserInfo(Context context,String paramName){
		return getSharedPreferences(context).getString(paramName, "");
	}
	
	/**
	 * 保存用户信息
	 * @param context
	 * @param paramName
	 * @param paramValue
	 */
	public static void saveUserInfo(Context context,String paramName,String paramValue){
		
		Editor edit = getEditor(context);
		edit.putString(paramName, paramValue);
		// commit writes synchronously; its boolean result is ignored.
		edit.commit();
	}
	/**
	 * 清除用户登录数据
	 * @param mContext
	 */
	public static void resetUserInfo(Context mContext) {
		//清楚登录数据存储位置
		Editor spEd = getEditor(mContext);
		// Keys are blanked rather than removed, which isLogin also reads as logged out; only these
		// nine login keys are cleared.
		spEd.putString(USER_ID, "");
		spEd.putString(YI_XIN_ACCOUNT, "");
		spEd.putString(REAL_NAME, "");
		spEd.putString(MOBILE, "");
		spEd.putString(MIN_HEAD_IMAGE, "");
		spEd.putString(ADDRESS, "");
		spEd.putString(POST, "");
		spEd.putString(COMPANY, "");
		spEd.putString(IS_COMPLETE, "");
		spEd.commit();
	}
	/**
	 * 保存新用户数据
	 * @param context
	 * @param model
	 */
	public static void saveUserLoginInfo(Context context, RegisterModel model) {
		// Eight model fields are copied; YI_XIN_ACCOUNT is not written here and keeps whatever
		// value it had.
		Editor spEd = getEditor(context);
		spEd.putString(MOBILE, model.getMobile());
		spEd.putString(REAL_NAME, model.getRealName());
		spEd.putString(USER_ID, model.getUid());
		spEd.putString(MIN_HEAD_IMAGE, model.getMinHeadImage());
		spEd.putString(ADDRESS, model.getAddress());
		spEd.putString(POST, model.getPost());
		spEd.putString(COMPANY, model.getCompany());
		spEd.putString(IS_COMPLETE, model.getIsCompleted());
		spEd.commit();
	}
}
