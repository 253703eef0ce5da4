/*
 * A tab item made of an icon and a label, configured from the main_tab styleable attributes: label
 * text, icon drawable and an integer tag. setChecked switches between the checked and unchecked
 * look by setting the icon's selected state and the label colour.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;

public class MainTabView extends LinearLayout{
    private TextView tv;
    private ImageView btn;
    private String tabName;
    private Context context;
    private Drawable tabRes;
    private int index;
    /**
     * This two-argument constructor is the only one, so attributes are always read; a missing
     * tab_tag defaults to 0.
     */
    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The TypedArray is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.main_tab);

        tabName = ta.getString(R.styleable.main_tab_tab_label);
        tabRes = ta.getDrawable(R.styleable.main_tab_tab_src);
        index = ta.getInt(R.styleable.main_tab_tab_tag, 0);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(context, R.layout.main_tab_layout, this);
        btn = (ImageView) findViewById(R.id.main_rad);
        tv = (TextView) findViewById(R.id.main_txt);
        // Starts in the unchecked colour, the same one setChecked(false) applies.
        tv.setTextColor(getResources().getColor(R.color.c_a7a7a7));
        tv.setText(tabName);
        btn.setImageDrawable(tabRes);
    }

    public void setChecked(boolean isChecked){
        // The icon's selected state drives any state-dependent drawable given as tab_src.
        btn.setSelected(isChecked);
        tv.setTextColor(isChecked?getResources().getColor(R.color.nav_blue):getResources().getColor(R.color.c_a7a7a7));
    }
}
