/*
 * Draws a square prize wheel. On each draw, the label list sets the sector count, and each sector
 * gets an equal integer angle starting at the top (-90 degrees), a cycling colour, its label bent
 * along the outer arc and an optional icon keyed by sector index. Drawing records each sector's
 * start angle in angles, which the touch handler binary-searches to find the tapped sector. rotate
 * spins the whole view with a five-second decelerating animation toward a target index, then calls
 * the registered listener.
 */
package com.zenroto.shitoudianjing.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenroto.shitoudianjing.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LuckyPanView extends View {
    /**
     * 回调接口
     */
    public interface RotateListener {
        void value(String str);
    }

    private static final String TAG = "zhe";
    private Paint mArcPaint;
    private Paint mBgPaint;
    private Paint mTextPaint;
    /**
     * 字体的大小
     */
    private float mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
            .getDisplayMetrics());
    /**
     * 扇形所在矩形范围
     */
    private RectF sectorRectF;
    /**
     * 扇形的半径
     */
    private int mRadius;
    private int mCenter;

    /**
     * 扇形的选中位置角度
     */
    private int position;
    private int rotateToPosition;
    private int[] angles;

    /**
     * 扇形的标题文本列表
     */
    private List<String> mStrings;

    private SparseArray<Bitmap> myBitmap;

    private ObjectAnimator animator;

    private RotateListener listener;
    /**
     * itme数量
     */
    private int mCount;

    /**
     * 绘制扇形颜色的数组
     */
    private int[] sectorColor;
    /**
     * 扇形的起始,滑动角度
     */
    private int startAngle, sweepAngle;

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * Uses the smaller spec size for a square. With 600x800 and left padding 40, this gives side
     * 600, mCenter 300 and mRadius (600-80)/2 = 260, so the left padding stands in for both sides.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        mCenter = measureSpec / 2;
        mRadius = (measureSpec - getPaddingLeft() * 2) / 2;
        setMeasuredDimension(measureSpec, measureSpec);
    }

    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyPanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化数据和画笔
     */
    private void init() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);

        mStrings = new ArrayList<>();

        myBitmap = new SparseArray<>();

        mCount = 0;

        sectorColor = new int[]{Color.parseColor("#FDF4BE"), Color.parseColor("#A8F2DE"), Color.parseColor("#FF8BD5"), Color.parseColor("#B4E2FE")};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX;
                float downY;
                float downAngle = 0;
                // Coordinates are relative to the wheel centre, and the quadrant base plus
                // atan(y/x) gives a clockwise screen angle: (10,10) gives 0+45=45, (-10,10) gives
                // 180-45=135 and (10,-10) gives 360-45=315.
                downX = event.getX() - mCenter;
                downY = event.getY() - mCenter;
                if (downX < 0 && downY > 0) {
                    // 第四象限
                    downAngle = 180;
                } else if (downX < 0 && downY < 0) {
                    // 第三象限
                    downAngle = 180;
                } else if (downX > 0 && downY < 0) {
                    // 第二象限
                    downAngle = 360;
                } else if (downX > 0 && downY > 0) {
                    // 第一象限
                    downAngle = 0;
                }
                downAngle = downAngle + (float) Math.toDegrees(Math.atan(downY / downX));
                if ((int) Math.sqrt(downX * downX + downY * downY) < mRadius) {
                    // For an angle not in angles, binarySearch returns -(insertion point)-1, so
                    // this yields the insertion point: with four sectors angles is {-90,0,90,180},
                    // and 45 gives 2. An exact hit on a start angle returns its index, which makes
                    // the result negative.
                    position = -Arrays.binarySearch(angles, (int) downAngle) - 1;
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view;
                // other actions get View's default handling.
                return true;

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getmStrings();
        getMyBitmap();

        // angles is reallocated on every draw to match the label count; with no labels, nothing is
        // drawn, not even the background.
        mCount = mStrings.size();
        angles = new int[mCount];
        if (mCount == 0) {
            return;
        }
        // The background image is decoded on each draw and stretched into a square that reaches
        // 23dp beyond the sector circle on every side.
        Bitmap sector = BitmapFactory.decodeResource(getResources(), R.drawable.luckypan_bg, null);

        RectF rect = new RectF(getPaddingLeft()
                - HHSoftDensityUtils.dip2px(getContext(), 23), getPaddingLeft()
                - HHSoftDensityUtils.dip2px(getContext(), 23), mCenter * 2
                - getPaddingLeft()
                + HHSoftDensityUtils.dip2px(getContext(), 23), mCenter * 2
                - getPaddingLeft() + HHSoftDensityUtils.dip2px(getContext(), 23));
        canvas.drawBitmap(sector, null, rect, null);

        // 每一个扇形所占的角度
        sweepAngle = 360 / mCount;
        // 开始绘制的位置
        startAngle = -90;

        sectorRectF = new RectF(getPaddingLeft(), getPaddingLeft(), mCenter * 2
                - getPaddingLeft(), mCenter * 2 - getPaddingLeft());
        // 循环绘制每个扇形的背景颜色，文字，图片
        for (int i = 0; i < mCount; i++) {

            // When the count leaves 1 after dividing by 4, the last sector uses colour 1 instead
            // of colour 0. Example: 5 sectors give colours 0,1,2,3,1, so the last one
            // differs from sector 0 beside it.
            if (mCount % 4 == 1) {
                // The i / 4 > 0 check leaves a single sector at colour 0.
                if (i == mCount - 1 && i / 4 > 0) {
                    mArcPaint.setColor(sectorColor[(i % 4) + 1]);
                } else {
                    mArcPaint.setColor(sectorColor[i % 4]);
                }
            } else {
                mArcPaint.setColor(sectorColor[i % 4]);
            }

            // 画扇形
            canvas.drawArc(sectorRectF, startAngle, sweepAngle, true, mArcPaint);

            // 画文字
            if (mStrings.size() > 0) {
                // 需要剪切的 内容
                String cutStr = mStrings.get(i);
                // drawTexts and drawIcons read startAngle and sweepAngle from the fields, so they
                // must run before startAngle advances below.
                drawTexts(canvas, cutStr);
            }

            // 画图表

            if (myBitmap.size() > 0 && myBitmap.get(i) != null) {
                drawIcons(canvas, myBitmap.get(i));
            }

            // Start angles are stored in ascending order, as binarySearch needs. Because
            // sweepAngle comes from integer division, 7 sectors get 51 degrees each.
            angles[i] = startAngle;
            startAngle += sweepAngle;
        }
        super.onDraw(canvas);

    }

    /**
     * 绘制每个扇形的图片
     */
    private void drawIcons(Canvas canvas, Bitmap bitmap) {
        // bitmapWidth is half the icon side, so the icon is a square of side mRadius/5 centred
        // halfway out along the sector's middle angle; with radius 260, that is a 52 px box 130 px
        // from the centre.
        int bitmapWidth = mRadius / 10;
        // bitmap的角度
        float angle = (float) ((startAngle + sweepAngle / 2) * Math.PI / 180);
        // bitmp中心的x，y坐标
        float x = (float) (mCenter + mRadius / 2 * Math.cos(angle));
        float y = (float) (mCenter + mRadius / 2 * Math.sin(angle));
        RectF rect = new RectF(x - bitmapWidth, y - bitmapWidth, x + bitmapWidth, y + bitmapWidth);
        HHSoftLogUtils.i(TAG, bitmap.toString());
        canvas.drawBitmap(bitmap, null, rect, null);
    }

    /**
     * 绘制每个扇形的文字
     */
    private void drawTexts(Canvas canvas, String cutStr) {
        // The path runs clockwise along the sector's outer arc, so a positive vertical offset
        // moves text inward toward the centre.
        Path mPath = new Path();
        mPath.addArc(sectorRectF, startAngle, sweepAngle);
        // The horizontal offset is half the sector arc 2πR/mCount minus half the text width, which
        // centres the text on the arc.
        float textLength = mTextPaint.measureText(cutStr); // 计算文字长度
        // 水平偏移量
        int hoffset = (int) (mRadius * 2 * Math.PI / mCount / 2 - textLength / 2);
        // 文字的长度占扇形整体长度的4/5时换行
        int len = (int) (sweepAngle * Math.PI * mRadius / 180);//单个扇形弧的长度

        // Splits into two lines when the text exceeds four-fifths of the arc, using integer math:
        // sweep 60 and radius 260 give len 272 and a threshold of 217 px.
        if (textLength > len * 4 / 5) {

            // 取文字的中间位置
            int mid = cutStr.length() / 2;
            // 分割文字
            String str1 = cutStr.substring(0, mid);
            // The split is by character count, so ABCDE becomes AB and CDE.
            String str2 = cutStr.substring(mid, cutStr.length());
            // 重新计算文字长度以及水平偏移量和第二行的垂直的偏移量
            textLength = mTextPaint.measureText(str1);
            int hOffsetToStr1 = (int) (2 * mRadius * Math.PI / mCount / 2 - textLength / 2);
            textLength = mTextPaint.measureText(str2);
            int hOffsetToStr2 = (int) (2 * mRadius * Math.PI / mCount / 2 - textLength / 2);
            // ascent is negative and descent positive, so the sum is normally negative, and
            // subtracting it pushes the second line further inward than the first.
            int vOffset = (int) ((mTextPaint.ascent() + mTextPaint.descent()) * 1.5);

            // 画第一行文字
            canvas.drawTextOnPath(str1, mPath, hOffsetToStr1, mRadius / 6, mTextPaint);
            // 画第二行文字
            canvas.drawTextOnPath(str2, mPath, hOffsetToStr2, mRadius / 6 - vOffset, mTextPaint);
        } else {
            canvas.drawTextOnPath(cutStr, mPath, hoffset, mRadius / 6, mTextPaint);
        }
    }

    /**
     * 让扇形转动起来，命令 DecelerateInterpolator 减速
     *
     * @param myPosition 数据中我需要的内容所在位置的下标
     */
    public void rotate(final int myPosition) {
        // mCount comes only from onDraw, and it must be nonzero here, or the integer division
        // throws ArithmeticException. With 4 sectors and myPosition 1, this gives 90*3 = 270, and
        // toDegree = 270 + 1800 - 45 = 2025.
        rotateToPosition = 360 / mCount * (mCount - myPosition);
        float toDegree = rotateToPosition + (360 * 5) - ((360 / mCount) / 2); // 转五圈，再转到目标
        HHSoftLogUtils.i(TAG, "i=0时度：" + toDegree);

        // Each spin starts from rotation 0, not from where the last one stopped.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0, toDegree);
        animator.setDuration(5000); // 设置为5秒
        animator.setRepeatCount(0); // 设置重复次数
        animator.setInterpolator(new DecelerateInterpolator()); // 设置减速

        // Starting this animator cancels any running animator on the same target and property, so
        // a new spin replaces one in progress.
        animator.setAutoCancel(true);
        animator.start();

        animator.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    // Maps the target into a positive angle measured from 270: 270 gives 0, which
                    // becomes 270, and 300 gives -30, which becomes 330.
                    rotateToPosition = 270 - rotateToPosition;
                    if (rotateToPosition < 0) {
                        rotateToPosition += 360;
                    } else if (rotateToPosition == 0) {
                        rotateToPosition = 270;
                    }

                    String str = "";
                    listener.value(str);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    public void setValue(String s1, String s2) {

    }

    /**
     * 监听方法
     */
    public void setListener(RotateListener listener) {
        this.listener = listener;
    }

    /**
     * 让外部顺利获取扇形上的字符串的内容
     */
    public List<String> getmStrings() {
        return mStrings;
    }

    /**
     * 让外部顺利为扇形设置外部文字
     */
    public void setmStrings(List<String> str) {
        // Replaces the list reference; the next onDraw reads its size as the sector count, so it
        // must not be null.
        mStrings = str;
    }

    /**
     * 让外部顺利获取扇形上的图片
     */
    public SparseArray<Bitmap> getMyBitmap() {
        return myBitmap;
    }


    /**
     * 让外部顺利为扇形设置外部图片
     */
    public void setMyBitmap(SparseArray<Bitmap> bm) {
        myBitmap = bm;
    }
}
