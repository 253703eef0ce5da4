/*
 * Image view that swaps between two drawable resources to follow its selected state, showing src
 * until selected. Overriding setSelected keeps the picture in step with every call, including ones
 * made by the framework or parent views.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

public class SelectImageView extends AppCompatImageView {

    private int srcSelected;

    private int src;

    public SelectImageView(Context context, int src, int srcSelected) {
        super(context);
        this.src = src;
        this.srcSelected = srcSelected;

        setImageResource(src);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setImageResource(srcSelected);
        } else {
            setImageResource(src);
        }
    }
}
