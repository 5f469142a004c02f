/*
 * Keeps a sharer's uid and name Base64-encoded without padding in its fields and decodes them on
 * each get, so callers set and read plain text.
 */
package com.albetia.yixin.model;

import android.util.Base64;
import com.albetia.utils.tools.Base64Utils;

public class ShareModel {
	private String shareUid;//攸友id
	private String realName;//攸友姓名
	public ShareModel(){}
	public ShareModel(String shareUid,String realName){
		this.shareUid = Base64Utils.encode(shareUid, Base64.NO_PADDING);
		this.realName = Base64Utils.encode(realName, Base64.NO_PADDING);
	}
	public String getShareUid() {
		// Decoding uses the same NO_PADDING flag as encoding, so a set followed by a get returns
		// the original text.
		return Base64Utils.decode(shareUid, Base64.NO_PADDING);
	}
	public void setShareUid(String shareUid) {
		this.shareUid = Base64Utils.encode(shareUid, Base64.NO_PADDING);
	}
	public String getRealName() {
		return Base64Utils.decode(realName, Base64.NO_PADDING);
	}
	public void setRealName(String realName) {
		this.realName = Base64Utils.encode(realName, Base64.NO_PADDING);
	}
}
