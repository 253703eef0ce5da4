/*
 * Shows a bottom-anchored, fixed-height dialog that lists font entries, built and shown through
 * the nested Builder. The Builder creates the dialog and inflates its panel as soon as it is
 * constructed, collects the title and cancel options through chained setters, then in showItem
 * binds a TextfontAdapter over the given TextFontModel list, applies those options, sets the panel
 * as content and shows the dialog. When the dialog is created, onCreate resizes its window to
 * screen width and 300 dp high at the bottom. The adapter turns each model's type and its loaded,
 * vip and checked flags into which row widgets are visible.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.model.TextFontModel;
import com.daltetec.xichuangzhu.lean.utils.Utils;

import java.util.List;

public class TextFontDialog extends Dialog{

    /**
     * Kept because onCreate needs it to convert dp to pixels and to read the screen width.
     */
    private Context context;
    /**
     * Both constructors are protected, so outside code gets an instance through the Builder; this
     * one applies the AlertChooser style.
     */
    protected TextFontDialog(Context context) {
        super(context, R.style.AlertChooser);
        this.context = context;
    }
    protected TextFontDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 设置宽度
        int border = Utils.dip2px(context, 0);
        // The border is converted from 0 dp and subtracted once per side, so raising that dp value
        // narrows the panel by the same amount on each side.
        lp.width = Utils.getScreenWidth(context) - border * 2; // 宽度
        // Bottom gravity with y = 0 keeps the panel flush against the bottom edge; the height
        // stays 300 dp however many fonts are listed, and the ListView scrolls past that.
        lp.gravity = Gravity.BOTTOM;
        lp.height = Utils.dip2px(context, 300); // 高度
        lp.y = 0;
        // The edits to lp only reach the window once they are handed back here.
        dialogWindow.setAttributes(lp);
    }

    /**
     * Binds one TextFontModel per row, and the row position doubles as the item id.
     */
    static class TextfontAdapter extends BaseAdapter {

        Context context;
        List<TextFontModel> menus;

        public TextfontAdapter(Context context, List<TextFontModel> menus) {
            this.context = context;
            this.menus = menus;
        }

        public int getCount() {
            return menus.size();
        }

        public Object getItem(int index) {
            return menus.get(index);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int index, View view, ViewGroup parent) {
            // A recycled row is reused as is, so every branch below must set each widget's
            // visibility again, or a row would keep the state of the font it showed before.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.text_font_item, null);
            }

            TextView font_name=view.findViewById(R.id.font_name);
            ImageView font_img=view.findViewById(R.id.font_img);
            TextView font_load=view.findViewById(R.id.font_load);
            TextView default_txt=view.findViewById(R.id.default_txt);
            TextView font_vip=view.findViewById(R.id.font_vip);
            TextView font_check=view.findViewById(R.id.font_check);

            TextFontModel model=menus.get(index);
            // Type -1 marks the default-font entry: it shows only its name as plain text, while
            // every other type shows a preview image from getFontSrc plus the name.
            if(model.getType()==-1){
                default_txt.setVisibility(View.VISIBLE);
                default_txt.setText(model.getFontName());
                font_img.setVisibility(View.GONE);
                font_name.setVisibility(View.GONE);
            }else{
                default_txt.setVisibility(View.GONE);
                font_img.setVisibility(View.VISIBLE);
                font_name.setVisibility(View.VISIBLE);
                font_name.setText(model.getFontName());
                font_img.setImageResource(model.getFontSrc());
            }
            // The load indicator shows while isLoad() is false and hides once the font is loaded;
            // the vip and check marks show only when their flags are true.
            font_load.setVisibility(model.isLoad()?View.GONE:View.VISIBLE);
            font_vip.setVisibility(model.isVip()?View.VISIBLE:View.GONE);
            font_check.setVisibility(model.isChecked()?View.VISIBLE:View.GONE);
            return view;
        }
    }

    /**
     * 列表对话框的建造者
     */
    public static class Builder{

        /** 对话框显示的视图 **/
        private View iPanel;

        /** 对话框标题 **/
        private TextView iTitle;

        /** 标题分隔线 **/
        private LinearLayout titleLine;

        /** 是否可以取消 **/
        private boolean cancelable = true;

        /** 是否可以点击外部取消 **/
        private boolean canceledOnTouchOutside = true;

        /** 标题 **/
        private CharSequence title = null;

        /** 选项列表 **/
        private ListView menuList;

        /** 列表Adapter **/
        private BaseAdapter adapter;

        /** 上下文对象应用 **/
        private Context context;

        /**
         * Created in the constructor, so dismiss() has a dialog to act on even if showItem was
         * never called.
         */
        private TextFontDialog chooser;

        /**
         * 构造方法
         * @param context 上下文对象引用
         */
        public Builder(Context context){
            chooser = new TextFontDialog(context);
            this.context = context;
            // init fills iPanel, titleLine, iTitle and menuList, which showItem relies on, so
            // every constructor must call it.
            this.init();
        }

        /**
         * 构造方法
         * @param context 上下文对象引用
         */
        public Builder(Context context, int themeResId){
            chooser = new TextFontDialog(context, themeResId);
            this.context = context;
            this.init();
        }

        /**
         * 设置标题
         * @param titleId 标题资源ID
         * @return 对话框建造者
         */
        public Builder setTitle(int titleId){
            // Resolved at once through the context's resources, so an invalid id fails here rather
            // than at show time.
            title = this.context.getResources().getString(titleId);
            return this;
        }

        /**
         * 设置标题
         * @param title 标题字符串
         * @return 对话框建造者
         */
        public Builder setTitle(CharSequence title){
            this.title = title;
            return this;
        }

        /**
         * 设置是否可以取消（是否可以按BACK键取消）
         * @param cancelable 是否可以取消
         * @return 对话框建造者
         */
        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置是否可以点击对话框外部取消
         * @param canceledTouchOutside 是否可以点击外部取消
         * @return 对话框建造者
         */
        public Builder setCanceledOnTouchOutside(boolean canceledTouchOutside){
            this.canceledOnTouchOutside = canceledTouchOutside;
            return this;
        }

        /**
         * 关闭对话框
         */
        public void dismiss(){
            this.chooser.dismiss();
        }

        /**
         * 构造列表对话框并且显示
         */
        public void showItem(List<TextFontModel> item,AdapterView.OnItemClickListener onItemClick){
            // A new adapter wraps the caller's list on each call and keeps no copy, so changes to
            // that list show after the adapter is notified.
            adapter = new TextfontAdapter(this.context,item);
            menuList.setAdapter(adapter);
            menuList.setOnItemClickListener(onItemClick);
            // With no title set, the whole title row, divider included, is hidden.
            if(title != null){
                titleLine.setVisibility(View.VISIBLE);
                iTitle.setText(title);
            }else{
                titleLine.setVisibility(View.GONE);
            }
            this.chooser.setCancelable(this.cancelable);
            this.chooser.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            // The cancel flags and content are applied right before show(), so setters called
            // after showItem have no effect until showItem runs again.
            this.chooser.setContentView(this.iPanel);
            this.chooser.show();
        }

        /**
         * 初始化对话框
         */
        private void init(){
            // Inflated with no parent; the dialog becomes its parent once setContentView is
            // called.
            iPanel = LayoutInflater.from(this.context).inflate(R.layout.text_font_dialog, null);
            titleLine = (LinearLayout)iPanel.findViewById(R.id.titleLine);
            iTitle = (TextView)iPanel.findViewById(R.id.title);
            menuList = (ListView)iPanel.findViewById(R.id.menuList);
        }
    }
}
