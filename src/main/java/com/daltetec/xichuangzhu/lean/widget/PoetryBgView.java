/*
 * A background thumbnail that shows the drawable resource given at construction, or plain white
 * when that id is 0. setPoSelect enlarges the surrounding frame and fills it with the theme colour
 * while selected. getBgSrc returns the resource id the view was built with.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.utils.Utils;

public class PoetryBgView extends LinearLayout {

    private ImageView iv;
    private Context context;
    private int res;
    private LinearLayout frame;
    public PoetryBgView(Context context, int res) {
        super(context);
        this.context = context;
        this.res = res;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.poetrybg_layout, this);
        frame = (LinearLayout)findViewById(R.id.p_frame);
        iv = (ImageView)findViewById(R.id.p_iv);
        // 0 is never a valid resource id, so here it marks the plain white option.
        if (res!=0){
            iv.setImageResource(res);
        } else {
            iv.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Selected gives a 60×110 dp frame with the theme colour behind the image; unselected gives
     * 50×90 dp with no background. The sizes are written into the frame's existing LayoutParams.
     */
    public void setPoSelect(boolean isSelected){
        if (isSelected){
            frame.getLayoutParams().height = Utils.dip2px(context, 110);
            frame.getLayoutParams().width = Utils.dip2px(context, 60);
            frame.setBackgroundColor(context.getResources().getColor(R.color.app_theme_clolr));
        } else {
            frame.getLayoutParams().height = Utils.dip2px(context, 90);
            frame.getLayoutParams().width = Utils.dip2px(context, 50);
            frame.setBackground(null);
        }
    }

    public int getBgSrc() {
        return res;
    }
}
