/*
 * Turns emoticon codes in text, a bracket pair holding one to three CJK characters or letters,
 * into inline image spans. A static name-to-drawable map is built on first use from five string
 * arrays paired with five drawable groups. Every replaceEmotion overload fills the map if it is
 * still null, copies the input into a new SpannableString and hands it to dealExpression, which
 * attaches spans from left to right. Overloads taking a TextView set the result as its text, the
 * Context overload returns it, and any exception is logged while the partly spanned text is still
 * used.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.wheelview.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {
	/**
	 * Shared by all callers and built once by whichever overload runs first; it stays null until
	 * then, so dealExpression must not be called before some replaceEmotion call.
	 */
	public static HashMap<String, Integer> map = null;
	/**
	 * Finds the first match at or after start whose text is a key in map, spans it, then calls
	 * itself from the end of that match and stops, so each replaced emoticon adds one nested call.
	 * Trace for "[A][B]" with both keys known: the first call spans 0..3 and recurses with start
	 * 3; the nested call skips [A] at 0, spans [B] at 3..6, and since 6 equals the length it does
	 * not recurse again.
	 */
	public static void dealExpression(Context context,SpannableString spannableString, Pattern patten, int start,boolean isBitmap) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			Log.i("emotion", "key ===="+key+"===="+matcher.start());
			// Each nested call rescans from index 0, so earlier matches, already spanned, are
			// passed over here.
			if (matcher.start() < start) {
				continue;
			}
			Integer imgRes = map.get(key);
			if (imgRes == null) {  
				continue;  
			} 
			
			if (isBitmap) {
				// Bitmap mode keeps the image's decoded size; drawable mode below scales every
				// emoticon to a 20dp square aligned to the text bottom.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				// Recursion stops once the match ends at the last character, since nothing remains
				// to scan.
				if (end < spannableString.length()) {  
					// 如果整个字符串还未验证完，则继续。。  
					dealExpression(context,spannableString, patten, end,isBitmap);  
				}  
			}else {
				Drawable drawable = context.getResources().getDrawable(imgRes);
				drawable.setBounds(0, 0, DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20));
				ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
				// 计算该图片名字的长度，也就是要替换的字符串的长度
				int end = matcher.start() + key.length();
				// 将该图片替换字符串中规定的位置中
				spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < spannableString.length()) {  
					// 如果整个字符串还未验证完，则继续。。  
					dealExpression(context,spannableString, patten, end,isBitmap);  
				}
			}
			
			// Reached only after a span was set; the rest of the text was handled by the nested
			// call, so the outer loop must not continue.
			break;
		}
	}

	/**
	 * 对spanableString进行正则判断,若符合要求则以表情图片替换之
	 */
	public static void replaceEmotion(TextView tv,SpannableString source) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] stringArray = tv.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < stringArray.length; j++) {
					// allEmotions holds 20 drawables per group, so name j of array i maps to index
					// i*20+j, e.g. the fourth name (j=3) of the second array (i=1) gets index 23,
					// drawable f023.
					map.put(stringArray[j], allEmotions.get(i*20+j));
				}
			}
		}
		String zhengze = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		SpannableString spannableString = new SpannableString(source);
		// CASE_INSENSITIVE lets lowercase letters match the A-Z class too, but the map lookup
		// stays exact, so a lowercase code becomes an image only if that exact text is a key.
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(tv.getContext(),spannableString, sinaPatten, 0,false);
		} catch (Exception e) {
			Log.e("emotionerr", "替换表情==="+e.getMessage());
		}
		tv.setText(spannableString);
	}
	
	
	/**
	 * 对str进行正则判断,若符合要求则以表情图片替换之
	 */
	public static void replaceEmotion(TextView tv,String str) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] stringArray = tv.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < stringArray.length; j++) {
					map.put(stringArray[j], allEmotions.get(i*20+j));
				}
			}
		}
		String zhengze = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(tv.getContext(),spannableString, sinaPatten, 0,false);
		} catch (Exception e) {
			Log.e("emotionerr", "替换表情==="+e.getMessage());
		}
		tv.setText(spannableString);
	}
	
	/**
	 * 替换表情
	 */
	public static void replaceEmotion(TextView tv, String str,boolean isBitmap) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] stringArray = tv.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < stringArray.length; j++) {
					map.put(stringArray[j], allEmotions.get(i*20+j));
				}
			}
		}
		String zhengze = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(tv.getContext(),spannableString, sinaPatten, 0,isBitmap);
		} catch (Exception e) {
			Log.e("emotionerr", "替换表情==="+e.getMessage());
		}
		tv.setText(spannableString);
	}

	/**
	 * 对spanableString进行正则判断,若符合要求则以表情图片替换之
	 */
	public static void replaceEmotion(TextView tv,SpannableStringBuilder source) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] stringArray = tv.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < stringArray.length; j++) {
					map.put(stringArray[j], allEmotions.get(i*20+j));
				}
			}
		}
		String zhengze = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		SpannableString spannableString = new SpannableString(source);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(tv.getContext(),spannableString, sinaPatten, 0,false);
		} catch (Exception e) {
			Log.e("emotionerr", "替换表情==="+e.getMessage());
		}
		tv.setText(spannableString);
	}
	
	/**
	 * 对spanableString进行正则判断,若符合要求则以表情图片替换之
	 */
	public static SpannableString replaceEmotion(Context context,SpannableStringBuilder ssb) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] stringArray = context.getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < stringArray.length; j++) {
					map.put(stringArray[j], allEmotions.get(i*20+j));
				}
			}
		}
		String zhengze = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		SpannableString spannableString = new SpannableString(ssb);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context,spannableString, sinaPatten, 0,false);
		} catch (Exception e) {
			Log.e("emotionerr", "替换表情==="+e.getMessage());
		}
		return spannableString;
	}
	
	/**
	 * Each group holds 20 emoticons followed by a delete-button drawable, 21 entries in all.
	 */
	public final static int[] emotions1 = new int[] { R.drawable.f000, R.drawable.f001, R.drawable.f002, 
		R.drawable.f003, R.drawable.f004, R.drawable.f005,
		R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
		R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
		R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
		R.drawable.f018, R.drawable.f019, R.drawable.del_btn_nor };
	public final static int[] emotions2 = new int[] { R.drawable.f020, R.drawable.f021, R.drawable.f022,
		R.drawable.f023, R.drawable.f024, R.drawable.f025,
		R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
		R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033,
		R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037,
		R.drawable.f038, R.drawable.f039, R.drawable.del_btn_nor };
	public final static int[] emotions3 = new int[] { R.drawable.f040, R.drawable.f041, R.drawable.f042,
		R.drawable.f043, R.drawable.f044, R.drawable.f045,
		R.drawable.f046, R.drawable.f047, R.drawable.f048, R.drawable.f049,
		R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053,
		R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057,
		R.drawable.f058, R.drawable.f059, R.drawable.del_btn_nor };
	public final static int[] emotions4 = new int[] { R.drawable.f060, R.drawable.f061, R.drawable.f062,
		R.drawable.f063, R.drawable.f064, R.drawable.f065,
		R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069,
		R.drawable.f070, R.drawable.f071, R.drawable.f072, R.drawable.f073,
		R.drawable.f074, R.drawable.f075, R.drawable.f076, R.drawable.f077,
		R.drawable.f078, R.drawable.f079, R.drawable.del_btn_nor };
	public final static int[] emotions5 = new int[] { R.drawable.f080, R.drawable.f081, R.drawable.f082,
		R.drawable.f083, R.drawable.f084, R.drawable.f085,
		R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089,
		R.drawable.f090, R.drawable.f091, R.drawable.f092, R.drawable.f093,
		R.drawable.f094, R.drawable.f095, R.drawable.f096, R.drawable.f097,
		R.drawable.f098, R.drawable.f099, R.drawable.del_btn_nor };
	public static int[][] emotions = new int[][] {  emotions1, emotions2,emotions3,emotions4,emotions5 };
	/**
	 * Must stay declared after emotions: static fields initialize in textual order, so moving it
	 * above would make getAllEmotions read a null array.
	 */
	public static List<Integer> allEmotions = getAllEmotions();
	private static List<Integer> getAllEmotions(){
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < emotions.length; i++) {
			int[] gList = emotions[i];
			// 每组最后一个是删除按钮，不计入表情
			for (int j = 0; j < gList.length-1; j++) {
				// The five groups of 21 thus yield 5 x 20 = 100 entries, indices 0 to 99 in group
				// order.
				list.add(gList[j]);
			}
		}
		return list;
	}
	/**
	 * String-array resources listing the emoticon codes for each group, in the same order as
	 * emotions; replaceEmotion reads them by position.
	 */
	public final static int[] emotionNames = new int[] {R.array.emotions1,R.array.emotions2,R.array.emotions3,
		R.array.emotions4,R.array.emotions5
	};
}
