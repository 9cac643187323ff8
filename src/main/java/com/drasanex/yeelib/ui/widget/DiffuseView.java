/*
 * Draws a solid core circle, optionally with a centered image, with fading rings spreading out
 * behind it, all centered offsetY pixels below the view's middle. alphas and radii are parallel
 * lists with one entry per ring. Each onDraw paints every ring, then grows and fades it, adds a
 * new ring once the newest has grown far enough and trims the oldest. startDiffuse sets animating
 * and requests a redraw, and onDraw keeps requesting redraws until stopDiffuse clears the flag.
 */
package com.drasanex.yeelib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DiffuseView extends View {
    private int diffuseColor;//扩散圆颜色
    private int coreColor;//核心圆颜色
    private float coreRadius;//核心圆半径
    private int diffuseWidth;//扩散范围
    private Integer maxWidth;//最大扩散半径
    private boolean animating;//是否在动画中
    private Paint paint;//画笔
    private Bitmap coreBitmap;//核心圆图片
    private List<Integer> alphas;//透明度集合
    private List<Integer> radii;//半径集合
    private int offsetY;//y轴偏移量
    private int step;//动画步伐


    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Defaults are set, the first ring is seeded by init, and XML attributes then override them;
     * afterwards coreRadius and maxWidth are set to 50 dp and 150 dp in pixels, replacing the
     * values read from diffuse_coreRadius and diffuse_maxWidth.
     */
    public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        diffuseColor = getResources().getColor(R.color.colorAccent);
        coreColor = getResources().getColor(R.color.colorPrimary);

        coreRadius = 150;
        diffuseWidth = 3;
        maxWidth = 255;
        animating = false;

        alphas = new ArrayList<>();
        radii = new ArrayList<>();
        // offsetY pushes the circles 55 dp below center; step is 1 dp in pixels and sets how fast
        // rings grow.
        offsetY = DisplayUtils.dpToPx(getContext(), 55);
        step = DisplayUtils.dpToPx(getContext(), 1);
        init();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiffuseView, defStyleAttr, 0);
        diffuseColor = typedArray.getColor(R.styleable.DiffuseView_diffuse_color, diffuseColor);
        coreColor = typedArray.getColor(R.styleable.DiffuseView_diffuse_coreColor, coreColor);
        coreRadius = typedArray.getFloat(R.styleable.DiffuseView_diffuse_coreRadius, coreRadius);
        diffuseWidth = typedArray.getInt(R.styleable.DiffuseView_diffuse_width, diffuseWidth);
        maxWidth = typedArray.getInt(R.styleable.DiffuseView_diffuse_maxWidth, maxWidth);
        int resId = typedArray.getResourceId(R.styleable.DiffuseView_diffuse_coreImage, -1);
        if (resId != -1) coreBitmap = BitmapFactory.decodeResource(getResources(), resId);

        coreRadius = DisplayUtils.dpToPx(getContext(), 50);
        maxWidth = DisplayUtils.dpToPx(getContext(), 150);
        typedArray.recycle();
    }

    /**
     * Starts the ring lists with one fully opaque ring of zero extra radius, so onDraw always
     * finds a newest ring.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        alphas.add(255);
        radii.add(0);
    }

    /**
     * 开始动画
     */
    public void startDiffuse() {
        animating = true;
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stopDiffuse() {
        // Only ends the redraw loop; the rings stay where the last frame left them.
        animating = false;
    }

    /**
     * Redraws are requested only while the window has focus, so the onDraw loop pauses when focus
     * is lost.
     */
    @Override
    public void invalidate() {
        if (hasWindowFocus()) super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(diffuseColor);

        //遍历集合 画圆
        for (int i = 0; i < alphas.size(); i++) {
            Integer curAlpha = alphas.get(i);
            paint.setAlpha(curAlpha);
            Integer curRadius = radii.get(i);
            // A ring's drawn radius is the core radius plus its own growth, so every ring starts
            // at the core's edge.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2 + offsetY, coreRadius + curRadius, paint);

            //找到集合中的所有小于最大半径的圆，增大半径，降低透明度
            if (curAlpha > 0 && curRadius < maxWidth) {
                alphas.set(i, curAlpha - 1);
                // step / 2 uses integer division: with step 3 px, each frame adds 1 px (at least 1 px).
                radii.set(i, curRadius + Math.max(1, step / 2));
            }
        }

        //当最新扩散圆的半径增量达到最大半径除以扩散范围时，添加新的扩散圆
        if (radii.get(radii.size() - 1) >= maxWidth / diffuseWidth) {
            // Spacing example: at a density of 2, maxWidth is 300 px and diffuseWidth is 3, so a
            // new ring starts once the newest has grown 100 px, which takes 100 frames when step
            // is 2 px; diffuseWidth must not be zero because it is a divisor.
            alphas.add(255);
            radii.add(0);
        }

        //为了防止集合过大，可以手动控制一下集合大小不得大于9
        if (radii.size() >= 10) {
            // Once a tenth ring exists, the oldest is dropped from both lists together, keeping
            // them the same length.
            radii.remove(0);
            alphas.remove(0);
        }

        //画核心圆
        paint.setAlpha(255);
        // The core is drawn after the rings so it covers their inner part, and alpha is reset
        // because the rings changed it.
        paint.setColor(coreColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2 + offsetY, coreRadius, paint);

        //在核心圆中间加个图片
        if (coreBitmap != null)
            canvas.drawBitmap(coreBitmap, getWidth() / 2 - coreBitmap.getWidth() / 2, getHeight() / 2 + offsetY - coreBitmap.getHeight() / 2, paint);

        // Each draw schedules the next frame, which is what advances the animation.
        if (animating) invalidate();
    }

    /**
     * The setters only store values, which show on the next draw; that draw happens on its own
     * only while animating.
     */
    public void setColor(int color) {
        this.diffuseColor = color;
    }


    public void setCoreColor(int color) {
        this.coreColor = color;
    }

    public void setCoreImage(int resId) {
        // Decodes the bitmap on the calling thread, replacing any earlier core image.
        coreBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setCoreRadius(int radius) {
        this.coreRadius = radius;
    }

    public void setDiffuseWidth(int width) {
        this.diffuseWidth = width;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
