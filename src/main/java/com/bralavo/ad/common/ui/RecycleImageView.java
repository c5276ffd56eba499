/*
 * An ImageView with only the two-argument constructor that layout inflation needs, so the ad
 * layouts can use this class by name.
 */
package com.bralavo.ad.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the ad layouts.
 */
public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
