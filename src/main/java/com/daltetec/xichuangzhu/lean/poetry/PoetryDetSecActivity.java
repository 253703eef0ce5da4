/*
 * Shows one work as swipeable pages, with a row of icons that picks the page and a bottom bar that
 * can slide out and back in. On create it takes the work from the intent, or else reads it by id
 * from the local database on a background task. Only once a work is at hand does showData build
 * the pages, the poem-list panel and the like state. Pages and icons are added to their two lists
 * in step, so an icon's tag is its page index, and the click handler and the ViewPager both depend
 * on that. Cloud functions check, add and remove the like and create a new poem list, and each
 * callback updates the star icon or the list fragment.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.fragment.PoetryListFragment;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.vip.PoetryShareActivity;
import com.daltetec.xichuangzhu.lean.widget.PoetryContentView;
import com.daltetec.xichuangzhu.lean.widget.PoetryImageView;
import com.daltetec.xichuangzhu.lean.widget.PoetryMenuDialog;
import com.daltetec.xichuangzhu.lean.widget.PoetryMenuDialog.PoetryDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容详情页面(分页)
 *
 */
public class PoetryDetSecActivity extends XCZBaseFragmentActivity implements OnClickListener {
    //右上角菜单
    private ImageView imgMenu;
    /**
     * Star icon for the like state; loadCollection, collect and cancleCollect swap its drawable
     * between collection_on and collection_off.
     */
    private ImageView collect;
    //详情页面的背景图片
    private ImageView poetryBg;
    //viewpager
    private ViewPager viewPager;
    /**
     * Bottom bar that hideNava and showNava slide out and in; its visibility is the state
     * toggleNaviLine and both of those methods read.
     */
    private LinearLayout bottom;
    /**
     * Row that holds the page icons; initVp fills it in the same order as textViewList.
     */
    private LinearLayout navaLine;
    //viewpager的资源列表
    private List<PoetryContentView> textViewList = new ArrayList<>();

    /**
     * Icons parallel to textViewList: entry i of both lists is the same page, and each icon's tag
     * holds i.
     */
    private List<PoetryImageView> imageViewList = new ArrayList<>();

    //传入的评论内容
    private String reviewCon;
    //当前选中的图标
    private PoetryImageView curIv;

    /**
     * The work on display, set from the intent or by getWorks; showData runs only after it is
     * non-null.
     */
    private Works workItem;
    /**
     * True from the start of a bar animation until its onAnimationEnd; hideNaviLine drops requests
     * while it is set, so a second tap cannot start a competing slide.
     */
    private boolean isAnimationing = false;

    /**
     * Id taken from the intent under the Works simple name when no serialized work was passed,
     * used for the database lookup.
     */
    private String workId;
    /**
     * Last known like state. It starts false, so a tap on the star before checkLikeWork answers
     * tries to like; addCollection chooses like or unlike from it.
     */
    private boolean liked;
    /**
     * plline is the sliding part of the poem-list panel and plrel the overlay that holds it; both
     * stay null unless initPoetryList ran with a logged-in user.
     */
    private LinearLayout plline;
    /**
     * Lists the user's poem lists for this work; createList calls getPoeList on it after a
     * successful create.
     */
    private PoetryListFragment poFragment;
    private RelativeLayout plrel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before any data work, because showData writes into navaLine,
        // viewPager and collect.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_det_sec);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        collect = (ImageView) findViewById(R.id.collect);
        poetryBg = (ImageView) findViewById(R.id.poetry_bg);
        viewPager = (ViewPager) findViewById(R.id.p_vp);
        bottom = (LinearLayout) findViewById(R.id.p_bottom);
        navaLine = (LinearLayout) findViewById(R.id.p_hori);
        // Optional review text that is handed only to the first, original-text page.
        reviewCon = getIntent().getStringExtra("review");
        workItem = (Works) getIntent().getSerializableExtra("workitem");

        // With no serialized work, the id is read instead and the work is loaded in the
        // background; if the lookup finds nothing, no page is ever built.
        if(workItem == null){
            workId = getIntent().getStringExtra(Works.class.getSimpleName());
            getWorks();
        }else{
            showData();
        }
    }

    //从本地数据库按id读取作品
    private void getWorks() {
        // The DAO read runs off the main thread and writes straight into workItem; onPostExecute
        // runs on the main thread, so showData may touch views there.
        @SuppressLint("StaticFieldLeak") AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>(){

            @Override
            protected String doInBackground(String... params) {
                CollectionKindListDao dao=new CollectionKindListDao(PoetryDetSecActivity.this);
                workItem = dao.getWorksById(workId);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // A missing work leaves the page empty, without a message.
                if(workItem != null){
                    showData();
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Order matters only in that each step needs workItem; initVp builds pages, initPoetryList
     * sends the work's remote id to the list fragment, loadCollection asks the cloud for the like
     * state.
     */
    private void showData() {
        //初始化viewpager和下面的资源
        initVp();
        //初始化诗单
        initPoetryList();
        //从云端查询用户是否收藏
        loadCollection();
    }

    //    初始化viewpager和下面的资源
    private void initVp() {
        // Sizes in pixels from dp: 50dp square icons with 10dp padding and a 10dp right gap; at a
        // density of 2 the icons are 100px wide.
        int pIvWidth = ScreenUtils.dip2px(this, 50);
        int rMar = ScreenUtils.dip2px(this, 10);
        int padding = ScreenUtils.dip2px(this, 10);
        //原文的内容
        textViewList.add(new PoetryContentView(this, getString(R.string.p_wen), workItem, reviewCon));
        //左边原文的图片
        PoetryImageView wenIv = new PoetryImageView(this, R.drawable.po_wenred, R.drawable.po_wen);
        wenIv.setPadding(padding, padding, padding, padding);
        LayoutParams wenll = new LayoutParams(pIvWidth, pIvWidth);
        wenll.rightMargin = rMar;
        // Page 0 starts selected, and curIv tracks the highlighted icon from here on.
        wenIv.setPoSelect(true); //选中原文
        curIv = wenIv;
        navaLine.addView(wenIv, wenll);
        imageViewList.add(wenIv);
        //作者的内容
        textViewList.add(new PoetryContentView(this, getString(R.string.p_zuozhe), workItem));
        PoetryImageView zuoIv = new PoetryImageView(this, R.drawable.po_zuored, R.drawable.po_zuo);
        zuoIv.setPadding(padding, padding, padding, padding);
        LayoutParams zuoll = new LayoutParams(pIvWidth, pIvWidth);
        zuoll.rightMargin = rMar;
        navaLine.addView(zuoIv, zuoll);
        imageViewList.add(zuoIv);
        //序
        if (!TextUtils.isEmpty(workItem.getForeword())) {
            textViewList.add(new PoetryContentView(this, getString(R.string.p_xu), workItem.getForeword()));
            PoetryImageView imageView = new PoetryImageView(this, R.drawable.po_xured, R.drawable.po_xu);
            LayoutParams ll = new LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        // 评析
        if (!TextUtils.isEmpty(workItem.getIntro())) {
            textViewList.add(new PoetryContentView(this, getString(R.string.p_pingxi), workItem.getIntro()));
            PoetryImageView imageView = new PoetryImageView(this, R.drawable.po_pingred, R.drawable.po_ping);
            LayoutParams ll = new LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        // 注释
        if (!TextUtils.isEmpty(workItem.getAnnotation())) {
            // 添加内容
            textViewList.add(new PoetryContentView(this, getString(R.string.p_zhushi), workItem.getAnnotation()));
            // 添加图标
            PoetryImageView imageView = new PoetryImageView(this, R.drawable.po_zhured, R.drawable.po_zhu);
            LayoutParams ll = new LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        // 译文
        if (!TextUtils.isEmpty(workItem.getTranslation())) {
            textViewList.add(new PoetryContentView(this, getString(R.string.p_yiwen), workItem.getTranslation()));
            PoetryImageView imageView = new PoetryImageView(this, R.drawable.po_yired, R.drawable.po_yi);
            LayoutParams ll = new LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        // 赏析
        if (!TextUtils.isEmpty(workItem.getAppreciation())) {
            textViewList.add(new PoetryContentView(this, getString(R.string.p_shangxi), workItem.getAppreciation()));
            PoetryImageView imageView = new PoetryImageView(this, R.drawable.po_shangred, R.drawable.po_shang);
            LayoutParams ll = new LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        // 集评
        if (!TextUtils.isEmpty(workItem.getMasterComment())) {
            textViewList.add(new PoetryContentView(this, getString(R.string.p_jiping), workItem.getMasterComment()));
            PoetryImageView imageView = new PoetryImageView(this, R.drawable.po_jired, R.drawable.po_ji);
            LayoutParams ll = new LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        // 摘录
        textViewList.add(new PoetryContentView(this, getString(R.string.p_zhailu), workItem));
        PoetryImageView ivzhai = new PoetryImageView(this, R.drawable.po_zhaired, R.drawable.po_zhai);
        LayoutParams zhaill = new LayoutParams(pIvWidth, pIvWidth);
        zhaill.rightMargin = rMar;
        ivzhai.setPadding(padding, padding, padding, padding);
        navaLine.addView(ivzhai, zhaill);
        imageViewList.add(ivzhai);


        // Each icon's tag is set to its index so the click can move the pager to the matching
        // page.
        for (int i = 0; i < imageViewList.size(); i++) {
            final PoetryImageView poetryImageView = imageViewList.get(i);
            poetryImageView.setTag(i);
            poetryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the icon already selected does nothing; otherwise the highlight
                    // moves and the pager jumps without a smooth scroll.
                    if (curIv != poetryImageView) {
                        curIv.setPoSelect(false);
                        poetryImageView.setPoSelect(true);
                        curIv = poetryImageView;
                        viewPager.setCurrentItem((Integer) poetryImageView.getTag(), false);
                    }
                }
            });
        }

        //viewpager的适配器
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return textViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity compare works because instantiateItem returns the view as its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(textViewList.get(position));
                return textViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removal only detaches the view; it stays in textViewList and is attached again
                // when the page returns.
                container.removeView((View) object);
            }

        });
    }


    //初始化诗单
    private void initPoetryList() {
        // Runs only for a logged-in user; otherwise plrel and plline stay null until addList calls
        // this again after login.
        if (AVUser.getCurrentUser() != null) {
            plrel = (RelativeLayout) findViewById(R.id.po_list_Rel);
            plline = (LinearLayout) findViewById(R.id.po_list_Line);
            TextView po_create = (TextView) findViewById(R.id.po_create);
            poFragment = new PoetryListFragment();
            Bundle bundle = new Bundle();
            // The fragment gets the user as an argument and the work's remote id through setData
            // before it is committed.
            bundle.putParcelable("user", AVUser.getCurrentUser());
            poFragment.setArguments(bundle);
            poFragment.setData(workItem.getRemoteId());
            try {
                // commitAllowingStateLoss lets the commit go through even if state was already
                // saved; any exception is swallowed, so the page still works without the list.
                getSupportFragmentManager().beginTransaction().replace(R.id.po_list_fragment, poFragment, "").commitAllowingStateLoss();
            } catch (Exception e) {
            }

            // The create button hides the panel at once and opens a dialog with a name field and a
            // toggle whose state is sent as the list's secret flag.
            po_create.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plrel.setVisibility(View.GONE);
                    View diaview = View.inflate(PoetryDetSecActivity.this, R.layout.ability, null);
                    final EditText editText = (EditText) diaview.findViewById(R.id.et_poe);
                    final ToggleButton toggle = (ToggleButton) diaview.findViewById(R.id.po_togg);

                    new AlertDialog.Builder(PoetryDetSecActivity.this)
                            .setTitle("新建诗单")
                            .setView(diaview)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The name is trimmed first, so a name of only spaces counts
                                    // as empty and gets a toast instead of a cloud call.
                                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                        createList(editText.getText().toString().trim(), toggle.isChecked());
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.shortShowToast("请输入诗单名");
                                    }
                                }
                            })
                            .show();

                }
            });
            // A tap on the overlay outside the panel slides the panel out.
            plrel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePlist();
                }
            });
        }

    }

    //进入笔记和写作界面
    public void openNoteAndWriting(View view) {
        // Passes PoetryDetailAct's simple name as the origin and the work under the Works simple
        // name key.
        Intent intent = new Intent(this, CommentKindsActivity.class);
        intent.putExtra("from", PoetryDetailAct.class.getSimpleName());
        intent.putExtra(Works.class.getSimpleName(), workItem);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chosen background applies only in day mode, when NIGHT_MODEL is 0; running in
        // onResume lets a choice made in PoetryBgActivity show on return.
        int isNight = SharedParametersService.getIntValue(this, "NIGHT_MODEL");
        if (isNight == 0) {
            int bg = SharedParametersService.getIntValue(this, "POETRYBG");
            // The stored index is checked against bgSrc's length, so an index of 5 with four
            // backgrounds leaves the current image.
            if (bg < PoetryBgActivity.bgSrc.length && poetryBg != null) {
                poetryBg.setImageResource(PoetryBgActivity.bgSrc[bg]);
            }
        }
    }

    //    打开右上角的菜单
    public void openMenu(View v) {
        //显示右上角菜单的dialog
        PoetryMenuDialog poetryMenuDialog = new PoetryMenuDialog(this);
        // Each menu action is answered here; the dialog only reports which one was picked.
        poetryMenuDialog.setPoetryListener(new PoetryDialogListener() {

            //改变字体
            @Override
            public void changeFont() {

                // The listener is set before changeFont so either completion path reaches it; both
                // save the chosen style index and then redraw every page.
                TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                    @Override
                    public void checkComplete(int which) {
                        SharedParametersService.saveIntValue(PoetryDetSecActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                        setWorkFont();
                    }

                    @Override
                    public void loadComplete(int which) {
                        SharedParametersService.saveIntValue(PoetryDetSecActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                        setWorkFont();
                    }
                });

                TextFontDownloader.getInstance().changeFont(PoetryDetSecActivity.this, true);
            }

            //改变字体大小
            @Override
            public void changesize(int size) {
                // The size from the dialog goes to every page unchanged.
                changeTxtSize(size);
            }

            //改变背景
            @Override
            public void changeBg() {
                // The background screen gets the work under the key works.
                startActivity(new Intent(PoetryDetSecActivity.this, PoetryBgActivity.class).putExtra("works", workItem));
            }

            //添加诗单
            @Override
            public void addList() {
                //判断是否登陆
                if (AVUser.getCurrentUser() == null) {
                    // Without a user the panel cannot be built, so login is opened instead.
                    startActivity(new Intent(PoetryDetSecActivity.this, LoginActivity.class));
                } else {
                    // A user who logged in after this page was built gets the panel built now.
                    if (plrel == null) {
                        initPoetryList();
                    }
                    // Both views are checked because initPoetryList builds them only when a user
                    // is logged in.
                    if (plrel != null && plline != null) {
                        plrel.setVisibility(View.VISIBLE);
                        Animation inAnimation = AnimationUtils.loadAnimation(PoetryDetSecActivity.this, R.anim.window_in);
                        plline.startAnimation(inAnimation);
                    }
                }
            }

            @Override
            public void commitErr() {
                // The errata list gets the work's local id, converted to an Integer.
                if (workItem != null) {
                    Intent errtaIntent = new Intent(PoetryDetSecActivity.this, WorkErrataListActivity.class);
                    errtaIntent.putExtra("workId", Integer.valueOf(workItem.getId()));
                    startActivity(errtaIntent);
                }

            }

        });
        poetryMenuDialog.show();

    }


    //    改变content的字体
    private void setWorkFont() {
        // Every page gets the new font, then changeTxtSize(-1) passes -1 to each page rather than
        // a size chosen from the dialog.
        for (PoetryContentView poetryContentView : textViewList) {
            poetryContentView.changeFont();
        }
        changeTxtSize(-1);
    }


    //改变字体大小
    private void changeTxtSize(int which) {
        // Each page applies the given value itself; this loop only forwards it.
        for (PoetryContentView poetryContentView : textViewList) {
            poetryContentView.changeTxtSize(which);
        }
    }

    //切换
    public void toggleNaviLine() {
        // The bar's visibility decides the direction: GONE means show, anything else means hide.
        if (bottom.getVisibility() == View.GONE) {
            hideNaviLine(false);
        } else {
            hideNaviLine(true);
        }
    }

    /**
     * 隐藏导航栏
     */
    public void hideNaviLine(boolean hide) {
        // Requests during a running slide are dropped, not queued.
        if (isAnimationing) return;
        if (hide) {  //隐藏
            hideNava();
        } else {
            showNava();
        }
    }

    //    隐藏导航栏
    private void hideNava() {
        // Already hidden: nothing to do, and the flag stays clear.
        if (bottom.getVisibility() == View.GONE) {
            return;
        }
        isAnimationing = true;

        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.window_out);
        outAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar becomes GONE only at the end, so it stays on screen while it slides out.
                bottom.setVisibility(View.GONE);
                // Clearing the flag here lets the next toggle through.
                isAnimationing = false;
            }
        });
        bottom.startAnimation(outAnimation);
    }

    //    显示导航栏
    private void showNava() {
        // Already shown: nothing to do, and the flag stays clear.
        if (bottom.getVisibility() == View.VISIBLE) {
            return;
        }
        isAnimationing = true;

        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.window_in);
        inAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom.setVisibility(View.VISIBLE);
                isAnimationing = false;
            }
        });
        // A GONE view runs no animation, so the bar is shown for the slide in.
        bottom.setVisibility(View.VISIBLE);
        bottom.startAnimation(inAnimation);
    }

    //    回退
    public void onComeBackForFinish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed to this listener do nothing.
        switch (v.getId()) {
        }
    }

    //创建诗单
    private void createList(String name, boolean checked) {
        // Sends the user's object id, the work's remote id, the name and the secret flag to the
        // createListWithWork cloud function.
        if (workItem != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", AVUser.getCurrentUser().getObjectId());
            map.put("workId", workItem.getRemoteId());
            map.put("name", name);
            map.put("secret", checked);
            AVCloud.callFunctionInBackground("createListWithWork", map, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    // The reply is read as a map whose succeeded entry is a Boolean; an error or a
                    // null reply gives the failure toast.
                    if (e == null && o != null) {
                        Boolean succeed = (Boolean) ((Map) o).get("succeeded");
                        if (succeed) {
                            ToastUtils.shortShowToast("加入新诗单成功");
                            // On success the fragment reloads so the new list shows.
                            poFragment.getPoeList();
                        } else {
                            ToastUtils.shortShowToast("加入新诗单失败");
                        }
                    } else {
                        ToastUtils.shortShowToast("加入新诗单失败");
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open poem-list panel and consumes the key; only when no panel is
        // shown does the default handling run.
        boolean isbackPo = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plrel != null && plrel.getVisibility() == View.VISIBLE) {
                hidePlist();
                isbackPo = true;
            }
        }
        return isbackPo ? isbackPo : super.onKeyDown(keyCode, event);
    }

    public void hidePlist() {
        // plline slides out and plrel turns GONE only when the slide ends; both callers reach this
        // only after initPoetryList set the two views.
        Animation outAnimation = AnimationUtils.loadAnimation(PoetryDetSecActivity.this, R.anim.window_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plrel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        plline.startAnimation(outAnimation);

    }

    //用户是否收藏
    private void loadCollection() {
        // Needs a logged-in user and a work; checkLikeWork gets the user's object id and the
        // work's remote id.
        if (AVUser.getCurrentUser() != null && workItem != null) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", AVUser.getCurrentUser().getObjectId());
            map.put("workId", workItem.getRemoteId());
            AVCloud.callFunctionInBackground("checkLikeWork", map, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null && o != null) {
                        Map<String, Boolean> hm = (Map<String, Boolean>) o;
                        // The liked entry sets both the field and the icon; an error or a null
                        // reply shows the off icon and leaves liked as it was.
                        liked = hm.get("liked");
                        if (liked) {
                            collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                        } else {
                            collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                        }
                    } else {
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    }
                }
            });
        }
    }

    //    分享
    public void doShare(View v) {
        // Sharing needs login; otherwise the share screen gets the work under the key works.
        if (AVUser.getCurrentUser() == null) {
            startActivity(new Intent(PoetryDetSecActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, PoetryShareActivity.class).putExtra("works", workItem));
        }
    }

    //    收藏
    public void addCollection(View v) {
        // With no user the tap opens login; otherwise liked decides between unlike and like.
        if (AVUser.getCurrentUser() == null) {
            startActivity(new Intent(PoetryDetSecActivity.this, LoginActivity.class));
        } else {
            if (liked) { //取消收藏
                cancleCollect();
            } else { //收藏
                collect();
            }
        }
    }

    //收藏
    private void collect() {
        // Only the work's remote id is sent to likeWork.
        Map<String, String> map = new HashMap<>();
        map.put("workId", workItem.getRemoteId());
        AVCloud.callFunctionInBackground("likeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    Map<String, Boolean> hm = (Map<String, Boolean>) o;
                    Boolean succeed = hm.get("succeeded");
                    // The toast and the on icon follow any non-error reply, while liked turns true
                    // only when succeeded is true.
                    ToastUtils.shortShowToast("收藏成功");
                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                    if (succeed) {
                        liked = true;
                    }
                }
            }
        });
    }

    //    取消收藏
    private void cancleCollect() {
        // Only the work's remote id is sent to unlikeWork.
        Map<String, String> map = new HashMap<>();
        map.put("workId", workItem.getRemoteId());
        AVCloud.callFunctionInBackground("unlikeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    Boolean succeed = (Boolean) ((Map) o).get("succeeded");
                    // The toast and the off icon follow any non-error reply, while liked turns
                    // false only when succeeded is true.
                    ToastUtils.shortShowToast("取消成功");
                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    if (succeed) {
                        liked = false;
                    }
                }
            }
        });
    }

}
