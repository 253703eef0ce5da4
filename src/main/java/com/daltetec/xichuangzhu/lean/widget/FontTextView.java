/*
 * Shows text either in the application-wide typeface or in a poetry font the user picked. The pick
 * is an integer stored in the default SharedPreferences under POETRY_FONT_STYLE. initTextType
 * turns that number into a Typeface and caches both the number and the Typeface in static fields
 * on Constant, so every FontTextView shares one loaded font until the stored number changes.
 * Choice 0 comes from the app's assets, and choices 1 to 8 are loaded from the TextFontDownloader
 * paths by makeTextType. When a file cannot be loaded, makeTextType deletes it and resets the
 * stored choice to -1, which means no custom font.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.utils.Constant;
import com.daltetec.xichuangzhu.lean.utils.FileUtils;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;

@SuppressLint("AppCompatCustomView")
public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context) {
        super(context);
    }

    /**
     * Applies the typeface held by the application singleton and ignores the saved poetry font
     * choice.
     */
    public void setTypeface() {
        setTypeface(XichuangzhuApplication.getInstance().getTypeface());
    }

    /**
     * A null result, as for choice -1 or a failed load, leaves the view with the platform default
     * typeface.
     */
    public void setPoetryTypeface() {
        setTypeface(initTextType());
    }

    private int getFontStyle() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns -1 when no choice has ever been saved, the same value that stands for the
        // unchanged font.
        return preferences.getInt(SharedPreferenceUtils.POETRY_FONT_STYLE, -1);
    }

    // 按已保存的字体编号加载字体，编号未变时复用缓存
    private Typeface initTextType() {
        Typeface typeface = null;
        int type = getFontStyle();
        // The cache is used only when the number matches and a Typeface was actually loaded. A
        // cached null, from choice -1 or a failed load, is rebuilt on every call.
        if (type == Constant.poetryTypeFaceNum && Constant.poetryTypeFace != null) {
            typeface = Constant.poetryTypeFace;
        } else {
            // The number is recorded before loading. makeTextType may set it back to -1 on
            // failure, in step with the preference it also resets.
            Constant.poetryTypeFaceNum = type;
            switch (type) {
                case -1: //字体未改变过
                    typeface = null;
                    break;
                // Choice 0 is read from the app's assets, so a failure here is ignored: typeface
                // stays null and the saved choice is left untouched.
                case 0:
                    try {
                        typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/wyue.otf");
                    } catch (Exception e) {
                    }
                    break;
                case 1: //华文行楷
                    typeface = makeTextType(TextFontDownloader.HuaWen);
                    break;
                case 2: //颜体
                    typeface = makeTextType(TextFontDownloader.YanTi);
                    break;
                case 3: //凤凰颂仿宋
                    typeface = makeTextType(TextFontDownloader.FengSongXS);
                    break;
                case 4: //柳体
                    typeface = makeTextType(TextFontDownloader.LiuTi);
                    break;
                case 5: //隶书
                    typeface = makeTextType(TextFontDownloader.LiShu);
                    break;
                case 6: //龙爪
                    typeface = makeTextType(TextFontDownloader.LongZhua);
                    break;
                case 7: //草体
                    typeface = makeTextType(TextFontDownloader.CaoTi);
                    break;
                case 8: //全唐诗
                    typeface = makeTextType(TextFontDownloader.QuanTang);
                    break;
            }
            // Stored even when null, so the cache check above fails on the next call and the font
            // is loaded again.
            Constant.poetryTypeFace = typeface;
        }
        return typeface;
    }

    /**
     * Each TextFontDownloader constant passed in is used here as a file path.
     */
    private Typeface makeTextType(String path) {
        Typeface typeface = null;
        try {

            typeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file that cannot be read is deleted and the choice is reset to -1 in both the
        // preferences and the cache. Later views then use the default font instead of retrying the
        // same file.
        if (typeface == null) {
            FileUtils.deleteFile(path);
            SharedParametersService.saveIntValue(getContext(), SharedPreferenceUtils.POETRY_FONT_STYLE, -1);
            Constant.poetryTypeFaceNum = -1;
        }
        return typeface;
    }
}
