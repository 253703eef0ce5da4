/*
 * Sets up process-wide services when the app starts, then serves as a static holder for user
 * settings and the poem-text typeface. onCreate loads the default SharedPreferences first, because
 * both the push setup and the typeface choice read settings from it. It then initializes
 * LeanCloud, registers the model subclasses, and sets up image loading, toasts, sharing platforms
 * and the Youzan SDK. Each setting has a getter and a saver that commit to the same preferences
 * file. initTextType rebuilds the typeface from the stored font-style index, and screens learn of
 * a change only through the single listener that textTypefaceChangeNotify calls.
 */
package com.daltetec.xichuangzhu.lean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.model.PoetryList;
import com.daltetec.xichuangzhu.lean.poetry.model.LikePost;
import com.daltetec.xichuangzhu.lean.poetry.model.PostComment;
import com.daltetec.xichuangzhu.lean.poetry.model.UserNotification;
import com.daltetec.xichuangzhu.lean.utils.L;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanSDKAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 : 系统启动时的初始化数据
 */
public class XichuangzhuApplication extends MultiDexApplication {
	/**
	 * Null until onCreate runs; it then points at the process's single Application object.
	 */
	private static XichuangzhuApplication ourInstance = null;
	/**
	 * Activities added by setAcList stay referenced here until clearList finishes them and empties
	 * the list.
	 */
	private static List<Activity> list=new ArrayList<>();
	/**
	 * 首选项(申明但未初始化,系统启动时初始化)
	 */
	private SharedPreferences xichuangzhuSp;

    /**
     * 字体文件名称，放在assets目录下
     */
    public static final String FONT_NAME_WENYUEFANGSONG = "fonts/wyue.otf";

    /**
     * Null means the system font, both for style index -1 and before initTextType has picked a
     * font.
     */
    private Typeface typeface = null;

    /**
     * Only one listener is held, so each call to setTextTypefaceChangeListener replaces the
     * previous one.
     */
    private TextTypefaceChangeListener textTypefaceChangeListener = null;

	public static XichuangzhuApplication getInstance() {
		return ourInstance;
	}
	
	/**
	 * 系统启动时的初始化数据
	 */
	public void onCreate() {
		super.onCreate();
		ourInstance = this;

		// Must be loaded before initTextType below, because getFontStyle reads from it and
		// would throw NullPointerException on a null field.
		xichuangzhuSp = PreferenceManager.getDefaultSharedPreferences(this);
		// LeanCloud初始化 第一个参数为 applicationId 第二个参数为 clientKey
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_CLIENT_KEY");
		// Registers the four model subclasses with LeanCloud after initialize, so the SDK can map
		// those stored classes to these Java types.
		AVObject.registerSubclass(LikePost.class);
		AVObject.registerSubclass(PostComment.class);
		AVObject.registerSubclass(UserNotification.class);
		AVObject.registerSubclass(PoetryList.class);
		AVOSCloud.setDebugLogEnabled(false); // 关闭调试日志
		// Reads the push setting through getPushMsgCfg, so this call also has to follow the
		// preferences assignment above.
		initPushMsg();

		// Configures the shared ImageLoader singleton; initImageLoader is static and takes any
		// Context.
		initImageLoader(this);
		ToastUtils.init(this);
        // The default style 0 loads the bundled asset font, so a fresh install shows that font
        // rather than the system one.
        initTextType();
		//友盟分享
		Config.DEBUG=true;
		//微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		//新浪微博 appkey appsecret
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com/sina2/callback");
		//QQ和Qzone appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID", new YouzanSDKAdapter());
		L.isDebug=false;
	}


    /**
     * 获取TypeFace
     */
    public void initTextType() {
        /**
         * 系统字体样式
         */
        final int FONT_STYLE_SYSTEM_INDEX = -1;
        /**
         * 汶悦仿宋
         */
        final int FONT_STYLE_WYUE_INDEX = 0;
        /**
         * 华文彩云
         */
        final int FONT_STYLE_HUAWENCAIYUN_INDEX = 1;
        /**
         * 方正颜体简体
         */
        final int FONT_STYLE_FZYANTI_INDEX = 2;
        /**
         * 封神仿刻
         */
        final int FONT_STYLE_FZFENGSONGXS_INDEX = 3;
        /**
         * 华文琉璃
         */
        final int FONT_STYLE_HWLIUKI_INDEX = 4;
        /**
         * 华文隶书
         */
        final int FONT_STYLE_LISHU_INDEX = 5;
        /**
         * 龙爪
         */
        final int FONT_STYLE_LONGZHUA_INDEX = 6;
        /**
         * 草体
         */
        final int FONT_STYLE_CAOTI_INDEX = 7;
        /**
         * 全唐诗字体
         */
        final int FONT_STYLE_QTS_INDEX = 8;
        // The stored index picks the font: -1 clears it to the system font, 0 loads the bundled
        // asset, and 1 to 8 each pass a TextFontDownloader path to makeTextType. For example, a
        // stored 5 passes TextFontDownloader.LiShu. An index outside -1..8 matches no case and
        // leaves typeface as it was.
        int type = getFontStyle();
        switch (type) {
            case FONT_STYLE_SYSTEM_INDEX:
                typeface = null;
                break;
            case FONT_STYLE_WYUE_INDEX:
                // If the asset cannot be read, the exception is swallowed and typeface keeps its
                // previous value, which is null on first start.
                try {
                    typeface = Typeface.createFromAsset(XichuangzhuApplication.this.getResources().getAssets(), FONT_NAME_WENYUEFANGSONG);
                } catch (Exception e) {
                }

                break;
            case FONT_STYLE_HUAWENCAIYUN_INDEX:
                makeTextType(TextFontDownloader.HuaWen);
                break;
            case FONT_STYLE_FZYANTI_INDEX:
                makeTextType(TextFontDownloader.YanTi);
                break;
            case FONT_STYLE_FZFENGSONGXS_INDEX:
                makeTextType(TextFontDownloader.FengSongXS);
                break;
            case FONT_STYLE_HWLIUKI_INDEX:
                makeTextType(TextFontDownloader.LiuTi);
                break;

            case FONT_STYLE_LISHU_INDEX:
                makeTextType(TextFontDownloader.LiShu);
                break;

            case FONT_STYLE_LONGZHUA_INDEX:
                makeTextType(TextFontDownloader.LongZhua);
                break;

            case FONT_STYLE_CAOTI_INDEX:
                makeTextType(TextFontDownloader.CaoTi);
                break;

            case FONT_STYLE_QTS_INDEX:
                makeTextType(TextFontDownloader.QuanTang);
                break;

        }
    }

    /**
     * Loads a font file by path. A file that fails to load falls back to the asset font below,
     * also after an earlier font was loaded.
     */
    private void makeTextType(String path) {
        // Any exception is turned into null, so the single check below handles every kind of
        // failure.
        try {
            typeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            typeface = null;
        }
        // 字体文件不可用时退回汶悦仿宋
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getResources().getAssets(), FONT_NAME_WENYUEFANGSONG);
            // Resetting the stored index to 0 means the next getFontStyle returns the asset font,
            // so a missing file is not tried again on later starts. For example, a stored 7 with
            // no file becomes 0.
            saveFontStyle(0);
        }
    }

    public TextTypefaceChangeListener getTextTypefaceChangeListener() {
        return textTypefaceChangeListener;
    }

    public void setTextTypefaceChangeListener(TextTypefaceChangeListener textTypefaceChangeListener) {
        this.textTypefaceChangeListener = textTypefaceChangeListener;
    }

    /**
     * Returns null when the system font is selected or no font has been chosen yet.
     */
    public Typeface getTypeface() {
        return typeface;
    }
    /**
	 * 接收推送的消息
	 */
	private void initPushMsg() {
		// Runs only when push is enabled; the setting defaults to true, so a user who never saved
		// it gets push.
		if (getPushMsgCfg()) {
			// The installation is saved in the background. Only after that save succeeds is the
			// current user put under the "user" key and the installation saved a second time.
			AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
				public void done(AVException e) {
					if (e == null) {
						// 保存成功
						String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
						// 关联当前用户到Installation
						AVInstallation.getCurrentInstallation().put("user", AVUser.getCurrentUser());
						AVInstallation.getCurrentInstallation().saveInBackground();
					}
				}
			});
			// Registers SplashActivity as the default activity for push callbacks; this runs right
			// away, not inside the save callback.
			PushService.setDefaultPushCallback(this, SplashActivity.class);
		}
	}

	/**
	 * 说明 : 图片加载工具的初始化
	 */
	public static synchronized void initImageLoader(Context context) {
		// Static and synchronized on the class, so two threads calling it configure the same
		// ImageLoader singleton one after the other.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
		config.threadPriority(Thread.NORM_PRIORITY-2);
		// Keeps one decoded size per image in the memory cache rather than one per requested size.
		config.denyCacheImageMultipleSizesInMemory();
		// Disk cache files are named by the MD5 of the image URI, which gives valid file names of
		// a fixed length.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 300 * 1024 * 1024 is 314,572,800 bytes.
		config.diskCacheSize(300 * 1024 * 1024); // 300 MiB
		// LIFO runs the most recently queued load first, so rows just scrolled into view load
		// before older requests.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 繁体简体字的设置
	 * @return
	 */
	public String getFanjian(){
		// Returns "1" when the key has never been saved.
		return xichuangzhuSp.getString(SharedPreferenceUtils.KEY_TRADITIONAL_KEY, "1");
	}
	public void saveFanjian(String type){
		// commit writes synchronously on the calling thread, and its success flag is ignored; the
		// other savers below do the same.
		xichuangzhuSp.edit().putString(SharedPreferenceUtils.KEY_TRADITIONAL_KEY,type).commit();
	}

    public interface TextTypefaceChangeListener {

        public void OnTextTypefaceChange();

    }

	/**
	 * 诗文字体的设置
	 * @return
	 */
	public int getFontStyle() {
		// Defaults to 0, the index that initTextType maps to the bundled asset font.
		return xichuangzhuSp.getInt(SharedPreferenceUtils.KEY_SETTING_FONT_STYLE, 0);
	}

	/**
	 * 诗文字体的设置
	 */
	public void saveFontStyle(int fontStyle) {
		// Only stores the index. The typeface changes when initTextType next runs, and listeners
		// hear of it only through textTypefaceChangeNotify, so a caller that changes the font
		// needs all three calls in that order.
		xichuangzhuSp.edit().putInt(SharedPreferenceUtils.KEY_SETTING_FONT_STYLE, fontStyle).commit();
	}

	/**
	 * 提醒设置
	 * @return
	 */
	public boolean getPushMsgCfg() {
		// Defaults to true when the key has never been saved.
		return xichuangzhuSp.getBoolean(SharedPreferenceUtils.KEY_SETTING_PUSH_MSG, true);
	}

	/**
	 * 提醒设置
	 */
	public void savePushMsgCfg(boolean pushMsgCfg) {
		// Takes effect at the next initPushMsg, which the code here calls only from onCreate.
		xichuangzhuSp.edit().putBoolean(SharedPreferenceUtils.KEY_SETTING_PUSH_MSG, pushMsgCfg).commit();
	}

	/**
	 * 通知诗文字体的样式改变
	 */
	public void textTypefaceChangeNotify() {
		// Does nothing when no listener is registered.
		if (getTextTypefaceChangeListener() != null) {
			getTextTypefaceChangeListener().OnTextTypefaceChange();
		}
	}

	/**
	 * 诗文评论的草稿箱
	 * @return
	 */
	public String getCommentDraft(){
		// Returns an empty string when no draft has been saved.
		return xichuangzhuSp.getString(SharedPreferenceUtils.KEY_COMMENT_DRAFT, "");
	}
	/**
	 * 诗文评论的草稿箱
	 */
	public void saveCommentDraft(String comment){
		xichuangzhuSp.edit().putString(SharedPreferenceUtils.KEY_COMMENT_DRAFT, comment).commit();
	}
	/**
	 * The list is assigned at class load and never set to null here. There is no duplicate check,
	 * so the same activity can be added twice.
	 */
	public static void setAcList(Activity activity){
		if(list==null){
			list=new ArrayList<>();
		}
        list.add(activity);
    }
    public static void clearList (){
		if(list!=null){
			// Finishes every registered activity, then lets go of them.
			for (Activity activity:list) {
				// Null entries added through setAcList are skipped rather than finished.
				if(activity!=null){
					activity.finish();
				}
			}
			list.clear();
		}
	}

	/**
	 * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
	 * during startup.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
