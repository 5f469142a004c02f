package com.albetia.yixin.imp;

/***
 * 选项点击事件
 */
public interface OnStringItemClickListener {
	
	/***
	 * 选项点击事件
	 * 
	 * @param postion 点击位置
	 */
	public void onStringItemClick(int postion);
	/***
	 * popupWindow窗体关闭
	 */
	public void onWindowDismiss();
}
