/*
 * Shows one poem with its commentary sections, categories and quotes, and handles the signed-in
 * user's actions on it. The poem comes either serialized in the "workitem" extra or from a local
 * DAO lookup by id, and showData then fills every view from it. The saved TRANS_LAYOUT value picks
 * one of two ways to show the commentary: a top tab strip writing into pocon, or a bottom slide-up
 * panel writing into pocon2. Selectable-text helpers on the poem and commentary turn a selection
 * into a saved excerpt or a search page. Cloud functions check, like and unlike the poem and
 * create a poetry list holding it. The tab set must be initialised before showData, because
 * fillTheContent adds its tabs to whichever strip was chosen.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.fragment.PoetryListFragment;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.adapter.CollectionWorkQuotesAdapter;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.textviewselected.OnSelectListener;
import com.daltetec.xichuangzhu.lean.textviewselected.SelectableTextHelper;
import com.daltetec.xichuangzhu.lean.utils.DialogFactory;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.TextTools;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.PoetryShareActivity;
import com.daltetec.xichuangzhu.lean.widget.FlowLayout;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FlowLayout.OnItemClickListener so that taps on the category chips built in
 * filCategoryItem arrive at onItenClick.
 */
public class PoetryDetailAct extends XCZBaseFragmentActivity implements FlowLayout.OnItemClickListener {
    private TextView backTitle;
    private ImageView imgMenu;
    private ImageView collect;
    private LinearLayout worksShotPng;
    private FontTextView workTitle;
    private FontTextView dynasty;
    private FontTextView author;
    private FontTextView workContent;
    private ScrollView poScr;
    private ImageView tabdown;
    private TextView categoryTitle;
    private FlowLayout categoryIten;
    /**
     * Categories of the current poem, read from the DAO in showData; onItenClick indexes into this
     * list, so the chips must be added in the same order.
     */
    private List<CollectionWorks> collectionKindses;
    private TextView quoteTitle;
    ListView quoteList;
    private TextView poForword;
    private TextView pocon;
    private TextView pocon2;
    ListView audioList;//音频播放
    private LinearLayout marTitle;
    private RelativeLayout marLine;
    private LinearLayout marvip;
    private TextView audiotitle;
    private LinearLayout rightALine;
    private ImageView marketIv;
    /**
     * Zero selects the top tab strip with pocon; any other value selects the bottom panel with
     * pocon2, and pocon then shows only the foreword. It is read once, in onCreate.
     */
    private int transLayout = 0;
    private TabLayout tabLayout, tabLayout2;
    /**
     * The plain helper serves workContent, helper 1 serves pocon and helper 2 serves pocon2. They
     * are built in initSelected, and helper 2 only in the bottom-panel layout, so code that runs
     * earlier must null-check them.
     */
    private SelectableTextHelper mSelectableTextHelper, mSelectableTextHelper1, mSelectableTextHelper2;
    private Works workItem;
    private int workid;
    /**
     * Mirrors the server's like state; it is false until checkLikeWork answers and it changes
     * after a successful like or unlike call. addCollection uses it to pick which call to make.
     */
    private boolean liked;//收藏
    /**
     * plrel is the dimmed overlay and plline the sliding poetry-list panel inside it; both stay
     * null until initPoetryList runs for a signed-in user.
     */
    private RelativeLayout plrel;
    private LinearLayout plline;
    private PoetryListFragment poFragment;
    /**
     * Text from the "review" extra; setContentBold bolds it when the poem's content contains it.
     */
    private String reviewCon;
    private LinearLayout botTabLine;
    private RelativeLayout botTabRel;
    /**
     * Stays true until showBotTab first runs. The automatic selection of tab 0 when the first tab
     * is added therefore does not slide the bottom panel open.
     */
    private boolean isFirst = true;//首次进入

    /**
     * Views that do not depend on the poem are bound here; the poem-dependent ones are bound in
     * showData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry);
        backTitle = (TextView) findViewById(R.id.back_text);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        collect = (ImageView) findViewById(R.id.collect);
        worksShotPng = (LinearLayout) findViewById(R.id.woks_shot_layout);
        poScr = (ScrollView) findViewById(R.id.po_scr);
        categoryTitle = (TextView) findViewById(R.id.category_title);
        categoryIten = (FlowLayout) findViewById(R.id.category_item);
        categoryIten.setOnItemClick(this);
        quoteTitle = (TextView) findViewById(R.id.quote_title);
        quoteList = (ListView) findViewById(R.id.quote_list);
        poForword = (TextView) findViewById(R.id.po_forword);
        pocon = (TextView) findViewById(R.id.po_content);
        // Chooses between the two commentary layouts for this screen.
        transLayout = SharedParametersService.getIntValue(this, "TRANS_LAYOUT");

        // Only one tab set is initialised, so the other set's fields stay null; this is why
        // tabdown, pocon2 and botTabRel are null-checked or used only under transLayout != 0.
        if (transLayout == 0) {
            initTab();
        } else {
            initTab2();
        }
        initActionBarBackTitle();
        // Must be read before showData runs, because setContentBold uses it.
        reviewCon=getIntent().getStringExtra("review");
        workItem = (Works) getIntent().getSerializableExtra("workitem");
        // With no serialized poem, the id string under the Works simple-name key is looked up
        // locally; if the DAO finds nothing, the screen keeps its empty layout.
        if (workItem == null) {
            String workId = getIntent().getStringExtra(Works.class.getSimpleName());
            getWorks(workId);
        } else {
            showData();
        }
    }

    /**
     * Sets up the bottom-panel layout: tabs in tabLayout2, text in pocon2, collapse button
     * tabdown.
     */
    private void initTab2() {
        // Reserves 40dp below the scroll view for the bottom tab strip held in botTabRel.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) poScr.getLayoutParams();
        llp.bottomMargin = ScreenUtils.dip2px(this, 40);
        botTabLine = (LinearLayout) findViewById(R.id.botTabLine);
        botTabRel = (RelativeLayout) findViewById(R.id.botTabRel);
        tabdown = (ImageView) findViewById(R.id.tabdown);
        // tabdown is visible only while the panel is open, so its visibility doubles as the
        // panel's open state.
        tabdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBotTab();
            }
        });
        pocon2 = (TextView) findViewById(R.id.po_content2);
        tabLayout2 = (TabLayout) findViewById(R.id.title_tab2);
        tabLayout2.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_theme_clolr));
        tabLayout2.setSelectedTabIndicatorHeight(Utils.dip2px(this, 1));
        tabLayout2.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.app_theme_clolr));
        tabLayout2.setTabMode(TabLayout.MODE_FIXED);
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选中
                // Clears any selection on pocon2 before its text is replaced, so the handles are
                // not left over offsets into the old section.
                if (mSelectableTextHelper2 != null) {
                    mSelectableTextHelper2.hideSelectView();
                    mSelectableTextHelper2.resetSelectionInfo();
                }
                if (workItem != null) {
                    // Tabs are matched by their visible title, so these strings must be the same
                    // resources fillTheContent used. There is no foreword branch, because in this
                    // layout the foreword goes to pocon instead of a tab.
                    String tit = (String) tab.getText();
                    if (tit.equals(getString(R.string.p_pingxi))) {//平析
                        pocon2.setText(workItem.getIntro());
                    } else if (tit.equals(getString(R.string.p_zhushi))) {//注释
                        pocon2.setText(workItem.getAnnotation());
                    } else if (tit.equals(getString(R.string.p_yiwen))) {//译文
                        pocon2.setText(workItem.getTranslation());
                    } else if (tit.equals(getString(R.string.p_shangxi))) {//赏析
                        pocon2.setText(workItem.getAppreciation());
                    } else if (tit.equals(getString(R.string.p_jiping))) {//集评
                        pocon2.setText(workItem.getMasterComment());
                    }
                    // Opens the panel only when it is closed. Any tab but the first opens it; the
                    // first opens it only after the panel has been shown once. Example: adding the
                    // first tab auto-selects position 0 while isFirst is true, so the panel stays
                    // shut. A later tap on position 2 opens it and clears isFirst, and after it is
                    // closed a tap on position 0 reopens it.
                    if (tabdown.getVisibility() == View.GONE) {
                        if (tab.getPosition() != 0) {
                            showBotTab();
                        } else if (tab.getPosition() == 0 && !isFirst) {
                            showBotTab();
                        }
                    }
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the already-selected tab while the panel is closed reopens it; this is how
            // the first tab's text is reached before isFirst is cleared.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabdown.getVisibility() == View.GONE) {
                    showBotTab();
                }
            }
        });
    }

    /**
     * Sets up the top-strip layout, whose tabs write directly into pocon above the fold.
     */
    private void initTab() {
        //设置当前tab页签的下划线颜色
        tabLayout = (TabLayout) findViewById(R.id.title_tab);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_theme_clolr));
        // An indicator height of zero hides the underline, so the selected tab shows only through
        // its text colour.
        tabLayout.setSelectedTabIndicatorHeight(0);//设置下方滑块的高度 0隐藏
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.app_theme_clolr));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选中
                // Same selection reset as the bottom panel, applied to pocon's helper.
                if (mSelectableTextHelper1 != null) {
                    mSelectableTextHelper1.hideSelectView();
                    mSelectableTextHelper1.resetSelectionInfo();
                }
                if (workItem != null) {
                    // Unlike the bottom panel, this strip includes the foreword as a tab, matching
                    // fillTransContent's branch for transLayout 0.
                    String tit = (String) tab.getText();
                    if (tit.equals(getString(R.string.p_xu))) {//序
                        pocon.setText(workItem.getForeword());
                    } else if (tit.equals(getString(R.string.p_pingxi))) {//平析
                        pocon.setText(workItem.getIntro());
                    } else if (tit.equals(getString(R.string.p_zhushi))) {//注释
                        pocon.setText(workItem.getAnnotation());
                    } else if (tit.equals(getString(R.string.p_yiwen))) {//译文
                        pocon.setText(workItem.getTranslation());
                    } else if (tit.equals(getString(R.string.p_shangxi))) {//赏析
                        pocon.setText(workItem.getAppreciation());
                    } else if (tit.equals(getString(R.string.p_jiping))) {//集评
                        pocon.setText(workItem.getMasterComment());
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Slides botTabLine up by 250dp over 300ms, shows the collapse button and dims the background
     * with translucent black.
     */
    private void showBotTab() {
        isFirst = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(botTabLine, "translationY", 0, Utils.dip2px(this, -250));
        animator.setDuration(300);
        animator.start();
        tabdown.setVisibility(View.VISIBLE);
        botTabRel.setBackgroundColor(0x75000000);
    }

    /**
     * Reverses showBotTab: the selection is cleared first so no handles float over the hidden
     * panel, then the strip slides from -250dp back to 0 and the background turns transparent.
     */
    private void hideBotTab() {
        if (mSelectableTextHelper2 != null) {
            mSelectableTextHelper2.hideSelectView();
            mSelectableTextHelper2.resetSelectionInfo();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(botTabLine, "translationY", Utils.dip2px(this, -250), 0);
        animator.setDuration(300);
        animator.start();
        tabdown.setVisibility(View.GONE);
        botTabRel.setBackgroundColor(0x00ffffff);
    }

    /**
     * A synchronous local lookup; showData runs only when a poem is found.
     */
    private void getWorks(String workId) {
        CollectionKindListDao dao = new CollectionKindListDao(this);
        workItem = dao.getWorksById(workId);
        if (workItem != null) {
            showData();
        }
    }

    /**
     * Returns early while workContent is unbound, which means showData has not run. All helpers
     * share one listener, so excerpts and searches behave the same for the poem and both
     * commentary views.
     */
    private void initSelected() {
        if (workContent == null) {
            return;
        }
        OnSelectListener onSelectListener = new OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence content) {
            }

            // Signed-out users are sent to login. Otherwise an "OriginalWork" object with the
            // user, an empty title, the selected text and the poem's author is saved, and only
            // after a successful save does QuotesAct open with a Review carrying the same author
            // and quote.
            @Override
            public void onExcerptClicked(final CharSequence content) {
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(PoetryDetailAct.this, LoginActivity.class));
                } else {
                    AVObject quoteObj = new AVObject("OriginalWork");
                    quoteObj.put("user", AVUser.getCurrentUser());
                    quoteObj.put("title", "");
                    quoteObj.put("content", content);
                    quoteObj.put("author", workItem.getAuthor());
                    quoteObj.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            // Runs after the background save; a non-null exception shows a retry
                            // dialog and no quote screen opens.
                            if (e == null) {
                                Review review = new Review();
                                review.setAuthor(workItem.getAuthor());
                                review.setQuote(((String) content));
                                Intent intent = new Intent(PoetryDetailAct.this, QuotesAct.class);
                                intent.putExtra(QuotesAct.class.getSimpleName(), review);
                                startActivity(intent);
                            } else {
                                DialogFactory.hintDialog(PoetryDetailAct.this, "制作失败，请重试");
                            }
                        }
                    });
                }

            }

            // Passes the chosen URL to BaiKeAct through the "url" extra; a null selection does
            // nothing.
            @Override
            public void onSearch(CharSequence content) {
                if (content != null) {
                    String uri = "";
                    // A single selected character gets the character-lookup URL; longer selections
                    // get the general search URL.
                    if (content.length() == 1) {
                        uri = "http://hanyu.baidu.com/zici/s?wd=" + content;
                    } else {
                        uri = "http://www.baidu.com/s?wd=" + content;
                    }
                    Intent mintent = new Intent(PoetryDetailAct.this, BaiKeAct.class);
                    mintent.putExtra("url", uri);
                    startActivity(mintent);
                }
            }
        };
        // All helpers share the same selection colour and 20dp cursor handles.
        mSelectableTextHelper = new SelectableTextHelper.Builder(workContent)
                .setSelectedColor(getResources().getColor(R.color.selected_blue))
                .setCursorHandleSizeInDp(20)
                .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                .build();
        mSelectableTextHelper1 = new SelectableTextHelper.Builder(pocon)
                .setSelectedColor(getResources().getColor(R.color.selected_blue))
                .setCursorHandleSizeInDp(20)
                .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                .build();
        // pocon2 exists only in the bottom-panel layout, so helper 2 is built only then.
        if (pocon2 != null) {
            mSelectableTextHelper2 = new SelectableTextHelper.Builder(pocon2)
                    .setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSizeInDp(20)
                    .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                    .build();
            mSelectableTextHelper2.setSelectListener(onSelectListener);
        }
        mSelectableTextHelper.setSelectListener(onSelectListener);
        mSelectableTextHelper1.setSelectListener(onSelectListener);
    }

    /**
     * Has the single-View signature that a layout onClick attribute requires.
     */
    public void onComeBackForFinish(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requires both a signed-in user and a loaded poem. The poem's remote id, not its local id,
     * identifies it to the server.
     */
    private void loadCollection() {
        if (AVUser.getCurrentUser() == null || workItem == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", AVUser.getCurrentUser().getObjectId());
        map.put("workId", workItem.getRemoteId());
        AVCloud.callFunctionInBackground("checkLikeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // A failed call or empty result shows the "off" icon without changing liked.
                if (e != null || o == null) {
                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    return;
                }
                // The function's result is read as a map, and its "liked" entry sets both the
                // field and the icon.
                Map<String, Boolean> hm = (Map) o;
                liked = hm.get("liked");
                if (liked) {
                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                } else {
                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                }
            }
        });
    }

    /**
     * Signed-out users go to login; otherwise liked decides between unlike and like.
     */
    public void addCollection(View v) {
        if (AVUser.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (liked) {
                cancleCollect();
            } else {
                collect();
            }
        }
    }

    private void initActionBarBackTitle() {
        backTitle.setText(getResources().getText(R.string.comeback));
    }

    /**
     * Passes the whole poem, not just its author, to the author screen.
     */
    public void showAuthor(View view) {
        if (workItem != null) {
            Intent intent = new Intent(this, PoetryAuthorAct.class);
            intent.putExtra(Works.class.getSimpleName(), workItem);
            startActivity(intent);
        }
    }

    /**
     * Sharing requires sign-in and hands the poem over under the "works" key.
     */
    public void doShare(View v) {
        if (AVUser.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, PoetryShareActivity.class).putExtra("works", workItem));
        }
    }

    public void openMenu(View v) {
        // The order of this list fixes the positions used by the switch below, so the two must
        // change together.
        List<String> menus = new ArrayList<String>();
        menus.add(getString(R.string.addtolist));//加入诗单
        menus.add(getString(R.string.changefont));//字体
        menus.add(getString(R.string.changesize));//字号
        menus.add(getString(R.string.tijiaokanwu));//提交勘误
        initSharePopupWindow();
        showSharePopupWindow(menus, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before any action runs.
                hideAlert();
                switch (position) {
                    case 0://加入诗单
                        if (AVUser.getCurrentUser() == null) {
                            startActivity(new Intent(PoetryDetailAct.this, LoginActivity.class));
                        } else {
                            // A user who logged in after the page was shown gets the panel built now.
                            if (plrel == null) {
                                initPoetryList();
                            }
                            // Still null only if the panel could not be built; with a user
                            // present, initPoetryList binds both views.
                            if (plrel != null && plline != null) {
                                plrel.setVisibility(View.VISIBLE);
                                //加载动画
                                Animation inAnimation = AnimationUtils.loadAnimation(PoetryDetailAct.this, R.anim.window_in);
                                plline.startAnimation(inAnimation);
                            }
                        }
                        break;
                    case 1://切换字体
                        // The listener is set before changeFont so either callback can store the
                        // chosen style index and reapply the font.
                        TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                            @Override
                            public void checkComplete(int which) {
                                SharedParametersService.saveIntValue(PoetryDetailAct.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                                setWorkFont();
                            }

                            @Override
                            public void loadComplete(int which) {
                                SharedParametersService.saveIntValue(PoetryDetailAct.this, SharedPreferenceUtils.POETRY_FONT_STYLE, which);
                                setWorkFont();
                            }
                        });
                        // After either callback, setWorkFont reapplies sizes, because the size
                        // offset depends on the stored font style.
                        TextFontDownloader.getInstance().changeFont(PoetryDetailAct.this, true);
                        break;
                    case 2://字号
                        // The stored size index, 0 to 2, preselects the dialog's choice, and
                        // picking one stores and applies it.
                        int type = SharedParametersService.getIntValue(PoetryDetailAct.this,
                                SharedParametersService.POETRY_TEXT_SIZE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PoetryDetailAct.this);
                        builder.setSingleChoiceItems(new String[]{"小", "中", "大"}, type,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        changeTxtSize(which);
                                        dialog.dismiss();
                                    }

                                }
                        ).show();
                        break;
                    case 3://勘误
                        // The errata screen receives the poem's id converted by Integer.valueOf.
                        if (workItem != null) {
                            Intent errtaIntent = new Intent(PoetryDetailAct.this, WorkErrataListActivity.class);
                            errtaIntent.putExtra("workId", Integer.valueOf(workItem.getId()));
                            startActivity(errtaIntent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * which == -1 reapplies the stored index; any other value is stored first. Index 0, 1 and 2
     * give 15, 16 and 17sp, and an unmatched index keeps 15. When getFontStyle is not -1, poem
     * text is one larger. Example: index 1 with a stored style gives content, author and dynasty
     * 17, title 16+5+1=22 and commentary 15.
     */
    private void changeTxtSize(int which) {

        if (which == -1) {
            which = SharedParametersService.getIntValue(this, SharedParametersService.POETRY_TEXT_SIZE);
        } else {
            SharedParametersService.saveIntValue(this, SharedParametersService.POETRY_TEXT_SIZE, which);
        }
        // Default size for an index outside 0 to 2.
        int size = 15;
        switch (which) {
            case 0://小
                size = 15;
                break;
            case 1://中
                size = 16;
                break;
            case 2://大
                size = 17;
                break;
        }
        if (SharedParametersService.getFontStyle(this) == -1) {
            workContent.setTextSize(size);
            author.setTextSize(size);
            dynasty.setTextSize(size);
            workTitle.setTextSize(size + 5);
        } else {
            workContent.setTextSize(size + 1);
            author.setTextSize(size + 1);
            dynasty.setTextSize(size + 1);
            workTitle.setTextSize(size + 5 + 1);
        }
        // Commentary is always one smaller than the base size, whatever the font.
        pocon.setTextSize(size - 1);
        if (pocon2 != null) {
            pocon2.setTextSize(size - 1);
        }
    }

    /**
     * Applies the poem typeface to the four poem views, then resizes them.
     */
    private void setWorkFont() {//设置古文样式
        workContent.setPoetryTypeface();
        workTitle.setPoetryTypeface();
        author.setPoetryTypeface();
        dynasty.setPoetryTypeface();
        // Calling with -1 reapplies the stored size without overwriting it.
        PoetryDetailAct.this.changeTxtSize(-1);
    }

    /**
     * The order matters: the poem views are bound before any method that sizes or fills them, the
     * tabs are added while workItem is set so auto-selecting the first tab fills its text, and the
     * selection helpers are built only after their TextViews hold text.
     */
    private void showData() {
        if (workItem == null) {
            return;
        }
        // Builds the poetry-list panel for a signed-in user; signed out, it returns and openMenu
        // builds the panel later.
        initPoetryList();

        CollectionKindListDao dao = new CollectionKindListDao(this);
        workTitle = (FontTextView) findViewById(R.id.work_title);
        dynasty = (FontTextView) findViewById(R.id.dynasty);
        author = (FontTextView) findViewById(R.id.author);
        workContent = (FontTextView) findViewById(R.id.work_content);
        // Categories and quotes are both looked up by the poem's local id.
        collectionKindses = dao.getCollectionWorksCatagory(workItem.getId());
        workTitle.setText(workItem.getTitle());
        dynasty.setText("[" + workItem.getDynasty() + "]");
        author.setText(workItem.getAuthor());
        // Sets the poem text and its layout before the typeface and size are applied to it.
        setContentBold();
        setWorkFont();
        // Must run after initTab or initTab2 has bound the tab layout it adds to.
        fillTransContent();
        filCategoryItem(collectionKindses);
        fillQuoteListContent(dao.getCollectionWorksQuotes(workItem.getId()));
        // Needs workContent bound above and pocon bound in onCreate.
        initSelected();

        // The like icon is updated only when the server answers.
        loadCollection();
    }

    /**
     * 选择并加粗书评
     */
    private void setContentBold() {
        // Without content the poem view keeps its layout text and no layout rules apply.
        String content=workItem.getContent();
        if(content==null){
            return;
        }
        // The bold path applies only when the review text occurs in the content; otherwise the
        // plain path below runs.
        if (!TextUtils.isEmpty(reviewCon)){
            if(content.contains(reviewCon)){
                // The builder holds the content with the review text bolded, and the null check
                // below covers a null result.
                SpannableStringBuilder builder= TextTools.boldTxt(content, reviewCon);
                if(workItem != null && "indent".equals(workItem.getLayout()) ){
                    // Falls back to the plain content so the indent can still be applied.
                    if (builder==null){
                        builder=new SpannableStringBuilder(content);
                    }
                    // LeadingMarginSpan.Standard(90, 0) indents the first line of each paragraph
                    // by 90 pixels and leaves the others unindented.
                    builder.setSpan(new LeadingMarginSpan.Standard(90, 0), 0, builder.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    workContent.setText(builder);
                } else if (workItem != null && "center".equals(workItem.getLayout())) {
                    workContent.setGravity(Gravity.CENTER);
                }
                // Covers the centre and plain layouts, which have no setText of their own in this
                // branch.
                workContent.setText(builder != null ? builder : content);
                return;
            }
        }
        // Plain path: the unmodified text, replaced below by an indented copy when the layout is
        // "indent".
        workContent.setText(content);
        // The layout string "indent" gets the 90-pixel first-line margin; "center" only changes
        // the gravity.
        if(workItem != null && "indent".equals(workItem.getLayout()) ){
            SpannableStringBuilder builder =new SpannableStringBuilder(content);
            builder.setSpan(new LeadingMarginSpan.Standard(90, 0), 0, builder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            workContent.setText(builder);
        } else if (workItem != null && "center".equals(workItem.getLayout())) {
            workContent.setGravity(Gravity.CENTER);
        }

    }

    /**
     * The tab order follows the call order: foreword when it is a tab, then intro, annotation,
     * translation, appreciation and master comment.
     */
    private void fillTransContent() {
        // In the top-strip layout the foreword is just another tab.
        if (transLayout == 0) {
            fillTheContent(getString(R.string.p_xu), workItem.getForeword());
        } else {
            // In the bottom-panel layout the foreword shows under its heading poForword, and the
            // bottom tabs carry only the other sections.
            if (!TextUtils.isEmpty(workItem.getForeword())) {
                poForword.setVisibility(View.VISIBLE);
                pocon.setText(workItem.getForeword());
            } else {
                pocon.setVisibility(View.GONE);
            }
        }

        // These five are handled the same way in both layouts.
        fillTheContent(getString(R.string.p_pingxi), workItem.getIntro());
        fillTheContent(getString(R.string.p_zhushi), workItem.getAnnotation());
        fillTheContent(getString(R.string.p_yiwen), workItem.getTranslation());
        fillTheContent(getString(R.string.p_shangxi), workItem.getAppreciation());
        fillTheContent(getString(R.string.p_jiping), workItem.getMasterComment());
    }


    /**
     * Adds one tab titled titleName, and the tab's listener later looks the text up again by that
     * same title.
     */
    private void fillTheContent(String titleName, String content) {
        // Empty sections get no tab, so an empty section never has a tab.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The strip, or the bottom container in the other layout, becomes visible when its first
        // tab is added. If every section is empty, it keeps the visibility the layout file gave
        // it.
        if (transLayout == 0) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(titleName));
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            TabLayout.Tab tab = tabLayout2.newTab();
            tabLayout2.addTab(tab.setText(titleName));
            botTabRel.setVisibility(View.VISIBLE);
            tabLayout2.setVisibility(View.VISIBLE);
        }


    }

    /**
     * A null or empty list hides only the section title; otherwise one inflated chip per category
     * is added with its list index.
     */
    private void filCategoryItem(List<CollectionWorks> cReviews) {
        if (cReviews == null || cReviews.isEmpty()) {
            categoryTitle.setVisibility(View.GONE);
            return;
        }
        // Chips are added in list order with index i, matching the position onItenClick reads from
        // collectionKindses.
        for (int i = 0; i < cReviews.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_poetry_catagory_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tvCatagoryName);
            tv.setText(cReviews.get(i).getCollection());
            categoryIten.addChildView(view, i);
        }
    }

    /**
     * tag is used as an index into collectionKindses, whose matching collection is read from the
     * DAO and opened in CatagoryListAct.
     */
    @Override
    public void onItenClick(int tag) {
        CollectionWorks works = collectionKindses.get(tag);
        CollectionKindListDao dao = new CollectionKindListDao(this);
        Collections collections = dao.getCollections(works);
        Intent intent = new Intent(this, CatagoryListAct.class);
        intent.putExtra(Collections.class.getSimpleName(), collections);
        startActivity(intent);
    }

    /**
     * The click listener is set even when there are no quotes; in that case the title is hidden
     * and the list gets no adapter.
     */
    private void fillQuoteListContent(List<Review> quotes) {
        quoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked Review comes from the adapter by position and opens in QuotesAct.
                Review review = (Review) parent.getAdapter().getItem(position);
                Intent intent = new Intent(PoetryDetailAct.this, QuotesAct.class);
                intent.putExtra(QuotesAct.class.getSimpleName(), review);
                PoetryDetailAct.this.startActivity(intent);
            }
        });
        if (quotes == null || quotes.isEmpty()) {
            quoteTitle.setVisibility(View.GONE);
            return;
        }
        BaseAdapter quotesAdapter = new CollectionWorkQuotesAdapter(this, quotes);
        quoteList.setAdapter(quotesAdapter);
    }

    /**
     * Builds the poetry-list panel for the signed-in user: a PoetryListFragment given the user and
     * the poem's remote id, a create button and a tap-to-close overlay.
     */
    private void initPoetryList() {
        // Signed out, plrel and plline stay null, and openMenu calls this again once a user
        // exists.
        if (AVUser.getCurrentUser() == null) return;
        plrel = (RelativeLayout) findViewById(R.id.po_list_Rel);
        plline = (LinearLayout) findViewById(R.id.po_list_Line);
        TextView po_create = (TextView) findViewById(R.id.po_create);
        poFragment = new PoetryListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", AVUser.getCurrentUser());
        poFragment.setArguments(bundle);
        poFragment.setData(workItem.getRemoteId());
        // commitAllowingStateLoss lets the commit go ahead even after the activity's state has
        // been saved, and any exception here is swallowed.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.po_list_fragment, poFragment, "").commitAllowingStateLoss();
        } catch (Exception e) {

        }
        // The create button hides the overlay and asks for a name and a toggle, whose value is
        // passed as createList's secret flag.
        po_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plrel.setVisibility(View.GONE);
                View diaview = View.inflate(PoetryDetailAct.this, R.layout.ability, null);
                final EditText editText = (EditText) diaview.findViewById(R.id.et_poe);
                final ToggleButton toggle = (ToggleButton) diaview.findViewById(R.id.po_togg);
                new android.support.v7.app.AlertDialog.Builder(PoetryDetailAct.this)
                        .setTitle("新建诗单")
                        .setView(diaview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The name is trimmed; an empty result shows a toast and no list
                                // is created.
                                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                    createList(editText.getText().toString().trim(), toggle.isChecked());
                                    dialogInterface.dismiss();
                                } else {
                                    ToastUtils.shortShowToast("请输入诗单名");
                                }
                            }
                        })
                        .show();
            }
        });
        // A tap anywhere on the overlay slides the panel out.
        plrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePlist();
            }
        });
    }

    /**
     * The overlay stays visible until the slide-out animation ends, so the panel animates over the
     * dimmed background rather than vanishing.
     */
    public void hidePlist() {
        //加载动画
        Animation outAnimation = AnimationUtils.loadAnimation(PoetryDetailAct.this, R.anim.window_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画完成
                plrel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Needs plline bound; both callers reach this only after initPoetryList has run.
        plline.startAnimation(outAnimation);
    }

    /**
     * 新建诗单，并将作品添加进去
     *
     * @param name    诗单名
     * @param checked 是否保密
     */
    private void createList(String name, boolean checked) {
        // Needs a loaded poem and a signed-in user. The name, the poem and the secret flag go to
        // the "createListWithWork" function.
        if (workItem == null) {
            return;
        }
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", AVUser.getCurrentUser().getObjectId());
        map.put("workId", workItem.getRemoteId());
        map.put("name", name);
        map.put("secret", checked);
        AVCloud.callFunctionInBackground("createListWithWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Only a true "succeeded" entry counts as success; any other result shows the
                // failure toast.
                if (e == null && o != null) {
                    Map<String, Object> hm = (Map) o;
                    Boolean succeed = (Boolean) hm.get("succeeded");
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

    /**
     * Back closes the poetry-list panel first, then the bottom tab panel, and only when neither is
     * open does the default back action run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plrel != null && plrel.getVisibility() == View.VISIBLE) {
                hidePlist();
                return true;
            }
            if (tabdown != null && tabdown.getVisibility() == View.VISIBLE) {
                hideBotTab();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends only the poem's remote id to "likeWork"; a failed call or empty result changes nothing
     * and shows no message.
     */
    private void collect() {
        Map<String, String> map = new HashMap<>();
        map.put("workId", workItem.getRemoteId());
        AVCloud.callFunctionInBackground("likeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    Map<String, Boolean> hm = (Map) o;
                    Boolean succeed = hm.get("succeeded");
                // The toast, the "on" icon and liked change only when the server reports success.
                if (succeed) {
                ToastUtils.shortShowToast("收藏成功");

                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_on));
                    liked = true;

                }
                }
            }
        });

    }

    /**
     * Mirrors collect with the "unlikeWork" function, switching the icon and liked back off only
     * on reported success.
     */
    private void cancleCollect() {

        Map<String, String> map = new HashMap<>();
        map.put("workId", workItem.getRemoteId());
        AVCloud.callFunctionInBackground("unlikeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    Map<String, Boolean> hm = (Map) o;
                    Boolean succeed = hm.get("succeeded");
                // The toast, the "off" icon and liked change only when the server reports success.
                if (succeed) {
                ToastUtils.shortShowToast("取消成功");

                    collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_off));
                    liked = false;
                }
                }
            }
        });

    }

}
