/*
 * Image view that animates two white rings expanding from its centre and a red text drawn along an
 * arc. Each onDraw draws one frame, grows the ring radii by 10 px, fades them, and schedules the
 * next frame 25 ms later, so the animation keeps running while the view is drawn. The second ring
 * starts once the first passes half the screen width and then stays on, giving two staggered
 * pulses.
 */
package com.albetia.yixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;

public class DemoView extends ImageView {

    private final int PERCENT = 3;
    private Paint paint = new Paint();
    private Paint paint2 = new Paint();
    private boolean showSecond = false;

    private RectF pathF;
    private float scale = 0;
    private Paint textPaint = new Paint();
    private Path textPath = new Path();
    private int maxRadius = 0;

    public DemoView(Context context) {
        super(context);
        init();
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DemoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int radius1 = 0;
    private int radius2 = 0;

    private void init() {
        paint.setColor(Color.WHITE);
        paint2.setColor(Color.WHITE);
        // Rings grow up to the screen width in pixels, not the view size.
        maxRadius = HHScreenUtils.getScreenWidth(getContext());
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(HHDensityUtils.sp2px(getContext(), 20));
        pathF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int scaleTemp = (maxRadius / 2 - width / 2) / 10;
        canvas.drawCircle(width / 2, height / 2, radius1, paint);
        radius1 += 10;
        // Alpha falls linearly with radius and takes effect on the next frame; with maxRadius
        // 1080, radius1 540 gives 210 - 90 = 120.
        paint.setAlpha((int) (210 - radius1 / (float) maxRadius * 180));
        // Past maxRadius the ring restarts from the centre at alpha 200.
        if (radius1 > maxRadius) {
            radius1 = 0;
            paint.setAlpha(200);
        }

        if (radius1 > maxRadius / 2) {
            showSecond = true;
        }
        if (showSecond) {
            canvas.drawCircle(width / 2, height / 2, radius2, paint2);
            radius2 += 10;
            paint2.setAlpha((int) (200 - radius2 / (float) maxRadius * 180));
            if (radius2 > maxRadius) {
                radius2 = 0;
                paint2.setAlpha(200);
            }
        }

        //计算字体的位置
        pathF.set(- maxRadius / 3 + width / 2, height / 2 - maxRadius / 3, maxRadius / 3 - width / 2, maxRadius / 3 - height / 2);
        // textPath is reset each frame so it holds only the current arc.
        textPath.reset();
        textPath.addArc(pathF, 180, 90);
        // The text fades in as the first ring fades out.
        textPaint.setAlpha(255 - paint.getAlpha());
        // Once scale reaches 1 it is never reset, so later frames draw the text unscaled.
        if (scale < 1) {
            if (radius1 > width / 2) {
                // Text scale grows with radius1; with maxRadius 1080 and width 200, scaleTemp is
                // 44, and radius1 300 gives (300 - 200) / 10 / 44, about 0.23.
                scale = (radius1 - width) / 10f / scaleTemp;
                canvas.save();
                Log.i("chenyuan", "scale:"+scale+",radius:"+radius1);
                canvas.scale(scale, scale);
                canvas.drawTextOnPath("入住内衣圈", textPath, 0, 0, textPaint);
                canvas.restore();
            }
        } else {
             //画出字体的路径来
            canvas.drawTextOnPath("入住内衣圈", textPath, 0, 0, textPaint);
        }
        postInvalidateDelayed(25);
    }
}
