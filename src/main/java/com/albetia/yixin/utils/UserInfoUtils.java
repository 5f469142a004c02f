/*
 * Stores the signed-in user's profile and app settings as strings in the private "YiXin"
 * preferences file, keyed by the public constants. Most login writes are mirrored to
 * ProtectManager, and reads fall back to it when this file gives an empty string, so isLogin and
 * getUserInfo look at both stores. Saving a user id and clearing the login also overwrite a small
 * text file with a timestamped record. Third-party login and contact reset touch only this file.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.albetia.yixin.model.OtherLoginModel;
import com.albetia.yixin.model.RegisterModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoUtils {
	
	/**配置文件名**/
	private static final String CONFIG_NAME = "YiXin";
	
	/**userid**/
	public static final String USER_ID = "user_id";
	/**
	 * These strings are the stored keys as written; changing one leaves values saved under the old
	 * key unreachable.
	 */
	public static final String YI_XIN_ACCOUNT = "yi_ixn_account";
	public static final String REAL_NAME = "real_name";
	public static final String MOBILE = "mobile";
	public static final String MIN_HEAD_IMAGE = "minHeadImage";
	public static final String MAX_HEAD_IMAGE = "maxHeadImage";
	public static final String ADDRESS = "address";
	public static final String POST = "post";
	public static final String COMPANY = "company";
	public static final String IS_COMPLETE = "isCompleted";
	public static final String LOGIN_NAME = "login_name";
	public static final String CONTACT_LIST = "contact_list";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String TOKEN = "token";
	public static final String IS_UPDATE = "is_update";
	public static final String IS_PUSH = "is_push";
	public static final String FIRST = "first";
	public static final String COUNT = "count";
	public static final String CHAT_BG = "chat_bg";
	public static final String USER_PWD = "user_pwd";
	public static final String SOUND_NAME = "sound_name";
	public static final String IS_VIOCE = "is_vioce";
	public static final String IS_SHAKE = "is_shake";
	public static final String IS_TIP = "is_tip";
	public static final String HINT_SOUND = "hint_sound";
	public static final String LO = "lo";
	public static final String LA = "la";
	public static final String DURATION_PROGRESS = "duration_progress";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	public static final String HOUR_END_TIME = "hour_end_time";
	public static final String START_PROGRESS = "start_progress";
	public static final String START_IMG = "start_img";
	public static final String IS_FIRST_ENTER ="is_first_enter";
	
	private static SharedPreferences getSharedPreferences(Context context) {

		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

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
		
		// True when either store has an id, e.g. "" here but "42" in ProtectManager still returns
		// true.
		return !TextUtils.isEmpty(userID) || ProtectManager.isLogin(context);
		
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param paramName
	 * @return
	 */
	public static String getUserInfo(Context context,String paramName){
	    SharedPreferences sharedPreferences = getSharedPreferences(context);
	    String result = sharedPreferences.getString(paramName, "");
	    // Only an empty result triggers the fallback, so a value blanked here is replaced by the
	    // backup's value if that one is non-empty.
	    if(TextUtils.isEmpty(result)){
	        result = ProtectManager.getUserInfo(context, paramName);
	    }
	    return result;
	}
	
	/**
	 * 保存用户信息
	 * @param context
	 * @param paramName
	 * @param paramValue
	 */
	public static void saveUserInfo(Context context,String paramName,String paramValue){
	    
	    //保存user_id时写入记录文件
	    if(paramName.equals("user_id")){
	        // The record file lives in internal storage and FileOutputStream is opened without
	        // append, so it holds only the latest line, like "user_id ==42=====" followed by the
	        // formatted time.
	        String filePath = new File(context.getFilesDir(), "saveUserInfo.txt").getPath();
	        Date curDate =  new Date();//获取当前时间       
	        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
	        String syst = dateFormat.format(curDate);
	        String content = "user_id =="+paramValue+"====="+syst;
	        if (!(filePath.endsWith(".txt") || filePath.endsWith(".log"))) {
	            filePath = filePath + ".txt";
	        }
	        File file = new File(filePath);
	        OutputStream outstream;
	        try {
	            outstream = new FileOutputStream(file);
	            OutputStreamWriter out = new OutputStreamWriter(outstream);
	            out.write(content);
	            out.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		// The preference write happens even when the record file failed, because the IOException
		// is caught above.
		Editor edit = getEditor(context);
		edit.putString(paramName, paramValue);
		edit.commit();
		// Mirrored after the local commit, so both stores end with the same value for this key.
		ProtectManager.saveUserInfo(context, paramName, paramValue);
	}
	/**
	 * 保存登录用户信息
	 * @param context
	 * @param model
	 */
	
	public static void saveUserLoginInfo(Context context, RegisterModel model) {
		// Same file as getSharedPreferences; the eight fields are committed here before the
		// ProtectManager copy.
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
		Editor spEd  =sp.edit();
		spEd.putString(MOBILE, model.getMobile());
		spEd.putString(REAL_NAME, model.getRealName());
		spEd.putString(USER_ID, model.getUid());
		spEd.putString(MIN_HEAD_IMAGE, model.getMinHeadImage());
		spEd.putString(ADDRESS, model.getAddress());
		spEd.putString(POST, model.getPost());
		spEd.putString(COMPANY, model.getCompany());
		spEd.putString(IS_COMPLETE, model.getIsCompleted());
		spEd.commit();
		ProtectManager.saveUserLoginInfo(context, model);
	}
	/**
	 * 保存用三方登录用户信息
	 * @param context
	 * @param model
	 */
	
	public static void saveOtherUserLoginInfo(Context context, OtherLoginModel model) {
		// Unlike saveUserLoginInfo, MOBILE is not written and nothing is mirrored, so
		// ProtectManager keeps any earlier user's values.
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
		Editor spEd  =sp.edit();
		spEd.putString(REAL_NAME, model.getRealName());
		spEd.putString(USER_ID, model.getUid());
		spEd.putString(MIN_HEAD_IMAGE, model.getMinHeadImage());
		spEd.putString(ADDRESS, model.getAddress());
		spEd.putString(POST, model.getPost());
		spEd.putString(COMPANY, model.getCompany());
		spEd.putString(IS_COMPLETE, model.getIsCompleted());
		spEd.commit();
	}
	/**
	 * 重置用户联系人信息
	 * @param context
	 * @param user_id
	 */
	public static void resetUserContact(Context context,String user_id){
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
		Editor spEd  =sp.edit();
		// Only the contact list in this file is blanked; the backup store has no such key written
		// by this class.
		spEd.putString(CONTACT_LIST, "");
		spEd.commit();
		
	}
	/**
	 * 清除用户登录数据
	 * @param mContext
	 */
	public static void resetUserInfo(Context mContext) {
	    // The current time is written to this fixed external path, overwriting any earlier record;
	    // a write failure is printed and the reset still goes on.
	    String filePath = "/sdcard/resetUserInfo.txt";
        Date curDate =  new Date();//获取当前时间       
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
        String syst = dateFormat.format(curDate);
        if (!(filePath.endsWith(".txt") || filePath.endsWith(".log"))) {
            filePath = filePath + ".txt";
        }
        File file = new File(filePath);
        OutputStream outstream;
        try {
            outstream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outstream);
            out.write(syst);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	    
		//清楚登录数据存储位置
		SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		// Eleven keys are blanked here; MIN_HEAD_IMAGE and settings keys such as IS_PUSH keep
		// their values.
		spEd.putString(USER_ID, "");
		spEd.putString(LOGIN_NAME, "");
		spEd.putString(YI_XIN_ACCOUNT, "");
		spEd.putString(REAL_NAME, "");
		spEd.putString(MOBILE, "");
		spEd.putString(CONTACT_LIST, "");
		spEd.putString(ADDRESS, "");
		spEd.putString(POST, "");
		spEd.putString(COMPANY, "");
		spEd.putString(IS_COMPLETE, "");
		spEd.putString(USER_PWD, "");
		spEd.commit();
		// Without clearing the backup too, isLogin would still return true from ProtectManager's
		// user id and getUserInfo would return the old values.
		ProtectManager.resetUserInfo(mContext);
	}
}
