/*
 * Draws starNum dots in a row, with the first rating of them in the filled colour. setStarNum
 * fixes the count and the size in dp and requests a new layout; setRating only redraws.
 */
package com.bralavo.ad.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bralavo.common.util.CommonUtil;

/**
 * A row of stars drawn as solid dots: the rated ones gold, the rest grey.
 */
public class AppRatingView extends View {
    private static final int FILLED_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int starNum;
    private int starSize;
    private int rating;

    public AppRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * sizeDp is converted to pixels through dip2px; requestLayout is needed because the measured
     * width depends on both values.
     */
    public void setStarNum(int count, int sizeDp) {
        starNum = count;
        starSize = CommonUtil.dip2px(getContext(), sizeDp);
        requestLayout();
    }

    public void setRating(int rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets 1.5 times starSize, its diameter plus a half-size gap, and the measure
        // specs are ignored. For example, 5 dots of 20 px measure 150 by 20.
        setMeasuredDimension(starNum * starSize * 3 / 2, starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = starSize / 2F;
        for (int i = 0; i < starNum; i++) {
            // A rating above starNum fills every dot; zero or a negative rating fills none.
            paint.setColor(i < rating ? FILLED_COLOR : EMPTY_COLOR);
            // The centre of dot i is at radius + 1.5 * i * starSize; with 20 px dots the centres
            // are at 10, 40, 70 and so on.
            canvas.drawCircle(radius + i * starSize * 1.5F, radius, radius, paint);
        }
    }
}
