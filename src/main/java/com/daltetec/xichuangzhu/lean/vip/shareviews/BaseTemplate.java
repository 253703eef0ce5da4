/*
 * Holds what the share-card templates share: an optional background ImageView with a hint label,
 * the picture-added flag, and the flow for picking a picture. Subclasses supply the text rendering
 * through changeFont and the view to capture through getShareView. They may also override
 * canShare, which here always allows sharing. chosePicture shows a two-item menu on the host
 * activity, and the chosen image comes back through setPicture.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.utils.ImageUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.ExcerptPictureActivity;
import com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivity;
import com.daltetec.xichuangzhu.lean.vip.PoetryShareActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTemplate extends LinearLayout {
    /**
     * Subclasses that offer a background picture set this field, and setPicture does nothing while
     * it is null.
     */
    protected ImageView imageView;
    protected TextView chosepic;
    /**
     * Subclass canShare checks read this flag, which starts false.
     */
    public boolean isAddPicture = false;
    private boolean needCrop = false;
    private Context context;

    public BaseTemplate(Context context) {
        super(context);
        this.context = context;
    }

    public abstract void changeFont();

    public abstract View getShareView();

    /**
     * Returns GONE for VIP users and VISIBLE for everyone else; it drives the prompt that leads to
     * membership.
     */
    protected int showOpen() {
        return Utils.isVip(AVUser.getCurrentUser()) ? GONE : VISIBLE;
    }

    public boolean canShare() {
        return true;
    }

    /**
     * The context must be an XCZBaseFragmentActivity, or the cast throws ClassCastException. The
     * popup is initialised before the menu items are shown on it.
     */
    protected void chosePicture(final boolean needCrop) {
        this.needCrop = needCrop;
        List<String> menus = new ArrayList<>();
        menus.add("图库");
        menus.add("相册");
        final XCZBaseFragmentActivity mainAct = (XCZBaseFragmentActivity) context;
        mainAct.initSharePopupWindow();
        mainAct.showSharePopupWindow(menus, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Position 0 opens ExcerptPictureActivity for a result, with request code 103
                    // from ExcerptShareActivity and 104 from PoetryShareActivity. Other hosts
                    // start nothing.
                    case 0:
                        if (context instanceof ExcerptShareActivity) {
                            ((ExcerptShareActivity) context).startActivityForResult(new Intent(context, ExcerptPictureActivity.class), 103);
                        } else if (context instanceof PoetryShareActivity) {
                            ((PoetryShareActivity) context).startActivityForResult(new Intent(context, ExcerptPictureActivity.class), 104);
                        }
                        break;
                    // Position 1 hands off to the host's own choosePic and passes the crop flag
                    // through.
                    case 1:
                        if (context instanceof ExcerptShareActivity) {
                            ((ExcerptShareActivity) context).choosePic(needCrop);
                        } else if (context instanceof PoetryShareActivity) {
                            ((PoetryShareActivity) context).choosePic(needCrop);
                        }
                        break;

                }
                // The menu is hidden after any choice, even when the host matches neither
                // activity.
                mainAct.hideAlert();
            }
        });
    }

    public void setPicture(Uri uri) {
        if (imageView == null) return;
        // A URI whose string starts with "http" is loaded from that string. Anything else is
        // treated as a local file path and wrapped in the image loader's file scheme. In both
        // cases the hint label is hidden.
        if (uri.toString().startsWith("http")) {
            ImageUtils.loadImage(uri.toString(), imageView, Utils.getScreenWidth(context) - Utils.dip2px(context, 140), Utils.getScreenHeight(context) - Utils.dip2px(context, 200));
            ImageUtils.loadImage(uri.toString(), imageView);
            chosepic.setVisibility(GONE);
        } else {
            ImageUtils.loadImage(ImageDownloader.Scheme.FILE.wrap(uri.getPath()), imageView);
            chosepic.setVisibility(GONE);

        }
    }
}
