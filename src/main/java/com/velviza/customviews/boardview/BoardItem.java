package com.velviza.customviews.boardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Item class that extends LinearLayout. An Item instance represents a single Item which is then
 * added to a Board Column
 */
public class BoardItem extends LinearLayout{
    // Variable to hold the original width and height of a BoardItem
    int originalWidth = 0;
    int originalHeight = 0;
    // Factor applied to the original width and height when measuring
    private float scale = 1;

    public BoardItem(Context context) {
        super(context);
    }

    public BoardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void init(){
    }

    public void setScale(float scaleInPercent){
        scale = scaleInPercent;
    }

    public float getScale(){
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Scaling applies only once the item has a laid-out size; at scale 1 or before the first
        // layout, normal measuring is used.
        if((scale == 1) || (getHeight() <= 0) || (getWidth() <= 0)){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // The unscaled size is captured once and reused, so repeated measures don't compound:
            // width 200 at scale 0.5 stays 100 on every pass.
            if(originalWidth == 0){
                originalWidth = getWidth();
            }

            if(originalHeight == 0){
                originalHeight = getHeight();
            }

            setMeasuredDimension((int)(originalWidth * scale), (int)(originalHeight * scale));
        }
    }

}
