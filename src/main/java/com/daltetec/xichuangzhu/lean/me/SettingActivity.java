/*
 * Settings screen that shows the account's login binding, the image cache size, the translation
 * position, the catalog layout, the script and the font style, and sends each tapped row to a
 * sub-screen or an action. onCreate binds the views once and measures the image disk cache.
 * onResume calls initLoginCfg, so values saved in SwitchFontTypeActivity or
 * SwitchFontStyleActivity are read again on return. clickView dispatches by view id. Clearing the
 * cache runs as a delayed task, and logging out waits for a confirmation dialog.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.utils.DialogFactory;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youzan.androidsdk.YouzanSDK;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends XCZBaseFragmentActivity {
	private LinearLayout loginSettingLayout;
	private LinearLayout logoutLayout;
	private TextView accTv;
	private TextView cacheSizeTxt;
	private TextView transText;
	private SeekBar lightSkBar;
	private TextView fontType;
	private TextView fontStyle;
	private TextView cateTxt;
	private RelativeLayout cateRel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initToolbar();
		initViews();

	}

	public void onComeBackForFinish(View view) {
		this.finish();
	}

	private void initToolbar() {
		TextView appTitle = (TextView) findViewById(R.id.title_text);
		appTitle.setText(getString(R.string.setting));
	}

	private void initViews() {
		loginSettingLayout = (LinearLayout) findViewById(R.id.settings_layout);
		logoutLayout = (LinearLayout) findViewById(R.id.logout_layout);
		accTv = (TextView) findViewById(R.id.acc_rtv);
		fontType=(TextView)findViewById(R.id.tv_font_type);
		fontStyle=(TextView)findViewById(R.id.tv_font_style);
		cacheSizeTxt = (TextView) findViewById(R.id.tv_cache_size);
		// The size is measured only here, in onCreate, and onResume does not refresh it; clearing
		// the cache sets the label to 0.0M directly. Example: 3,670,016 bytes gives 3.5, shown as
		// 3.50M.
		double size=getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
		cacheSizeTxt.setText(new DecimalFormat( "0.00").format(size)+"M");
		transText = (TextView) findViewById(R.id.trans_txt);
		cateRel = (RelativeLayout) findViewById(R.id.my_cate_btn);
		// The category row shows only when Utils.isVip accepts the current user, which is null
		// when nobody is logged in. The check runs only at creation.
		cateRel.setVisibility(Utils.isVip(AVUser.getCurrentUser()) ? View.VISIBLE: View.GONE);
		cateTxt = (TextView) findViewById(R.id.cate_txt);
	}

	/**
	 * Walks the tree depth first, adding each regular file's length converted from bytes to
	 * megabytes; a missing path adds 0. Example: files of 524,288 and 1,048,576 bytes in one
	 * directory give 0.5 + 1.0 = 1.5.
	 */
	private double getDirSize(File file) {  
		if (file.exists()) {  
			double size = 0;  
			if (file.isDirectory()) {  
				for (File f : file.listFiles()) {  
					size += getDirSize(f);  
				}  
			} else {  
				size = file.length()/1024.0/1024.0;  
			}  
			return size;  
		} else {
			return 0;  
		}  
	} 
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every return to this screen, so login state and the values saved by the
		// sub-screens are read here rather than in onCreate.
		initLoginCfg();
	}

	private void initLoginCfg() {
		if (AVUser.getCurrentUser() == null) {
			loginSettingLayout.setVisibility(View.GONE);
			logoutLayout.setVisibility(View.GONE);
		} else {
			loginSettingLayout.setVisibility(View.VISIBLE);
			logoutLayout.setVisibility(View.VISIBLE);
		}
	
		// The checks run in the order QQ, Weibo, WeChat. If several are bound, the last true one
		// sets the label. If none is true, accTv keeps its layout visibility. A flag the account
		// does not have counts as not bound.
		if(AVUser.getCurrentUser()!=null){
			if(Boolean.TRUE.equals(AVUser.getCurrentUser().get("bindQQ"))){
				accTv.setVisibility(View.VISIBLE);
				accTv.setText("QQ登录");
			}
			if(Boolean.TRUE.equals(AVUser.getCurrentUser().get("bindWeibo"))){
				accTv.setVisibility(View.VISIBLE);
				accTv.setText("微博登录");
			}
			if(Boolean.TRUE.equals(AVUser.getCurrentUser().get("bindWechat"))){
				accTv.setVisibility(View.VISIBLE);
				accTv.setText("微信登录");
			}
		}
		// SwitchFontTypeActivity writes TRANS_LAYOUT as 0, 1 or 2; any value other than 0 and 1
		// falls to the last label.
		int trans=SharedParametersService.getIntValue(SettingActivity.this, "TRANS_LAYOUT");
		if(trans==0)
		transText.setText("上方");
		else if(trans==1)
			transText.setText("下方");
		else
			transText.setText("简约");
		int cates=SharedParametersService.getIntValue(SettingActivity.this,"CATA_LAYOUT");
		// A CATA_LAYOUT of 0 shows the picture label; any other value shows the text label.
		cateTxt.setText(cates==0?"图片":"文字");
		String ftv=XichuangzhuApplication.getInstance().getFanjian();
		// Only "1" means simplified; any other value, null included, shows the traditional label.
		if ("1".equals(ftv)) {
			fontType.setText(getString(R.string.chines));
		} else {
			fontType.setText(getString(R.string.tw));
		}
		int fsv=XichuangzhuApplication.getInstance().getFontStyle();
		// Indices 0 to 8 match the font types saved by SwitchFontStyleActivity, -1 is the
		// default font. Any other value leaves the label unchanged.
		if(fsv==-1){
			fontStyle.setText(getString(R.string.morenziti));
		}else if(fsv==0){
			fontStyle.setText(getString(R.string.wenyuegutifangsong));
		}else if(fsv==1){
			fontStyle.setText(getString(R.string.huawenfangsong));
		}else if(fsv==2){
			fontStyle.setText(getString(R.string.yanti));
		}else if(fsv==3){
			fontStyle.setText(getString(R.string.songfengxingshu));
		}else if(fsv==4){
			fontStyle.setText(getString(R.string.liuti));
		}else if(fsv==5){
			fontStyle.setText(getString(R.string.lishu));
		}else if(fsv==6){
			fontStyle.setText(getString(R.string.longzhua));
		}else if(fsv==7){
			fontStyle.setText(getString(R.string.caoshu));
		}else if(fsv==8){
			fontStyle.setText(getString(R.string.quantang));
		}

	}


	/**
	 * Rows are dispatched by view id, and ids not listed are ignored. The script and font style
	 * rows send a logged-out user to LoginActivity instead. The script row passes no type extra,
	 * so SwitchFontTypeActivity opens in its default mode 0.
	 */
	public void clickView(View view) {
		switch (view.getId()) {
		case R.id.my_info_btn:
			startActivity(new Intent(SettingActivity.this, ChangePhonePwdActivity.class));
			break;
		case R.id.my_msg_btn:
			startActivity(new Intent(SettingActivity.this, PushMsgActivity.class));
			break;
		case R.id.my_switch_btn:
			if (AVUser.getCurrentUser() == null) {
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(SettingActivity.this, SwitchFontTypeActivity.class));
			}
			break;
		case R.id.my_font_btn:
			if (AVUser.getCurrentUser() == null) {
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(SettingActivity.this, SwitchFontStyleActivity.class));
			}
			break;
		case R.id.my_trans_btn:
				// Type 1 and type 2 reuse the same choice screen for translation position and
				// catalog layout; neither needs a login.
				startActivity(new Intent(SettingActivity.this, SwitchFontTypeActivity.class).putExtra("type", 1));
			break;
		case R.id.my_cate_btn:
				startActivity(new Intent(SettingActivity.this, SwitchFontTypeActivity.class).putExtra("type", 2));
			break;
		case R.id.my_clear_btn:
			clearAllCachedResults();
			break;
		case R.id.my_logout_btn:
			userLogout();
			break;
		}

	}

	/**
	 * After a fixed 2000 ms delay, clears the AVQuery cache and both ImageLoader caches, resets
	 * the size label, shows a toast and dismisses the loading dialog. The Handler is created on
	 * the thread handling the click, so the task runs there and can update views.
	 */
	private void clearAllCachedResults() {
		final Dialog loadingDialog = DialogFactory.createLoadingDialog(SettingActivity.this, "正在清除缓存");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AVQuery.clearAllCachedResults();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				cacheSizeTxt.setText("0.0M");
				showToastInfo(getString(R.string.cache_already_clear));
				loadingDialog.dismiss();
			}
		}, 2000);

	}

	// 登出AVUser
	private void userLogout() {
		// Logs out only after the user confirms. The confirm action ends the AVUser session and
		// the YouzanSDK session, opens LoginActivity and finishes this screen, so going back does
		// not return to settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setMessage(getString(R.string.login_out_sure)).setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AVUser.logOut();
				YouzanSDK.userLogout(SettingActivity.this);
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();


	}
	


}
