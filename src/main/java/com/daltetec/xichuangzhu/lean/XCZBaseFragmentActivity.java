/*
 * Base activity holding shared helpers: a toast, the title bar's back action, a bottom list
 * dialog, and screenshot sharing. The dialog is built once by initSharePopupWindow, which must run
 * before showSharePopupWindow because that method uses alert and alertList directly. Each show
 * fills the same list with new items and a new click listener. showSharePopWindow writes
 * screenShotView to a PNG in the cache directory and hands it to the system share chooser through
 * a FileProvider URI.
 */
package com.daltetec.xichuangzhu.lean;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltetec.xichuangzhu.lean.utils.ScreenshotUtil;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 各页面的基类：提示、标题栏的返回、底部的选项列表框与截图分享
 */
public class XCZBaseFragmentActivity extends AppCompatActivity {

    /**
     * 要分享的截图所取的 View
     */
    public View screenShotView;
    /**
     * 分享的方式，调用处都设为 0（分享 screenShotView 的截图）
     */
    public int isAdd;
    private Dialog alert;
    private ListView alertList;

    public void showToastInfo(String msg) {
        ToastUtils.shortShowToast(msg);
    }

    /**
     * 标题栏返回（布局 title_bar 中 back_text 的 onClick）
     */
    public void onComeBackForFinish(View view) {
        finish();
    }

    /**
     * 建好底部的选项列表框（只建一次），showSharePopupWindow 填入选项后弹出
     */
    public void initSharePopupWindow() {
        // Later calls keep the first dialog; each show then swaps the list's adapter and listener
        // instead of building a new dialog.
        if (alert != null) {
            return;
        }
        alert = new Dialog(this, R.style.AlertChooser);
        alertList = new ListView(this);
        alertList.setBackgroundResource(R.color.bg_white);
        alert.setContentView(alertList);
        // Full width, height of its content, anchored at the bottom: the dialog sits at the bottom
        // of the screen.
        alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 弹出选项列表，点选项时调用 listener（由它调用 hideAlert 关闭）
     */
    public void showSharePopupWindow(List<String> items, AdapterView.OnItemClickListener listener) {
        // Each call sets a new adapter and listener on the same list, replacing the items shown
        // before.
        alertList.setAdapter(new ArrayAdapter<>(this, R.layout.share_popup_item, items));
        alertList.setOnItemClickListener(listener);
        alert.show();
    }

    public void hideAlert() {
        // Does nothing if the dialog was never built.
        if (alert != null) {
            alert.dismiss();
        }
    }

    /**
     * 以系统的分享（ACTION_SEND 的选择框）发出 screenShotView 的 PNG 截图
     */
    protected void showSharePopWindow() {
        // The path is fixed, so each share overwrites the previous image; a null return from
        // writePng is treated as failure.
        File file = ScreenshotUtil.writePng(screenShotView, new File(getCacheDir(), "share/share.png"));
        if (file == null) {
            showToastInfo("分享失败");
            return;
        }
        // The authority must match a FileProvider declaration that covers the cache share
        // directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // The read grant lets the receiving app open the content URI.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "分享到"));
    }
}
