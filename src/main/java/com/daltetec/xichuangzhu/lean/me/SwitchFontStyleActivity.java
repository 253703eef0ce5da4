/*
 * Lists the fonts built by TextFontDownloader.creatMenus and applies the one the user taps.
 * onItemClick asks fontChoose for a code. A code of 0 or 3 applies the font at once; 1 or 4
 * registers a completion listener and starts checkFont, which applies the font when loading
 * completes; 2 shows a membership toast. changeFont moves the check mark in the shared models list
 * that the adapter reads, and stores the font type in XichuangzhuApplication.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.TextFontModel;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;

import java.util.List;

public class SwitchFontStyleActivity extends MyBaseActivity implements AdapterView.OnItemClickListener{
	private ListView menuList;
	private TextfontAdapter adapter;
	/**
	 * The adapter holds this same list object, so the flags changeFont sets show after
	 * notifyDataSetChanged.
	 */
	private List<TextFontModel> models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_font_style);
		initToolbar();
		models=TextFontDownloader.getInstance().creatMenus(this, false);
		menuList=(ListView)findViewById(R.id.menuList);
		adapter=new TextfontAdapter(this, models);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
	}

	private void initToolbar() {
		TextView navTxt = (TextView) findViewById(R.id.back_text);
		navTxt.setText(getString(R.string.setting));
		TextView appTitle = (TextView) findViewById(R.id.title_text);
		appTitle.setText(getString(R.string.set_zhailv_zit));
	}

	public void onComeBackForFinish(View view) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The position indexes models directly because the adapter is built over this same list.
		final TextFontModel fontModel=models.get(position);
		//判断是否是下载，vip
		int type=TextFontDownloader.getInstance().fontChoose(fontModel);
		// Codes outside 0 to 4 match no branch and do nothing.
		if(type==0||type==3){
			changeFont(fontModel.getType());
		}else if(type==1||type==4){
			// The listener must be set before checkFont runs so that its completion reaches
			// changeFont. fontModel is final because the callback captures it.
			TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
				@Override
				public void loadComplete(int check) {
					changeFont(fontModel.getType());
				}
				@Override
				public void checkComplete(int check) {
				}
			});
			TextFontDownloader.getInstance().checkFont(this, fontModel);
		}else if(type==2){
			ToastUtils.shortShowToast("请先开通会员");
		}
	}
	/**
	 * Takes the row's font type (-1 for the 默认字体 row), saves it as the font style index and
	 * marks the row with that type checked.
	 */
	private void changeFont(int fontType){
		// Every row is cleared first, so only rows whose type equals fontType end up checked.
		for(TextFontModel model:models){
			model.setChecked(false);
			if(model.getType()==fontType)
				model.setChecked(true);
		}
		adapter.notifyDataSetChanged();
		XichuangzhuApplication.getInstance().saveFontStyle(fontType);
		// After the save, the application's typeface is rebuilt and the change is announced.
		XichuangzhuApplication.getInstance().initTextType();
		XichuangzhuApplication.getInstance().textTypefaceChangeNotify();
	}
	class TextfontAdapter extends BaseAdapter{
		private Context context;
		private List<TextFontModel> menus;
		public TextfontAdapter(Context context, List<TextFontModel> cmenus) {
			this.context = context;
			this.menus = cmenus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView. Both branches set the visibility of every
			// child they touch, so a reused row keeps no state from its previous item.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.text_font_item,
						null);
			}
			TextView name=(TextView) convertView.findViewById(R.id.font_name);
			ImageView imageView=(ImageView)convertView.findViewById(R.id.font_img);
			TextView needLoad=(TextView) convertView.findViewById(R.id.font_load);
			TextView vip=(TextView) convertView.findViewById(R.id.font_vip);
			TextView defaTxt=(TextView) convertView.findViewById(R.id.default_txt);
			TextView check=(TextView) convertView.findViewById(R.id.font_check);
			TextFontModel model=menus.get(position);
			// Type -1 is the default font row. It shows its name as plain text instead of the
			// preview image and name label.
			if(model.getType()==-1){
				defaTxt.setVisibility(View.VISIBLE);
				defaTxt.setText(model.getFontName());
				imageView.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
			}else{
				defaTxt.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
				name.setText(model.getFontName());
				imageView.setImageResource(model.getFontSrc());
			}
			// The download hint shows while isLoad is false; the vip badge and the check mark
			// follow their own flags.
			needLoad.setVisibility(model.isLoad()?View.GONE:View.VISIBLE);
			vip.setVisibility(model.isVip()?View.VISIBLE:View.GONE);
			check.setVisibility(model.isChecked()?View.VISIBLE:View.GONE);
			return convertView;
		}
	}
}
