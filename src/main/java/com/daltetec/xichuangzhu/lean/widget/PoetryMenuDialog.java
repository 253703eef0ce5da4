/*
 * Full-width dialog anchored to the bottom of the screen, offering font, background, text size,
 * add-to-list and error report actions. The constructor builds the content right away, and
 * initView shows the saved background name, size choice and font name. Size changes go to the
 * listener while the dialog stays open. The other four actions call the listener and then dismiss
 * the dialog. The listener comes from setPoetryListener, so every call checks it for null.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.poetry.PoetryBgActivity;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;

public class PoetryMenuDialog  extends Dialog implements View.OnClickListener {
    private LinearLayout fontLine;
    private RadioGroup sizeGroup;
    private  PoetryDialogListener listener;
    private LinearLayout bgLine;
    private Context context;
    private TextView addPlist;
    private TextView commerr;
    private TextView fontName;
    private TextView bgName;

    /**
     * Builds the content in the constructor, so the labels and the radio state are ready before
     * show is called.
     */
    public PoetryMenuDialog(@NonNull Context context) {
        super(context, R.style.AlertChooser);
        this.context=context;
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With a margin of 0 dp the width equals the screen width; the bottom gravity and y=0
        // place the dialog flush against the lower edge.
        int mar = Utils.dip2px(context, 0);
        lp.width = Utils.getScreenWidth(context) - mar * 2;
        lp.gravity = Gravity.BOTTOM;
        lp.y=0;

        window.setAttributes(lp);
    }

    private void initView() {
        setContentView(R.layout.poetry_dialog_layout);
        fontLine = (LinearLayout)findViewById(R.id.pfont_line);
        sizeGroup = (RadioGroup) findViewById(R.id.psize_group);
        bgLine = (LinearLayout) findViewById(R.id.pbg_line);
        addPlist = (TextView) findViewById(R.id.p_addList);
        commerr= (TextView) findViewById(R.id.p_commerr);
        fontName= (TextView) findViewById(R.id.pfont_name);
        bgName= (TextView) findViewById(R.id.pbg_name);
        fontLine.setOnClickListener(this);
        bgLine.setOnClickListener(this);
        addPlist.setOnClickListener(this);
        commerr.setOnClickListener(this);
        // The saved background index selects a name from PoetryBgActivity.bgName; an index past
        // the end leaves the label at its layout default.
        int bg=SharedParametersService.getIntValue(context, "POETRYBG");
        if(bg< PoetryBgActivity.bgName.length){
            bgName.setText(PoetryBgActivity.bgName[bg]);
        }
        int textSize=SharedParametersService.getIntValue(context,SharedParametersService.POETRY_TEXT_SIZE);
        // The saved size index is used as the child position in the group. It is restored before
        // the change listener is attached, so restoring it does not call changesize.
        if(textSize>-1){
            RadioButton ch= (RadioButton) sizeGroup.getChildAt(textSize);
            ch.setChecked(true);
        }
        // -1, the default when nothing is saved, shows the default font label; values 0 to 8 each
        // pick a named font string, and any other value leaves the label unchanged.
        int fsv = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(SharedPreferenceUtils.POETRY_FONT_STYLE, -1);
        if (fsv == -1) {
            fontName.setText(context.getString(R.string.morenziti));
        } else if (fsv == 0) {
            fontName.setText(context.getString(R.string.wenyuegutifangsong));
        } else if (fsv == 1) {
            fontName.setText(context.getString(R.string.huawenfangsong));
        } else if (fsv == 2) {
            fontName.setText(context.getString(R.string.yanti));
        } else if (fsv == 3) {
            fontName.setText(context.getString(R.string.songfengxingshu));
        } else if (fsv == 4) {
            fontName.setText(context.getString(R.string.liuti));
        } else if (fsv == 5) {
            fontName.setText(context.getString(R.string.lishu));
        }else if (fsv == 6) {
            fontName.setText(context.getString(R.string.longzhua));
        } else if (fsv == 7) {
            fontName.setText(context.getString(R.string.caoshu));
        }else if (fsv == 8) {
            fontName.setText(context.getString(R.string.quantang));
        }
        // Maps the three buttons to 0, 1 and 2, the indices that PoetryContentView.changeTxtSize
        // turns into 15, 16 and 17 sp.
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.psize_small:
                        if(listener!=null){
                            listener.changesize(0);
                        }
                        break;
                    case R.id.psize_mid:
                        if(listener!=null){
                            listener.changesize(1);
                        }
                        break;
                    case R.id.psize_lar:
                        if(listener!=null){
                            listener.changesize(2);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pfont_line:
                if(listener!=null){
                    listener.changeFont();
                }
                dismiss();
                break;
            case R.id.pbg_line:
                if(listener!=null){
                    listener.changeBg();
                }
                dismiss();
                break;
            case R.id.p_addList:
                if(listener!=null){
                    listener.addList();
                }
                dismiss();
                break;
            case R.id.p_commerr:
                if(listener!=null){
                    listener.commitErr();
                }
                dismiss();
                break;
        }
    }

    /**
     * Callbacks for the dialog's actions; changesize receives a size index from 0 to 2.
     */
    public interface PoetryDialogListener{

        void changeFont();

        void changeBg();

        void changesize(int size);

        void addList();

        void commitErr();
    }
   public void setPoetryListener(PoetryDialogListener listener){
        this.listener=listener;
    }

}
