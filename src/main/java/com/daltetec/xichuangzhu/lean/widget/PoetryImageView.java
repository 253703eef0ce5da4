/*
 * Image view that shows one of two drawable resources, starting with res and switching to selRes
 * when setPoSelect is called with true; only the picture changes, not the view's selected state.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class PoetryImageView extends ImageView {
    private String type;
    private int selRes;
    private int res;

    public PoetryImageView(Context context,int selRes,int res) {
        super(context);
        this.selRes=selRes;
        this.res=res;
        setImageResource(res);
    }

    public void setPoSelect(boolean isSelected){
        if(isSelected){
            setImageResource(selRes);
        }else {
            setImageResource(res);
        }

    }

}
