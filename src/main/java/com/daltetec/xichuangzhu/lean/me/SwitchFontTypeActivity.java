/*
 * Picker with two or three options that the intent extra type turns into one of three settings: 0
 * for script (simplified or traditional), 1 for translation position, 2 for catalog layout.
 * onCreate reads type, titles the toolbar and relabels the reused rows. It marks the stored choice
 * by showing simpleFont, complexFont or thirdCheck as a check mark. clickView moves the mark and
 * saves the choice. Script and catalog changes also restart MainActivity in a fresh task, while
 * translation position is only saved.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.MainActivity;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;

import java.util.Locale;

public class SwitchFontTypeActivity extends MyBaseActivity {
	private TextView simpleFont;
	private TextView complexFont;
	private TextView simName;
	private TextView comName;
	private RelativeLayout thirdLine;
	private TextView thirdTxt;
	private TextView thirdCheck;
	private int type=0;//0,繁简体，1,译文位置,2,作品分类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_font_type);
		// A missing extra gives 0, which is how SettingActivity's script row opens this screen.
		type=getIntent().getIntExtra("type", 0);
		initToolbar();
		initViews();
	}

	public void onComeBackForFinish(View view) {
		finish();
	}

	private void initToolbar() {
		TextView navTxt = (TextView) findViewById(R.id.back_text);
		navTxt.setText(getString(R.string.setting));
		TextView appTitle = (TextView) findViewById(R.id.title_text);
		if(type==0)
		appTitle.setText(getString(R.string.tw_or_chines));
		else if(type==1)
			appTitle.setText(getString(R.string.zhushiweizhi));
		else if(type==2)
			appTitle.setText(getString(R.string.wenkufenlei));
	}
	private void initViews(){
		simpleFont=(TextView) findViewById(R.id.choose_simple_font);
		complexFont=(TextView)findViewById(R.id.choose_complex_font);
		simName=(TextView)findViewById(R.id.simname);
		comName=(TextView)findViewById(R.id.comname);
		thirdLine=(RelativeLayout) findViewById(R.id.thirdtypeLine);
		thirdTxt=(TextView)findViewById(R.id.thirdtxt);
		thirdCheck=(TextView)findViewById(R.id.thirdcheck);
		// The two standard rows are relabelled for each type, and the third row is shown only for
		// type 1. Any other type leaves the labels and marks as the layout set them.
		if(type==0){
			simName.setText(getString(R.string.chines));
			comName.setText(getString(R.string.tw));
			String ftv=XichuangzhuApplication.getInstance().getFanjian();
			// Matches SettingActivity: "1" marks simplified, and anything else marks traditional.
			if ("1".equals(ftv)) {
				simpleFont.setVisibility(View.VISIBLE);
				complexFont.setVisibility(View.GONE);
			} else {
				complexFont.setVisibility(View.VISIBLE);
				simpleFont.setVisibility(View.GONE);
			}
		}else if(type==1){
			thirdLine.setVisibility(View.VISIBLE);
			simName.setText(getString(R.string.top));
			comName.setText(getString(R.string.bot));
			thirdTxt.setText(getString(R.string.jianyue));
			int transLayout=SharedParametersService.getIntValue(SwitchFontTypeActivity.this, "TRANS_LAYOUT");
			// Example: a TRANS_LAYOUT of 2 hides both standard marks and shows thirdCheck.
			if (transLayout==0) {
				simpleFont.setVisibility(View.VISIBLE);
				complexFont.setVisibility(View.GONE);
				thirdCheck.setVisibility(View.GONE);
			}else if(transLayout==1){
				complexFont.setVisibility(View.VISIBLE);
				simpleFont.setVisibility(View.GONE);
				thirdCheck.setVisibility(View.GONE);
			}else{
				complexFont.setVisibility(View.GONE);
				simpleFont.setVisibility(View.GONE);
				thirdCheck.setVisibility(View.VISIBLE);
			}
		}else if(type==2){
			simName.setText(getString(R.string.tupian));
			comName.setText(getString(R.string.wenzi));
			int cataLayout=SharedParametersService.getIntValue(SwitchFontTypeActivity.this, "CATA_LAYOUT");
			// Any nonzero value marks the second row.
			if (cataLayout==0) {
				simpleFont.setVisibility(View.VISIBLE);
				complexFont.setVisibility(View.GONE);
			}else {
				complexFont.setVisibility(View.VISIBLE);
				simpleFont.setVisibility(View.GONE);
			}
		}
	}

	public void clickView(View view) {
		switch (view.getId()) {
		case R.id.simple_font_btn:
			simpleFont.setVisibility(View.VISIBLE);
			complexFont.setVisibility(View.GONE);
			thirdCheck.setVisibility(View.GONE);
			//如果是繁简体的时候,重启程序
			if(type==0){
				// Stores "1", switches the resources' locale to simplified Chinese and relaunches
				// MainActivity with NEW_TASK and CLEAR_TASK. The flags clear the existing
				// activities in the task, so the new main screen starts fresh under the new
				// locale.
				XichuangzhuApplication.getInstance().saveFanjian("1");	
				Configuration config = getResources().getConfiguration();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				config.locale = Locale.SIMPLIFIED_CHINESE;
				getResources().updateConfiguration(config, dm);
				Intent intent=new Intent(SwitchFontTypeActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}else if(type==1){
				// Saved only, with no restart; SettingActivity reads it again in onResume.
				SharedParametersService.saveIntValue(SwitchFontTypeActivity.this, "TRANS_LAYOUT", 0);
			}else if(type==2){
				// Catalog layout also restarts MainActivity in a fresh task, adding restartType
				// 100 to the intent.
				SharedParametersService.saveIntValue(SwitchFontTypeActivity.this, "CATA_LAYOUT",0);
				Intent intent=new Intent(SwitchFontTypeActivity.this,MainActivity.class);
				intent.putExtra("restartType", 100);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			break;
		case R.id.complex_font_btn:
			complexFont.setVisibility(View.VISIBLE);
			simpleFont.setVisibility(View.GONE);
			thirdCheck.setVisibility(View.GONE);
			//如果是繁简体的时候,重启程序
			if(type==0){
				Configuration configTAIWAN = getResources().getConfiguration();
				DisplayMetrics dmTAIWAN = getResources().getDisplayMetrics();
				configTAIWAN.locale = Locale.TAIWAN;
				getResources().updateConfiguration(configTAIWAN, dmTAIWAN);
				// Stores "2" after switching the locale to Locale.TAIWAN; SettingActivity shows
				// the traditional label for any value other than "1".
				XichuangzhuApplication.getInstance().saveFanjian("2");
				Intent mainActivity=new Intent(SwitchFontTypeActivity.this,MainActivity.class);
				mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(mainActivity);
			}else if(type==1){
				// Saves 1 for the second row in translation mode.
				SharedParametersService.saveIntValue(SwitchFontTypeActivity.this, "TRANS_LAYOUT", 1);
			}else if(type==2){
				SharedParametersService.saveIntValue(SwitchFontTypeActivity.this, "CATA_LAYOUT",1);
				Intent intent=new Intent(SwitchFontTypeActivity.this,MainActivity.class);
				intent.putExtra("restartType", 100);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			break;
		case R.id.thirdtypeLine:
			complexFont.setVisibility(View.GONE);
			simpleFont.setVisibility(View.GONE);
			thirdCheck.setVisibility(View.VISIBLE);
			// Writes TRANS_LAYOUT 2 whatever the type is; this screen makes the row visible only
			// in type 1.
			SharedParametersService.saveIntValue(SwitchFontTypeActivity.this, "TRANS_LAYOUT", 2);
			break;
		}
		
	}


}
