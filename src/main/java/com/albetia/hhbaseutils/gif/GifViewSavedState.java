/*
 * Saves the playback position of each given drawable along with the view's superclass state,
 * writing -1 for drawables that are not GifDrawable, and restores those positions by index. The
 * parcel constructor reads the array in the same order that writeToParcel wrote it, after the
 * super state.
 */
package com.albetia.hhbaseutils.gif;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * 保存 gif 控件的图片和背景播放到的位置，恢复时从该位置继续播放
 */
public class GifViewSavedState extends View.BaseSavedState {
	/** 图片、背景播放到的位置（毫秒），不是 gif 时为 -1 */
	private final int[] positions;

	/**
	 * The order of the drawables defines the index that restoreState uses.
	 */
	GifViewSavedState(Parcelable superState, Drawable... drawables) {
		super(superState);
		positions = new int[drawables.length];
		for (int i = 0; i < drawables.length; i++) {
			positions[i] = drawables[i] instanceof GifDrawable ? ((GifDrawable) drawables[i]).getCurrentPosition() : -1;
		}
	}

	private GifViewSavedState(Parcel in) {
		super(in);
		positions = in.createIntArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeIntArray(positions);
	}

	/**
	 * 恢复第 i 个（0 为图片，1 为背景）播放到的位置
	 */
	void restoreState(Drawable drawable, int i) {
		// Skips drawables that are not GifDrawable, indexes beyond the saved array and -1 entries.
		if (drawable instanceof GifDrawable && i < positions.length && positions[i] >= 0) {
			((GifDrawable) drawable).seekTo(positions[i]);
		}
	}

	/**
	 * Required by Parcelable so the framework can rebuild the state from a parcel.
	 */
	public static final Parcelable.Creator<GifViewSavedState> CREATOR = new Parcelable.Creator<GifViewSavedState>() {
		@Override
		public GifViewSavedState createFromParcel(Parcel in) {
			return new GifViewSavedState(in);
		}

		@Override
		public GifViewSavedState[] newArray(int size) {
			return new GifViewSavedState[size];
		}
	};
}
