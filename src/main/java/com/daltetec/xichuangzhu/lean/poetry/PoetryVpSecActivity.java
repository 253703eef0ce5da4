/*
 * Shows a swipeable pager of poem detail pages for the work ids passed in the launching Intent,
 * with a title bar for liking, sharing and a settings menu. onCreate reads the ids and start
 * position, then builds the title bar, the pager and, for a logged-in user, a slide-in panel of
 * poem lists. Page selections update the shared frposition, currentFr and works fields that the
 * click handlers and cloud calls read; onClick re-resolves them from the adapter when no selection
 * has happened yet. Liking, unliking and list creation go through AVCloud cloud functions and
 * update the icon or the list only when the result reports success.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.daltetec.xichuangzhu.lean.fragment.PoetryDetailSecFragment;
import com.daltetec.xichuangzhu.lean.fragment.PoetryListFragment;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.vip.PoetryShareActivity;
import com.daltetec.xichuangzhu.lean.widget.PoetryMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoetryVpSecActivity extends XCZBaseFragmentActivity implements View.OnClickListener {
    private TextView backTitle;
    private ImageView imgMenu, collect, share;
    private ViewPager vp;
    private Works works;
    /**
     * Ids of the works, one per pager page; a page's position is its index in this list.
     */
    private ArrayList<String> workIdList;
    /**
     * Index of the page in view: starts from the "position" extra and is updated in
     * onPageSelected, so toggleNaviLine, hideNaviLine and onClick resolve the current fragment
     * from it.
     */
    private int frposition;
    /**
     * Set to true once any page selection happens after creation.
     */
    public Boolean isScrolled = false;
    /**
     * Keeps the starting position while frposition follows the pager.
     */
    public int originalPosition = 0;
    public Boolean fromCollect = false;  // 是否是从收藏页面点进来的
    public boolean fromAuthor = false; // 是否是从作者页面点进来的
    private RelativeLayout plrel;
    private LinearLayout plline;
    private PoetryListFragment poFragment;
    private VAdapter adapter;
    private int transLayout = 0;
    /**
     * Detail fragment of the visible page; null until resolved from the adapter, which only knows
     * fragments that have already been instantiated.
     */
    private PoetryDetailSecFragment currentFr;
    private ImageView poetryBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_vp_sec);
        fromCollect = getIntent().getBooleanExtra("fromCollect", false);
        fromAuthor = getIntent().getBooleanExtra("fromAuthor", false);
        // When the extra is missing the list is null and no views are wired, so the view fields
        // stay null; loadCollection and onResume check for that.
        workIdList = (ArrayList<String>) getIntent().getSerializableExtra("workList");
        frposition = getIntent().getIntExtra("position", 0);
        transLayout = SharedParametersService.getIntValue(this,"TRANS_LAYOUT");

        originalPosition = frposition;
        if (workIdList != null) {
            initTitleView();
            initVp();
            initPoetryList();
        }
    }

    public void onComeBackForFinish(View view) {
        finish();
    }

    private void initTitleView() {
        backTitle = (TextView) findViewById(R.id.back_text);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        collect = (ImageView) findViewById(R.id.collect);
        share = (ImageView) findViewById(R.id.share);
        imgMenu.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    private void initVp() {
        poetryBg = (ImageView) findViewById(R.id.poetry_bg);
        vp = (ViewPager) findViewById(R.id.poetry_vp);
        adapter = new VAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // The start page is set before the listener is added, so onPageSelected does not run for
        // it and currentFr and works stay null until onClick or a swipe resolves them.
        vp.setCurrentItem(frposition);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                isScrolled = true;
                frposition = position;
                // Returns null if the fragment for this position is not in the adapter's map; then
                // works and the icon keep their previous values.
                currentFr = (PoetryDetailSecFragment) adapter.getCurrentFragmennt(position);
                if(currentFr != null) {
                    works = currentFr.workItem;
                    // The icon mirrors the fragment's own isLiked flag, which collect and
                    // cancleCollect keep up to date.
                    if (currentFr.isLiked) {
                        collect.setImageDrawable(getResources()
                                .getDrawable(R.drawable.collection_on));
                    } else {
                        collect.setImageDrawable(getResources()
                                .getDrawable(R.drawable.collection_off));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Covers the start page, which never passed through onPageSelected, and a fragment that
        // was not yet instantiated when its page was selected.
        if(currentFr == null || works == null) {
            currentFr = (PoetryDetailSecFragment) adapter.getCurrentFragmennt(frposition);
            if(currentFr != null) {
                works= currentFr.workItem;
            }
        }
        // Clicks are ignored while the fragment or its workItem is still null, e.g. before the
        // fragment has loaded its work.
        if(works != null && currentFr != null) {
            switch (v.getId()) {
                case R.id.collect:
                    // Liking needs a logged-in user; otherwise the login screen opens and nothing
                    // else happens.
                    if (AVUser.getCurrentUser() == null) {
                        startActivity(new Intent(PoetryVpSecActivity.this,LoginActivity.class));
                    } else if (currentFr.isLiked) {
                        // The current like state of the fragment picks the cloud function, so one
                        // button toggles between like and unlike.
                        cancleCollect();
                    } else {
                        collect();
                    }
                    break;
                case R.id.img_menu:
                    showMenu();
                    break;
                case R.id.share:
                        if (AVUser.getCurrentUser() == null) {
                            startActivity(new Intent(PoetryVpSecActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(this, PoetryShareActivity.class).putExtra("works",works));
                        }
                    break;
            }
        }
    }

    /**
     * Sets the icon from a like state supplied by the caller; does nothing before initTitleView
     * has run.
     */
    public void loadCollection(Boolean liked){
        if(collect != null) {
            if (liked) {
                collect.setImageDrawable(getResources()
                        .getDrawable(R.drawable.collection_on));
            } else {
                collect.setImageDrawable(getResources()
                        .getDrawable(R.drawable.collection_off));
            }
        }
    }

    private void collect() {
        final Map<String, String> map = new HashMap<>();
        map.put("workId", works.getRemoteId());
        // Sends the work's remote id to the "likeWork" cloud function; the result is read as a map
        // whose "succeeded" entry holds a Boolean.
        AVCloud.callFunctionInBackground("likeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // The icon only changes when the cloud call returns without error and with a
                // result that reports success. On failure there is no feedback and the icon keeps
                // its old state.
                if(e == null && o != null) {
                    Map<String, Boolean> hm = (Map<String, Boolean>) o;
                    Boolean succeeded = hm.get("succeeded");
                    if (Boolean.TRUE.equals(succeeded)) {
                        ToastUtils.shortShowToast("收藏成功");
                        collect.setImageDrawable(getResources()
                                .getDrawable(R.drawable.collection_on));
                        // Stores the new state in the fragment so later page selections and clicks
                        // show and toggle from it.
                        currentFr.isLiked = true;
                    }
                }
            }
        });
    }

    private void cancleCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("workId", works.getRemoteId());
        // Mirror of collect() through "unlikeWork": only a TRUE "succeeded" turns the icon off and
        // clears isLiked; errors and other results change nothing.
        AVCloud.callFunctionInBackground("unlikeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if(e == null && o != null) {
                    Boolean succeeded = (Boolean) ((Map) o).get("succeeded");
                    if (Boolean.TRUE.equals(succeeded)) {
                        ToastUtils.shortShowToast("取消成功");
                        collect.setImageDrawable(getResources()
                                .getDrawable(R.drawable.collection_off));
                        currentFr.isLiked = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored background is applied only when NIGHT_MODEL is 0; in night mode the image is
        // left as it is.
        int isNight = SharedParametersService.getIntValue(PoetryVpSecActivity.this, "NIGHT_MODEL");
        if (isNight == 0) {// 非夜间默认模式
                int bg = SharedParametersService.getIntValue(PoetryVpSecActivity.this, "POETRYBG");
                // An index outside the bgSrc table is skipped: with 5 backgrounds, a stored 5
                // leaves the current image. Running in onResume also applies a choice made in
                // PoetryBgActivity on return.
                if(bg<PoetryBgActivity.bgSrc.length) {
                    if(poetryBg!=null) {
                        poetryBg.setImageResource(PoetryBgActivity.bgSrc[bg]);
                    }
                }
        }
    }

    private void showMenu() {
        PoetryMenuDialog poetryMenuDialog = new PoetryMenuDialog(this);
        poetryMenuDialog.setPoetryListener(new PoetryMenuDialog.PoetryDialogListener() {
            @Override
            public void changeFont() {
                // The listener is registered before changeFont is called so the completion
                // callbacks reach this screen. Both callbacks save the chosen style and apply it
                // only to fragments the adapter currently holds.
                TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                    @Override
                    public void checkComplete(int which) {
                        SharedParametersService.saveIntValue(PoetryVpSecActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                        List<Fragment> fragments = adapter.getFragments();
                        for (Fragment fragment : fragments) {
                            ((PoetryDetailSecFragment) fragment).setWorkFont();
                        }
                    }

                    @Override
                    public void loadComplete(int which) {
                        SharedParametersService.saveIntValue(PoetryVpSecActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                        List<Fragment> fragments = adapter.getFragments();
                        for (Fragment fragment : fragments) {
                            ((PoetryDetailSecFragment) fragment).setWorkFont();
                        }
                    }
                });
                TextFontDownloader.getInstance().changeFont(PoetryVpSecActivity.this, true);
            }

            @Override
            public void changesize(int size) {
                // Applied to the instantiated fragments only; the size is not saved here.
                List<Fragment> fragments = adapter.getFragments();
                for (Fragment fragment : fragments) {
                    ((PoetryDetailSecFragment) fragment).changeTxtSize(size);
                }
            }

            @Override
            public void changeBg() {
                startActivity(new Intent(PoetryVpSecActivity.this, PoetryBgActivity.class).putExtra("works", works));
            }

            @Override
            public void addList() {
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(PoetryVpSecActivity.this, LoginActivity.class));
                } else {
                    // A user who logged in after the screen was created gets the panel built now.
                    if (plrel == null)
                        initPoetryList();
                    // The panel fragment is given the remote id of the work in view before the
                    // panel slides in.
                    if (poFragment != null)
                        poFragment.setData(works.getRemoteId());
                    if (plrel != null) {
                        plrel.setVisibility(View.VISIBLE);
                        Animation inAnimation = AnimationUtils.loadAnimation(PoetryVpSecActivity.this, R.anim.window_in);
                        plline.startAnimation(inAnimation);
                    }
                }

            }

            @Override
            public void commitErr() {
                if(works!=null) {
                    Intent errtaIntent = new Intent(PoetryVpSecActivity.this, WorkErrataListActivity.class);
                    // The work's id is passed as an Integer "workId" extra to the errata list
                    // screen.
                    errtaIntent.putExtra("workId", Integer.valueOf(works.getId()));
                    startActivity(errtaIntent);
                }
            }
        });
        poetryMenuDialog.show();
    }

    private void initPoetryList() {
        // Only a logged-in user gets the panel; otherwise plrel, plline and poFragment stay null,
        // which addList and onKeyDown check before use.
        if (AVUser.getCurrentUser() != null) {
            plrel = (RelativeLayout) findViewById(R.id.po_list_Rel);
            plline = (LinearLayout) findViewById(R.id.po_list_Line);
            TextView po_create = (TextView) findViewById(R.id.po_create);
            poFragment = new PoetryListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", AVUser.getCurrentUser());
            poFragment.setArguments(bundle);
            // commitAllowingStateLoss lets this run even after the state was saved, e.g. when
            // addList builds the panel late, at the cost of possibly losing the transaction on
            // restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.po_list_fragment, poFragment, "").commitAllowingStateLoss();
            po_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is hidden before the "new list" dialog opens.
                    plrel.setVisibility(View.GONE);
                    final View diaview = View.inflate(PoetryVpSecActivity.this,
                            R.layout.ability, null);
                    final EditText editText = (EditText) diaview
                            .findViewById(R.id.et_poe);
                    final ToggleButton toggle = (ToggleButton) diaview.findViewById(R.id.po_togg);
                    new AlertDialog.Builder(PoetryVpSecActivity.this)
                            .setTitle("新建诗单").setView(diaview)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A blank or whitespace-only name shows a toast and does not
                                    // call createList; names are trimmed before use.
                                    if (TextUtils.isEmpty(editText.getText().toString().trim()))
                                        ToastUtils.shortShowToast("请输入诗单名");
                                    else {
                                        createList(editText.getText().toString().trim(), toggle.isChecked());
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                }
            });


            // Taps on the panel's container close it with the slide-out animation.
            plrel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePlist();
                }
            });

        }
    }

    /**
     * Slides plline out and only hides plrel when the animation ends, so the container stays
     * visible during the animation. Needs initPoetryList to have set plline and plrel.
     */
    public void hidePlist() {
        Animation outAnimation = AnimationUtils.loadAnimation(PoetryVpSecActivity.this, R.anim.window_out);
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

    /**
     * Calls the "createListWithWork" cloud function with the user id, the current work's remote
     * id, the list name and the toggle's secret flag. Does nothing while works is null.
     */
    private void createList(String name, boolean checked) {
        if(works !=null) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", AVUser.getCurrentUser().getObjectId());
            map.put("workId", works.getRemoteId());
            map.put("name", name);
            map.put("secret", checked);
            AVCloud.callFunctionInBackground("createListWithWork", map, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null && o != null) {
                        // On success the panel's fragment reloads its lists; an error or any other
                        // result shows the failure toast.
                        Boolean succeed = (Boolean) ((Map) o).get("succeeded");
                        if (succeed) {
                            ToastUtils.shortShowToast("加入新诗单成功");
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
        // Back first closes an open panel and consumes the key; only with the panel closed or
        // absent does it leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && plrel != null && plrel.getVisibility() == View.VISIBLE) {
            hidePlist();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toggleNaviLine() {
        // Re-resolved from frposition on each call, so the flag reaches the fragment of the page
        // now in view.
        currentFr = (PoetryDetailSecFragment) adapter.getCurrentFragmennt(frposition);
        if(currentFr != null) {
            currentFr.toggleNaviLine();
        }
    }

    public void hideNaviLine(boolean hide) {
        currentFr = (PoetryDetailSecFragment) adapter.getCurrentFragmennt(frposition);
        if(currentFr != null) {
            currentFr.hideNaviLine(hide);
        }
    }

    /**
     * Creates one PoetryDetailSecFragment per work id and, since the base class keeps no list of
     * them, tracks the live ones through instantiateItem and destroyItem so the activity can reach
     * them by position.
     */
    private class VAdapter extends FragmentPagerAdapter {
        // Fragments currently instantiated by the pager, keyed by position
        private Map<Integer,Fragment> fragments = new HashMap<>();
        public VAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getFragments() {
            // Returns a copy, so callers loop over a snapshot that later pager changes to the map
            // cannot alter.
            return new ArrayList<>(fragments.values());
        }

        public Fragment getCurrentFragmennt(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the base class only when no fragment exists yet for the position; the
            // arguments carry the work id and position the fragment loads from.
            PoetryDetailSecFragment fragment = new PoetryDetailSecFragment();
            Bundle bundle = new Bundle();
            bundle.putString("workId",workIdList.get(position));
            bundle.putInt("position",position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return workIdList == null ? 0 : workIdList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may hand back a fragment the FragmentManager already holds, so the
            // map records whatever is returned, not just new ones from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the base class detaches the fragment, so
            // getCurrentFragmennt returns null for pages the pager has released.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
