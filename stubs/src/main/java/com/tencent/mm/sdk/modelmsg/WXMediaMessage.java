/*
 * Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage): title,
 * description, thumbnail and the media object. WeChat is not installed here, so nothing reads the
 * thumbnail or the media object.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;

	/**
	 * The media object is dropped here, while the WeChat SDK keeps it in the message's mediaObject
	 * field.
	 */
	public WXMediaMessage(IMediaObject mediaObject) {
	}

	public final void setThumbImage(Bitmap bitmap) {
	}

	public interface IMediaObject {
	}
}
