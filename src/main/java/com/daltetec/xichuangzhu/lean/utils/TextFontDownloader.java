/*
 * Offers a font picker, decides for each chosen font whether to apply it, download it or send the
 * user to the membership page, and downloads font files over HTTP to local paths. changeFont
 * builds the menu with creatMenus, maps the picked item through fontChoose, and either reports the
 * choice or goes through checkFont to loadFont. Downloads run on an AsyncTask, show percentage
 * progress in a blocking dialog, and report back through the single listener given to setComplete,
 * which must be registered first to receive any callback. One shared instance holds that listener,
 * and parallel arrays indexed by font type 0 to 8 describe each font.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.TextFontModel;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.TextFontDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TextFontDownloader {
    public static TextFontDownloader getInstance(){
        return downloader;
    }

    /**
     * Index 0 is empty in these three arrays because font 0 needs no download; creatMenus marks it
     * loaded. These arrays, fintSrcs and the menu names are parallel, so entry i in each describes
     * font type i.
     */
    private final String[] fileUrls = {"",HuaWen, YanTi, FengSongXS, LiuTi, LiShu, LongZhua, CaoTi,QuanTang};
    private final String[] loadUrls = {"",huaWenUrl, yanTiUrl, fengSongxsUrl, liutisUrl, lishuUrl, longzhuaUrl,caotiUrl,quantangUrl};
    private final int[] fontSizes = {0,huaWenSize,yanTiSize,fengSongxsSize,liutiSize,lishuSize,longzhuaSize,caoSize,quantangSize};

    public final int[] fintSrcs = {R.drawable.text_wenyue,R.drawable.text_fangsong,R.drawable.text_yanti,
            R.drawable.text_songfengxs,R.drawable.text_liuti,R.drawable.text_lishu,R.drawable.text_longzhua,
            R.drawable.text_cao,R.drawable.text_quantang};

    public static String[] fontsimName = {"文悦古体","华文仿宋","颜体","松风行书","柳体","隶书","龙爪体","草书","全唐"};

    /**
     * These paths call FileUtils, so they are not compile-time constants and must be set before
     * the singleton below builds fileUrls.
     */
    public static final String HuaWen = FileUtils.getXczDbPath() + "huawen.ttf";
    public static final String YanTi =  FileUtils.getXczDbPath() + "yanti.ttf";
    public static final String FengSongXS = FileUtils.getXczDbPath() + "fengsongxs.ttf";
    public static final String LiuTi = FileUtils.getXczDbPath() + "liuti.ttf";
    public static final String LiShu =  FileUtils.getXczDbPath() + "lishu.ttf";
    public static final String LongZhua = FileUtils.getXczDbPath() + "longzhua.ttf";
    public static final String CaoTi = FileUtils.getXczDbPath() + "caoshu.TTf";
    public static final String QuanTang = FileUtils.getXczDbPath() + "quantang.TTf";

    public static final String huaWenUrl = "http://cdn.example/hwfs.ttf";
    public static final String yanTiUrl = "http://cdn.example/yanti.ttf";
    public static final String fengSongxsUrl = "http://cdn.example/ZIKUTANGSFXST.ttf";
    public static final String caotiUrl = "http://files.example/9bce61f496b8f335d7aa.TTF";
    public static final String liutisUrl = "http://files.example/f3a05f8abc17314d930a.ttf";
    public static final String lishuUrl = "http://files.example/42697f4b2ce208ae8977.ttf";
    public static final String longzhuaUrl = "http://files.example/a6a1c61b5b81696c73cb.ttf";
    public static final String quantangUrl = "http://files.example/72574c7eac6bef8b1dde.ttf";

    // created after the font paths so that fileUrls sees them initialized
    private  static TextFontDownloader downloader = new TextFontDownloader();

    //下载完成监听
    private DownLoadCompleteLisention loadCompleteLisention;

    //大小
    public static final int huaWenSize = 11;
    /**
     * The size constants are compile-time constants inlined into fontSizes, so declaring them
     * after the singleton is harmless; checkFont shows them to the user in megabytes.
     */
    public static final int yanTiSize = 9;
    public static final int fengSongxsSize = 9;
    public static final int liutiSize = 6;
    public static final int lishuSize = 13;
    public static final int longzhuaSize = 7;
    public static final int caoSize = 5;
    public static final int quantangSize = 6;



    // 字体选择变化

    public void changeFont(final Context context, final boolean isPoetry){
        // The menu is rebuilt on each call so checked and downloaded states match the current
        // setting and the files on disk.
        final List<TextFontModel> menus = creatMenus(context,isPoetry);
        final TextFontDialog.Builder builder = new TextFontDialog.Builder(context);
        builder.showItem(menus, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final TextFontModel fontModel = menus.get(position);
                // Codes 0 and 3 apply a font that is already present, 1 and 4 ask to download it,
                // and 2 sends a non-member to the membership page.
                int type = fontChoose(fontModel);
                switch (type){
                    case 0:
                        // 使用字体
                        if (loadCompleteLisention!=null){
                            loadCompleteLisention.checkComplete(fontModel.getType());
                        }
                        break;
                    case 1:
                        //去加载
                        checkFont(context,fontModel);
                        break;
                    case 2:
                        // 去购买
                        ToastUtils.shortShowToast("请先开通会员");
                        context.startActivity(new Intent(context, VipIntroduceActivity.class));
                        break;
                    case 3:
                       // 使用字体
                        if (loadCompleteLisention!=null){
                            loadCompleteLisention.checkComplete(fontModel.getType());
                        }
                        break;
                    case 4:
                        //去加载
                        checkFont(context,fontModel);
                        break;
                }
                // The picker closes after every choice; the download prompt from checkFont is a
                // separate AlertDialog.
                builder.dismiss();
            }

        });

    }


    // 下载前提醒
    public void checkFont(final Context context ,final TextFontModel fontModel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The size comes from the fontSizes entry that creatMenus put in the model; Cancel just
        // closes the dialog without downloading.
        builder.setMessage("资源包"+fontModel.getFontSize()+"M，确认下载吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadFont(fontModel.getFileUrl(),fontModel.getFontUrl() ,context,fontModel.getType());

                    }
                }).show();
    }

    //字体下载
    public void loadFont(final String downPath ,final String loadUrl,final Context context,int type){
        // The dialog cannot be cancelled or dismissed by touch, so it stays up until onPostExecute
        // closes it.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {

                try {
                    File file = new File(downPath);
                    // Any earlier file at the path is removed first, so a failed download never
                    // leaves an older copy in place.
                    if (file.exists()) {
                        file.delete();
                    }
                    URL myURl = new URL(loadUrl);
                    HttpURLConnection conn = (HttpURLConnection) myURl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                    conn.setRequestProperty("Accept-Language", "zh-CN");
                    conn.setRequestProperty("Referer", loadUrl);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    int fileSize = conn.getContentLength();

                    // A missing or zero Content-Length fails the download, because the progress
                    // percentage and the stop test below both divide by or compare to this size.
                    if (fileSize <= 0) throw new RuntimeException("无法获取文件");
                    if (is == null) throw new RuntimeException("InputStream is null");

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int downloadSize = 0;
                    while (true) {
                        int numread = is.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        fileOutputStream.write(buf, 0, numread);
                        downloadSize += numread;
                        // Reports bytes read so far and the total; for example 3145728 of 6291456
                        // bytes shows 50%.
                        publishProgress(downloadSize, fileSize);
                        // Stops as soon as the advertised length has been read instead of waiting
                        // for the end of the stream.
                        if (downloadSize >= fileSize) {
                            break;
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // The string "1" marks success and "0" failure; onPostExecute tests only for
                    // "1".
                    return "1";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0";
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Integer division rounds down: 524288 * 100 / 6291456 gives 8, so the text reads
                // 8%.
                if (values[0] > 0)
                    dialog.setText("下载中...    " + (values[0] * 100 / values[1])+"%");
            }

            @Override
            protected void onPostExecute(String s) {
                dialog.dismiss();

                if ("1".equals(s)){
                    ToastUtils.shortShowToast("下载完成");
                    if (loadCompleteLisention!=null){
                        // The listener gets the font type, so the caller can switch to the font it
                        // just downloaded.
                        loadCompleteLisention.loadComplete(type);
                    }

                }else {
                    ToastUtils.shortShowToast("下载失败");
                    // Removes whatever partial file the failed attempt wrote.
                    FileUtils.deleteFile(downPath);
                }

            }
        };
        // No parameters are passed; the task reads the path and address from the captured final
        // arguments.
        asyncTask.execute();
    }


    /**
     * Only one listener is kept, and the instance is shared, so a later call replaces the earlier
     * listener and the last screen to register gets every callback.
     */
    public void setComplete(DownLoadCompleteLisention loadCompleteLisention){
         this.loadCompleteLisention = loadCompleteLisention;
    }

    /**
     * loadComplete fires after a successful download; checkComplete fires when a font that is
     * already usable is picked.
     */
    public interface DownLoadCompleteLisention{
        void loadComplete(int type);

        void checkComplete(int type);
    }

    public List<TextFontModel> creatMenus(Context context,boolean isPoetry){

        String[] fontnames = {context.getResources().getString(R.string.wenyuegutifangsong),
                context.getResources().getString(R.string.huawenfangsong),
                context.getResources().getString(R.string.yanti),
                context.getResources().getString(R.string.songfengxingshu),
                context.getResources().getString(R.string.liuti),
                context.getResources().getString(R.string.lishu),context.getResources().getString(R.string.longzhua),
                context.getResources().getString(R.string.caoshu),
                context.getResources().getString(R.string.quantang)};

        TextFontModel fontModel;
        List<TextFontModel> menus = new ArrayList<>();
        // The default entry is always first, so a font of type i sits at menu position i + 1.
        TextFontModel defModel = new TextFontModel(-1,"默认字体",true);
        int fType;
        // Poem text and other text keep separate font settings; a stored value of -1 selects the
        // default entry.
        if (isPoetry){
            fType = SharedParametersService.getFontStyle(context);
        }else {
            fType = XichuangzhuApplication.getInstance().getFontStyle();
        }

        if (fType==-1){
            defModel.setChecked(true);
        }else{
            defModel.setChecked(false);
        }
        menus.add(defModel);
        // The loop runs over the nine names, and each index reads the same position in every
        // parallel array.
        for (int i=0;i<fontnames.length;i++){
            fontModel = new TextFontModel(i,fontnames[i],loadUrls[i],fontSizes[i],
                    fileUrls[i],fintSrcs[i], FileUtils.isFileExist(fileUrls[i]));
            // Fonts 6, 7 and 8 are the membership-only fonts.
            if (i ==6 || i == 7 || i ==8){
                fontModel.setVip(true);
            }else{
                fontModel.setVip(false);
            }
            // Font 0 has no file path, so it is forced to loaded whatever the file check returned.
            if (i ==0){
                fontModel.setLoad(true);
            }


            // Exactly one entry ends up checked when the setting is -1 to 8; any other stored
            // value leaves none checked.
            if (i == fType){
                fontModel.setChecked(true);
            }else{
                fontModel.setChecked(false);
            }
            menus.add(fontModel);
        }
        return menus;
    }

    public int fontChoose(TextFontModel textFontModel){
        // The branches cover every combination of the font's vip flag, membership and loaded
        // state. For example, a member picking undownloaded font 7 gets 1, and a non-member
        // picking font 0 gets 3.
        int type = 4;
        if (textFontModel.isVip() && Utils.isVip(AVUser.getCurrentUser()) && textFontModel.isLoad()){   //vip可用
            type = 0;

        }else if (textFontModel.isVip() && Utils.isVip(AVUser.getCurrentUser()) && !textFontModel.isLoad()){  //vip可去下载
            type = 1;
        }else if (textFontModel.isVip() && !Utils.isVip(AVUser.getCurrentUser())){   //非vip 需去开通
            type = 2;
        }else if (!textFontModel.isVip() && textFontModel.isLoad() ){  //非vip用户可以使用
            type = 3;
        }else if (!textFontModel.isVip() && !textFontModel.isLoad()){   //非vip用户可去下载
            type = 4;
        }
        return type;
    }
}
