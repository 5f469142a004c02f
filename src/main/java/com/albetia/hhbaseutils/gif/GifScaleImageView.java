/*
 * Shows an image in one of two modes chosen by isGif. Gif mode hands resources and URIs to
 * GifViewUtils and falls back to plain ImageView behaviour. Large-image mode redecodes only the
 * visible part of the picture with a BitmapRegionDecoder on every draw: setInputStream or
 * setInputFile records the image size and decoder, onMeasure derives mScale from the view width
 * and resets mRect to the top-left window, onLayout loads mScale into mMatrix, dragging shifts
 * mRect, and onDraw decodes and scales it. In both modes a touch that moves less than 15 pixels
 * counts as a tap and fires the stored click listener.
 */
package com.albetia.hhbaseutils.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chenyuan.gifdrawable.MoveGestureDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * ImageView that shows either a gif or a large image decoded region by region,
 * scaled to the view width and scrollable by dragging.
 */
public class GifScaleImageView extends ImageView {
	private boolean mFreezesAnimation;
	/**
	 * Shared by every instance; RGB_565 stores two bytes per pixel and no alpha, half the memory
	 * of ARGB_8888 for each decoded region.
	 */
	private static final BitmapFactory.Options options = new BitmapFactory.Options();
	static {
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	private boolean mIsGif = false;
	// The width of the image
	private int mImageWidth;

	// The height of the image
	private int mImageHeight;

	/**
	 * Set by setInputStream or setInputFile; onDraw uses it whenever the stored size is at least
	 * 1x1, so a size must never be recorded without a decoder.
	 */
	private BitmapRegionDecoder mDecoder;

	/**
	 * Both scaled sizes are derived in onMeasure from mScale and the stored image size.
	 */
	private int mScaleHeight = 0;// 按照控件宽度缩放后，图片的高度
	private int mScaleWidth = 0;

	/**
	 * View width divided by image width, e.g. a 1080 px view over a 2160 px image gives 0.5; it
	 * converts between screen and image pixels.
	 */
	private float mScale = 1;// 倍数

	/**
	 * Expressed in image pixels, not screen pixels; onMeasure resets it and drags move it.
	 */
	private volatile Rect mRect = new Rect();// 当前解码显示的图片区域

	private MoveGestureDetector mDetector;
	private OnClickListener listener;
	// 计算手指滑动的距离
	private float downX = 0, downY = 0;

	/**
	 * Scales each decoded region from image pixels to screen pixels; onLayout rebuilds it after
	 * onMeasure clears mIsMatrixInit.
	 */
	private Matrix mMatrix = new Matrix();

	private boolean mIsMatrixInit = false;

	/**
	 * When false, onDraw leaves drawing to ImageView even in non-gif mode.
	 */
	private boolean isLargeImage = true;
	
	public GifScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (mIsGif) {
			final GifViewUtils.InitResult result = GifViewUtils.initImageView(this, attrs, defStyle, 0);
			postInit(result);
		}
	}

	public GifScaleImageView(Context context) {
		super(context);
	}

	public GifScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (mIsGif) {
			final GifViewUtils.InitResult result = GifViewUtils.initImageView(this, attrs, 0, 0);
			postInit(result);
		}
	}

	/**
	 * Resource ids above zero go to the ImageView super methods, bypassing this class's overrides.
	 */
	private void postInit(GifViewUtils.InitResult result) {
		mFreezesAnimation = result.mFreezesAnimation;

		if (result.mSourceResId > 0) {
			super.setImageResource(result.mSourceResId);
		}

		if (result.mBackgroundResId > 0) {
			super.setBackgroundResource(result.mBackgroundResId);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		if (mIsGif) {
			if (!GifViewUtils.setGifImageUri(this, uri)) {
				super.setImageURI(uri);
			}
		} else {
			super.setImageURI(uri);
		}
	}

	@Override
	public void setImageResource(int resId) {
		if (mIsGif) {
			if(!GifViewUtils.setResource(this, true, resId)){
				super.setImageResource(resId);				
			}
		} else {
			super.setImageResource(resId);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		if (mIsGif) {
			if(!GifViewUtils.setResource(this, false, resId)){
				super.setBackgroundResource(resId);				
			}
		} else {
			super.setBackgroundResource(resId);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Drawables enter the saved state only when freezing is on; otherwise both slots are null.
		final Drawable drawable = mFreezesAnimation ? getDrawable() : null;
		final Drawable background = mFreezesAnimation ? getBackground() : null;

		return new GifViewSavedState(super.onSaveInstanceState(), drawable, background);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast requires the state to come from this class's onSaveInstanceState; index 0
		// restores the drawable and 1 the background.
		GifViewSavedState ss = (GifViewSavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());

		ss.restoreState(getDrawable(), 0);
		ss.restoreState(getBackground(), 1);
	}

	public void setFreezesAnimation(boolean freezesAnimation) {
		mFreezesAnimation = freezesAnimation;
	}

	public void setInputStream(InputStream is, File file) {
		try {
			// The decoder reads the stream first. If the bounds pass that follows yields no size,
			// the code falls back to the file's EXIF width and length tags, then to a bounds
			// decode of the file itself, so file must be non-null in that case.
			this.mDecoder = BitmapRegionDecoder.newInstance(is, false);
			BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
			tmpOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, tmpOptions);
			this.mImageWidth = tmpOptions.outWidth;
			this.mImageHeight = tmpOptions.outHeight;
			// Less than 1 in either dimension means the bounds pass produced nothing usable.
			if(this.mImageWidth<1||this.mImageHeight<1){
				ExifInterface infoExifInterface=new ExifInterface(file.getAbsolutePath());
				mImageWidth=infoExifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
				mImageHeight=infoExifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			}
			if(this.mImageWidth<1||this.mImageHeight<1){
				BitmapFactory.decodeFile(file.getAbsolutePath(), tmpOptions);
				this.mImageWidth = tmpOptions.outWidth;
				this.mImageHeight = tmpOptions.outHeight;
			}
			Log.i("xiaoyu", "width:"+mImageWidth+",height:"+mImageHeight);
			// Invalidata view
			requestLayout();
			// requestLayout makes onMeasure recompute mScale and mRect for the new size before the
			// next draw.
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("chenyuan", "error:" + ex.getMessage());
		} finally {
			try {
				if (is != null) {
					// The stream is closed in every outcome, so the caller must not reuse it
					// afterwards.
					is.close();
				}
			} catch (Exception ex) {

			}
		}
	}

	public void setInputFile(String file) {
		InputStream is = null;
		try {
			BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
			tmpOptions.inJustDecodeBounds = true;
			// Only the size is read here; the region decoder below is built from the same path.
			BitmapFactory.decodeFile(file, tmpOptions);
			this.mImageWidth = tmpOptions.outWidth;
			this.mImageHeight = tmpOptions.outHeight;

			is = new FileInputStream(file);
			this.mDecoder = BitmapRegionDecoder.newInstance(file, false);
			int width = mDecoder.getWidth();
			Log.i("yuanchen", "decode width:" + width);
			Log.i("chenyuan", "width:" + mImageWidth + ",height:" + mImageHeight);
			// Invalidata view
			requestLayout();
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("chenyuan", "error:" + ex.getMessage());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Builds the drag detector for large-image mode; isGif(false) calls it, and onTouchEvent calls
	 * it on the first touch when it has not run yet.
	 */
	public void init() {
		// A drag moves the content with the finger, so the window moves the other way. Dividing by
		// mScale turns screen pixels into image pixels: at scale 0.5, a 20 px move right shifts
		// the window 40 image pixels left.
		this.mDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.SimpleMoveGestureDetector() {
			@Override
			public boolean onMove(MoveGestureDetector detector) {
				int moveX = (int) detector.getMoveX();
				int moveY = (int) detector.getMoveY();
				// Horizontal panning compares the unscaled image width with the view width;
				// vertical panning below uses the scaled height.
				if (mImageWidth > getWidth()) {
					mRect.offset((int) (-moveX / mScale), 0);
					checkWidth();
					invalidate();
				}

				if (mScaleHeight > getHeight()) {
					mRect.offset(0, (int) (-moveY / mScale));
					checkHeight();
					invalidate();
				}

				return true;
			}
		});

	}

	/**
	 * 将显示区域限制在图片宽度范围内
	 */
	private void checkWidth() {
		// Clamps the window to the image while keeping its width at getWidth()/mScale, so the
		// visible slice never shrinks at an edge.
		Rect rect = mRect;
		int imageWidth = mImageWidth;

		if (rect.right > imageWidth) {
			rect.right = imageWidth;
			rect.left = (int) (imageWidth - getWidth() / mScale);
		}

		if (rect.left < 0) {
			rect.left = 0;
			rect.right = (int) (getWidth() / mScale);
		}
	}

	/**
	 * 将显示区域限制在图片高度范围内
	 */
	private void checkHeight() {
		// Example: image height 4000, view height 800, scale 0.5 gives a 1600 px window; a bottom
		// of 4100 becomes 4000 and top becomes 2400.
		Rect rect = mRect;

		int imageHeight = mImageHeight;

		if (rect.bottom > imageHeight) {
			rect.bottom = imageHeight;
			rect.top = (int) (imageHeight - getHeight() / mScale);
		}

		if (rect.top < 0) {
			rect.top = 0;
			rect.bottom = (int) (getHeight() / mScale);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In large-image mode it stays true, so the view keeps receiving the rest of the gesture.
		boolean result = true;
		if(mIsGif){
			Log.i("chenyuan", "gif touch");
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				downX = event.getX();
				downY = event.getY();
			}else{
				 float xMove = event.getX();
				 float yMove = event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					// A tap needs less than 15 px of travel on both axes between down and up;
					// other actions only read coordinates.
					if(Math.abs(xMove - downX) < 15 && Math.abs(yMove - downY) < 15){
						if(listener != null){
							listener.onClick(this);
						}
					}
				}
			}
			result = super.onTouchEvent(event);
		}else{
		//查看大图，移动事件
			Log.i("chenyuan", "image touch");
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				downX = event.getX();
				downY = event.getY();
			}else{
				 float xMove = event.getX();
				 float yMove = event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(Math.abs(xMove - downX) < 15 && Math.abs(yMove - downY) < 15){
						if(listener != null){
							listener.onClick(this);
						}
					}
				}
			}
			// Built lazily in case isGif(false) was never called.
			if (mDetector == null) {
				init();
			}
			mDetector.onToucEvent(event);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!mIsGif){
			// Needs a decoder and a recorded size; otherwise ImageView draws normally.
			if (this.isLargeImage && mImageWidth >= 1 && mImageHeight >= 1) {
				Log.i("yuanchen", "rect:" + mRect);
				// The region is decoded at full resolution, then mMatrix scales it: a 2000x1600
				// window at scale 0.5 becomes a 1000x800 bitmap.
				Bitmap bm = mDecoder.decodeRegion(mRect, options);
				Log.i("chenyuan", "rect:" + mRect.toString());
				Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mMatrix, false);
				Log.i("chenyuan", "width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
				// A shorter image is centred vertically: with an 800 px view and 500 px scaled
				// height it is drawn 150 px down.
				if(mScaleHeight >= getHeight()){
					canvas.drawBitmap(bitmap, 0, 0, null);
				}else{
					canvas.drawBitmap(bitmap, 0, ( getHeight() - mScaleHeight) / 2, null);
				}
			} else {
				super.onDraw(canvas);
			}
		}else{
			 super.onDraw(canvas);				
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The scale is applied to the matrix again after each remeasure, so a change in mScale
		// is reflected in drawing.
		if (!this.mIsMatrixInit) {
			// The flag limits the matrix to one rebuild per measure pass.
			this.mIsMatrixInit = true;
			mMatrix.setScale(this.mScale, this.mScale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int imageWidth = mImageWidth;
		int imageHeight = mImageHeight;

		Log.i("chenyuan", "image width:" + imageWidth + ",height:" + imageHeight);

		// With a zero measured size, mScale and the scaled sizes keep their previous values.
		if (width != 0 && height != 0) {
			mScale = (float) width / (float) imageWidth;

			mScaleHeight = (int) (imageHeight * mScale);
			mScaleWidth = (int) (imageWidth * mScale);
			mIsMatrixInit = false;
		}

		// The window returns to the top-left on every measure, so any scroll position is lost when
		// the view is remeasured.
		mRect.left = 0;
		mRect.top = 0;
		// If the scaled image fills the view height, the window is the view height in image pixels
		// (800 / 0.5 = 1600); otherwise it covers the whole image height.
		if (mScaleHeight >= height) {
			mRect.bottom = (int) (height / mScale);
		} else {
			mRect.bottom = imageHeight;
		}

		Log.i("chenyuan", "measure width:" + width);
		// Likewise, the window is as wide as the view in image pixels only when the scaled width
		// exceeds the view width.
		if (mScaleWidth > width) {
			mRect.right = (int) (width / mScale);
			Log.i("chenyuan", "1111111111==" + mRect.right);
		} else {
			mRect.right = imageWidth;
			Log.i("chenyuan", "2222222222==" + mRect.right);
		}
		Log.i("chenyuan", "measure:" + mRect);
	}

	public void isGif(boolean isGif) {
		// Switching to large-image mode builds the drag detector immediately if none exists.
		this.mIsGif = isGif;
		if(!mIsGif && mDetector == null){
			init();
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is kept here rather than passed to View, so only the tap check in
		// onTouchEvent fires it.
		this.listener=l;
	}
	
	
	public void isLargeImage(boolean isLargeImage){
		this.isLargeImage = isLargeImage;
	}
	
}
