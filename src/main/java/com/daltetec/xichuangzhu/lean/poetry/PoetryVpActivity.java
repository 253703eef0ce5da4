/*
 * Shows a swipeable series of poems whose ids arrive in the launching intent, one detail fragment
 * per page, with toolbar buttons to like or unlike, share, and open a menu. The adapter keeps a
 * map of the fragments currently alive, which lets the activity find the page on screen and push
 * font or text-size changes to every live page. The fields currentFr and works track the visible
 * page; they are refreshed when the page changes and filled lazily on the first button tap.
 * Liking, unliking and creating a poem list all go through cloud functions, and the screen changes
 * only after a reply reports success. A slide-in poem-list panel is built only when a user is
 * logged in, and the back key closes that panel before the page's bottom panel and before the
 * screen.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.daltetec.xichuangzhu.lean.fragment.PoetryDetailFragment;
import com.daltetec.xichuangzhu.lean.fragment.PoetryListFragment;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.vip.PoetryShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoetryVpActivity extends XCZBaseFragmentActivity implements View.OnClickListener{
    /**
     * Pager adapter; stays null when the intent carries no id list, which onKeyDown checks for.
     */
    private VAdapter adapter;
    /**
     * Fragment of the page on screen. It is null until the first page change or the first button
     * tap resolves it through the adapter.
     */
    private PoetryDetailFragment currentFr;
    /**
     * Set to true on the first page change; nothing here resets it.
     */
    public Boolean isScrolled = false;
    /**
     * Copy of the starting index from the intent; this class does not change it after onCreate.
     */
    public int originalPosition = 0;
    /**
     * Work shown on the current page, taken from its fragment's workItem. Every cloud call and the
     * share and errata actions read it.
     */
    private Works works;
    private TextView backTitle;
    private ImageView imgMenu;
    private ImageView collect;
    private ImageView share;
    /**
     * Poem-list panel pieces. They stay null while no user is logged in, because initPoetryList
     * builds them only for a logged-in user.
     */
    private PoetryListFragment poFragment;
    private RelativeLayout plrel;
    private LinearLayout plline;
    private ArrayList<String> workIdList;
    /**
     * Index of the page on screen. It starts at the intent's position and follows page selection;
     * onClick and onKeyDown use it to look up the live fragment.
     */
    private int frposition;
    private ViewPager vp;
    public Boolean fromCollect=false;
    /**
     * Layout setting read from preferences once and copied into every page's arguments.
     */
    private int transLayout = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_vp);
        fromCollect = getIntent().getBooleanExtra("fromCollect",false);
        // The id list is read back as a serializable ArrayList of strings, and each entry becomes
        // one page.
        workIdList = (ArrayList<String>)getIntent().getSerializableExtra("workList");
        // A missing position defaults to 0, so the first poem is shown.
        frposition = getIntent().getIntExtra("position",0);
        originalPosition = frposition;
        transLayout = SharedParametersService.getIntValue(this, "TRANS_LAYOUT");
        // Without an id list no views, pager or panel are set up. The buttons then have no
        // listeners, and back simply finishes.
        if (workIdList != null) {
            initTitleView();
            initVp();
            initPoetryList();
        }
    }

    /**
     * The View parameter gives this method the signature Android needs for a click handler named
     * in a layout; the method just closes the screen.
     */
    public void onComeBackForFinish(View view){
        finish();
    }

    private void initTitleView(){
        backTitle = (TextView)findViewById(R.id.back_text);
        imgMenu = (ImageView)findViewById(R.id.img_menu);
        collect = (ImageView)findViewById(R.id.collect);
        share = (ImageView)findViewById(R.id.share);
        // All three buttons share this activity's onClick, which branches on the view id.
        share.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        collect.setOnClickListener(this);
    }

    private void initVp(){
        vp = (ViewPager)findViewById(R.id.poetry_vp);

        adapter = new VAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);

        // The start page is set before the listener is added, so no page-selected event fires for
        // it. That is why onClick resolves the fragment itself on the first tap.
        vp.setCurrentItem(frposition);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection records the new index and refreshes the current fragment, its
                // work and the like icon.
                isScrolled = true;
                frposition = position;
                // The map lookup returns null for a page whose fragment is not yet registered. In
                // that case the icon and work are left as they were.
                currentFr = (PoetryDetailFragment)adapter.getCurrentFragmennt(position);
                if (currentFr!=null) {
                    works = currentFr.workItem;
                    if (currentFr.isLiked) {
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                    } else {
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * slot. Fragments are therefore captured in instantiateItem, which also covers fragments
     * re-attached from the manager.
     */
    private class VAdapter  extends FragmentPagerAdapter {
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public VAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a snapshot of the live pages in no particular order; the font and size handlers
         * loop over it.
         */
        public List<Fragment> getFragments() {
            return new ArrayList<>(fragments.values());
        }

        /**
         * Null when the page at that index has not been instantiated or has been destroyed.
         */
        public Fragment getCurrentFragmennt(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose arguments carry the work id, its index and the
            // layout setting.
            PoetryDetailFragment fragment = new PoetryDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("workId", workIdList.get(position));
            bundle.putInt("position", position);
            bundle.putInt("transLayout",transLayout);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {

            // Zero pages when no list was passed.
            return workIdList == null ? 0 : workIdList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records the fragment whether it was newly created or re-attached, so the map always
            // holds the fragment in use at that index.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped first, so destroyed pages are no longer reached by lookups or
            // broadcasts.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onClick(View view) {
        // Every toolbar button needs a logged-in user; otherwise the login screen opens and the
        // tap ends here.
        if (AVUser.getCurrentUser()==null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // This covers the start page, which never passes through onPageSelected. The fragment is
        // looked up from frposition on the first tap.
        if (currentFr==null || works==null) {
            currentFr = (PoetryDetailFragment)adapter.getCurrentFragmennt(frposition);
            if (currentFr!=null) {
                works = currentFr.workItem;
            }
        }

        // A page whose fragment is not registered, or whose work has not loaded, ignores the tap.
        if (works==null || currentFr==null) {
            return;
        }

        switch (view.getId()) {
            case R.id.collect:
                if (AVUser.getCurrentUser()==null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }

                // The fragment's isLiked flag picks the call. The icon and flag change only in the
                // server's reply.
                if (currentFr.isLiked) {
                    cancleCollect();
                } else {
                    collect();
                }
                break;
            case R.id.img_menu:
                showMenu();
                break;
            case R.id.share:
                if (AVUser.getCurrentUser()==null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // Passes the current work to the share screen as an intent extra.
                startActivity(new Intent(this, PoetryShareActivity.class).putExtra("works",works));
                break;
        }
    }

    /**
     * Lets other code set the like icon. The null check covers screens opened without an id list,
     * where the icon view is never looked up.
     */
    public void loadCollection(Boolean liked) {
        if (collect != null) {
            if (liked) {
                collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
            } else {
                collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
            }
        }
    }

    /**
     * Sends the work's remote id to the likeWork cloud function. The reply is read as a map, and
     * only a true value under succeeded turns the icon on and marks the fragment liked.
     */
    private void collect() {
        Map<String,String> map = new HashMap<>();
        map.put("workId",works.getRemoteId());
        AVCloud.callFunctionInBackground("likeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object obj, AVException ex) {
                // Success means no exception and a result that reports it. Any other outcome leaves
                // the icon unchanged and shows no message.
                if (ex==null && obj!=null) {
                    Map<String,Boolean> hm = (Map<String,Boolean>)obj;
                    Boolean succeeded = hm.get("succeeded");
                    if (Boolean.TRUE.equals(succeeded)) {
                        ToastUtils.shortShowToast("收藏成功");
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                        currentFr.isLiked = true;
                    }
                }
            }
        });
    }

    /**
     * Mirror of collect using unlikeWork. A confirmed success turns the icon off and clears the
     * fragment's flag; any other reply changes nothing.
     */
    private void cancleCollect() {
        Map<String,String> map = new HashMap<>();
        map.put("workId",works.getRemoteId());
        AVCloud.callFunctionInBackground("unlikeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object obj, AVException ex) {
                if (ex==null && obj!=null) {
                    Map<String,Boolean> hm = (Map<String,Boolean>)obj;
                    Boolean succeeded = hm.get("succeeded");
                    // Boolean.TRUE.equals treats a missing or null succeeded value as failure
                    // instead of unboxing it.
                    if (Boolean.TRUE.equals(succeeded)) {
                        ToastUtils.shortShowToast("取消成功");
                        collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                        currentFr.isLiked = false;
                    }
                }
            }
        });
    }

    private void showMenu() {
        // The order of these entries fixes the positions 0 to 3 that onItemClick switches on.
        List<String> menus = new ArrayList<>();
        menus.add(getString(R.string.addtolist));
        menus.add(getString(R.string.changefont));
        menus.add(getString(R.string.changesize));
        menus.add(getString(R.string.tijiaokanwu));
        initSharePopupWindow();
        showSharePopupWindow(menus, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup closes before the chosen action runs.
                hideAlert();
                switch (position) {
                    case 0:
                        if (AVUser.getCurrentUser() == null) {
                            startActivity(new Intent(PoetryVpActivity.this, LoginActivity.class));
                        } else {
                            // A user who logged in after onCreate gets the panel built now.
                            if (plrel==null) {
                                initPoetryList();
                            }
                            // The panel gets the current work's remote id before it appears, so
                            // the list can refer to that work.
                            if (poFragment!=null) {
                                poFragment.setData(works.getRemoteId());
                            }
                            if (plrel!=null) {
                                // The outer panel becomes visible first, and then the inner layout
                                // slides in with window_in.
                                plrel.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(PoetryVpActivity.this, R.anim.window_in);
                                plline.startAnimation(animation);
                            }
                        }
                        break;
                    case 1:
                        // The listener is registered before changeFont runs, so it can receive the
                        // result. Both callbacks save the chosen index under POETRY_FONT_STYLE and
                        // ask every live page to re-apply its font.
                        TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                            @Override
                            public void checkComplete(int which) {
                                SharedParametersService.saveIntValue(PoetryVpActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                                List<Fragment> fragmentList = adapter.getFragments();
                                for (Fragment f : fragmentList) {
                                    PoetryDetailFragment detailFragment = (PoetryDetailFragment) f;
                                    detailFragment.setWorkFont();
                                }
                            }

                            @Override
                            public void loadComplete(int which) {
                                SharedParametersService.saveIntValue(PoetryVpActivity.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                                List<Fragment> fragmentList = adapter.getFragments();
                                for (Fragment f : fragmentList) {
                                    PoetryDetailFragment detailFragment = (PoetryDetailFragment) f;
                                    detailFragment.setWorkFont();
                                }
                            }
                        });
                        TextFontDownloader.getInstance().changeFont(PoetryVpActivity.this, true);
                        break;
                    case 2:
                        // The stored size index preselects an option. The three labels are small,
                        // medium and large, at indices 0, 1 and 2.
                        final int textSize = SharedParametersService.getIntValue(PoetryVpActivity.this, SharedParametersService.POETRY_TEXT_SIZE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PoetryVpActivity.this);
                        builder.setSingleChoiceItems(new String[]{"小", "中", "大"}, textSize, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped index goes to every live page, and then the dialog
                                // closes.
                                List<Fragment> fragmentList = adapter.getFragments();
                                for (Fragment fragment : fragmentList) {
                                    ((PoetryDetailFragment) fragment).changeTxtSize(which);
                                }
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    case 3:
                        if (works!=null) {
                            Intent errtaIntent = new Intent(PoetryVpActivity.this,WorkErrataListActivity.class);
                            // The work id is parsed as an int, so it must be a decimal string or
                            // parseInt throws NumberFormatException.
                            errtaIntent.putExtra("workId",Integer.parseInt(works.getId()));
                            startActivity(errtaIntent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs only for a logged-in user. It looks up the panel views and puts a new list fragment,
     * given the user and the hideColl flag, into the panel's container. commitAllowingStateLoss
     * lets the transaction commit even after the activity's state has been saved.
     */
    private void initPoetryList() {
        if (AVUser.getCurrentUser()!=null) {
            plrel = (RelativeLayout)findViewById(R.id.po_list_Rel);
            plline = (LinearLayout)findViewById(R.id.po_list_Line);
            TextView po_create = (TextView)findViewById(R.id.po_create);
            poFragment = new PoetryListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("user",AVUser.getCurrentUser());
            bundle.putBoolean("hideColl",true);
            poFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.po_list_fragment,poFragment,"").commitAllowingStateLoss();
            po_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The panel closes before the new-list dialog opens.
                    plrel.setVisibility(View.GONE);
                    View diaview = View.inflate(PoetryVpActivity.this, R.layout.ability,null);
                    final EditText editText = (EditText)diaview.findViewById(R.id.et_poe);
                    final ToggleButton toggle = (ToggleButton)diaview.findViewById(R.id.po_togg);
                    new android.support.v7.app.AlertDialog.Builder(PoetryVpActivity.this).setTitle("新建诗单").setView(diaview).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The name is trimmed, and an empty result gets a prompt instead of a
                            // create call.
                            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                createList(editText.getText().toString().trim(), toggle.isChecked());
                                dialogInterface.dismiss();
                            }else {
                                ToastUtils.shortShowToast("请输入诗单名");
                            }
                        }
                    }).show();
                }
            });
            // A tap on the panel's backdrop closes it with the slide-out animation.
            plrel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePlist();
                }
            });
        }
    }

    /**
     * The panel is hidden only when the window_out animation ends, so the slide-out can play. It
     * needs plline and plrel to have been built by initPoetryList.
     */
    public void hidePlist() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.window_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        plline.startAnimation(animation);
    }

    /**
     * Calls createListWithWork with the user id, the current work's remote id, the name and the
     * secret flag. Nothing is sent while no work is known.
     */
    private void createList(String name, boolean checked) {
        if (works!=null) {
            Map<String,Object> map = new HashMap<>();
            map.put("userId", AVUser.getCurrentUser().getObjectId());
            map.put("workId",works.getRemoteId());
            map.put("name",name);
            map.put("secret", checked);
            AVCloud.callFunctionInBackground("createListWithWork", map, new FunctionCallback<Object>() {
                @Override
                public void done(Object obj, AVException ex) {
                    if (ex==null && obj!=null) {
                        Boolean succeed = (Boolean)((Map)obj).get("succeeded");
                        // On success the list fragment reloads its lists so the new one appears;
                        // every other outcome shows the same failure message.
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
        // Back is always consumed; other keys keep the default handling's result.
        boolean flag = true;
        // Null when there is no adapter or the current page's fragment is not registered. Either
        // way, back skips the bottom-panel step.
        PoetryDetailFragment fr = adapter == null ? null : (PoetryDetailFragment) adapter.getCurrentFragmennt(frposition);
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the open list panel, then the page's bottom panel, and only
            // finishes the screen when no panel is showing. The key is always consumed.
            if (plrel!=null && plrel.getVisibility()== View.VISIBLE) {
                hidePlist();
            }else if (fr != null && fr.isTabShow()) {
                fr.hideBotTab();
            }else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
