/*
 * Shows one poem's detail page: it reads a work id, page position and layout mode from the
 * arguments, loads the work from a local DAO, and fills the title, author, body, category tags and
 * quote list. Each non-empty commentary section becomes a tab. With transLayout 0 the tabs sit at
 * the top and swap text into pocon; otherwise they sit in a bottom panel that slides up and swaps
 * text into pocon2. The view fields are assigned in initView and showData, so every later method
 * depends on onCreateView having run and on the work being found. Selection helpers on the text
 * views let the reader excerpt a passage to the cloud or search it. A cloud function checks
 * whether the user liked the work and reports the result to the host PoetryVpActivity.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.BaiKeAct;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryListAct;
import com.daltetec.xichuangzhu.lean.poetry.PoetryAuthorAct;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpActivity;
import com.daltetec.xichuangzhu.lean.poetry.QuotesAct;
import com.daltetec.xichuangzhu.lean.poetry.adapter.CollectionWorkQuotesAdapter;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.textviewselected.OnSelectListener;
import com.daltetec.xichuangzhu.lean.textviewselected.SelectableTextHelper;
import com.daltetec.xichuangzhu.lean.utils.DialogFactory;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.widget.FlowLayout;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FlowLayout.OnItemClickListener so that a tap on a category tag reaches onItenClick
 * with the tag's index.
 */
public class PoetryDetailFragment extends Fragment implements FlowLayout.OnItemClickListener {

    private View view;
    private String workId;
    /**
     * Stays null until showData finds workId in the DAO; the click and selection handlers read it.
     */
    public Works workItem;
    private int position;
    /**
     * Selection helpers for workContent, pocon and pocon2, in that order; the third is built only
     * when the bottom-panel layout created pocon2.
     */
    private SelectableTextHelper mSelectableTextHelper;
    private SelectableTextHelper mSelectableTextHelper1;
    private SelectableTextHelper mSelectableTextHelper2;
    /**
     * 布局
     */
    private ScrollView poScr;
    private LinearLayout marvip;
    private LinearLayout marTitle;
    private RelativeLayout marLine;
    private LinearLayout rightALine;
    /**
     * Wraps the content used for screenshots, per the layout id; it is public so code outside this
     * class can reach it.
     */
    public LinearLayout worksShotPng;
    private RelativeLayout botTabRel;//底部显示的
    private LinearLayout botTabLine;
    private TabLayout tabLayout;
    private TabLayout tabLayout2;//底部显示的
    private ImageView marketIv;
    private ImageView tabdown;//底部收缩按钮

    //文章相关
    private FontTextView workContent;
    private FontTextView workTitle;
    private FontTextView dynasty;
    private FontTextView author;
    //原文
    private TextView poForword;
    private TextView pocon;
    private TextView pocon2;
    //分类
    private TextView categoryTitle;
    private FlowLayout categoryIten;
    private List<CollectionWorks> collectionKindses;
    //名句
    private TextView quoteTitle;
    private ListView quoteList;
    //音频
    private TextView audiotitle;
    private ListView audioList;
    /**
     * 0 selects the top tab bar and any other value selects the bottom sliding panel; it comes
     * from the "transLayout" argument and defaults to 0.
     */
    private int transLayout = 0;//是否显示底部tab
    /**
     * state
     */
    public Boolean isLiked = false;
    public int noteCount = 0;
    /**
     * Stays true until showBotTab first runs; it stops the automatic selection of the first added
     * tab from opening the bottom panel.
     */
    private boolean isFirst = true;

    public PoetryDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Without arguments workId stays null, showData does nothing and the page stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            // Arguments are read before initView because initView branches on transLayout and
            // showData needs workId.
            workId = getArguments().getString("workId");
            position = getArguments().getInt("position");
            transLayout = getArguments().getInt("transLayout");
        }
        view = inflater.inflate(R.layout.fragment_poetry_detail, container, false);
        initView();
        return view;
    }

    /**
     * The tab bars must be set up before showData, because fillTheContent adds tabs to them.
     * loadCollection must come after showData, because it needs workItem.
     */
    private void initView() {
        //截屏内容
        worksShotPng = (LinearLayout) view.findViewById(R.id.woks_shot_layout);
        //scroll
        poScr = (ScrollView) view.findViewById(R.id.po_scr);
        //标签
        categoryTitle = (TextView) view.findViewById(R.id.category_title);
        categoryIten = (FlowLayout) view.findViewById(R.id.category_item);
        // Routes tag clicks to onItenClick with the child index that filCategoryItem passes to
        // addChildView.
        categoryIten.setOnItemClick(this);

        //名句收录
        quoteTitle = (TextView) view.findViewById(R.id.quote_title);
        quoteList = (ListView) view.findViewById(R.id.quote_list);
        rightALine = (LinearLayout) view.findViewById(R.id.right_line);

        //音频
        audiotitle = (TextView) view.findViewById(R.id.audio_title);
        audioList = (ListView) view.findViewById(R.id.audio_list);

        //原文
        poForword = (TextView) view.findViewById(R.id.po_forword);
        pocon = (TextView) view.findViewById(R.id.po_content);
        //viewTab
        if (transLayout == 0) {
            initTab();
        } else {
            initTab2();
        }
        showData();
        //收藏
        if (getActivity() != null && ((PoetryVpActivity) getActivity()).isScrolled == false &&
                position == ((PoetryVpActivity) getActivity()).originalPosition) {
            loadCollection(true);
        } else {
            loadCollection(false);
        }
    }

    /**
     * Sets up the top tab bar. With indicator height 0 the selected tab is marked only by its text
     * colour.
     */
    private void initTab() {

        pocon = (TextView) view.findViewById(R.id.po_content);
        tabLayout = (TabLayout) view.findViewById(R.id.title_tab);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_theme_clolr));
        // Height 0 hides the underline, so only the colour pair set below shows the selection.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.app_theme_clolr));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears any selection handles on pocon first, because its text is about to be
                // replaced.
                if (null != mSelectableTextHelper1) {
                    mSelectableTextHelper1.hideSelectView();
                    mSelectableTextHelper1.resetSelectionInfo();

                }
                if (workItem != null) {
                    // Tabs are matched by label text against the same string resources that
                    // showData passes to fillTheContent. A new section needs a branch here and a
                    // fillTheContent call that agree on the label.
                    String tit = (String) tab.getText();
                    if (tit.equals(getString(R.string.p_xu))) {
                        pocon.setText(workItem.getForeword());
                    } else if (tit.equals(getString(R.string.p_pingxi))) {
                        pocon.setText(workItem.getIntro());
                    } else if (tit.equals(getString(R.string.p_zhushi))) {
                        pocon.setText(workItem.getAnnotation());
                    } else if (tit.equals(getString(R.string.p_yiwen))) {
                        pocon.setText(workItem.getTranslation());
                    } else if (tit.equals(getString(R.string.p_shangxi))) {
                        pocon.setText(workItem.getAppreciation());
                    } else if (tit.equals(getString(R.string.p_jiping))) {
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
     * Sets up the bottom tab panel. The 40dp bottom margin on the scroll view keeps the last lines
     * of the poem above the collapsed tab strip.
     */
    private void initTab2() {//底部tab
        //设置后就可以不把内容贴着底部
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poScr.getLayoutParams();
        // Without this margin the collapsed bar would cover the end of the scrolled content.
        params.bottomMargin = ScreenUtils.dip2px(getActivity(), 40);

        botTabLine = (LinearLayout) view.findViewById(R.id.botTabLine);
        botTabRel = (RelativeLayout) view.findViewById(R.id.botTabRel);
        tabdown = (ImageView) view.findViewById(R.id.tabdown);
        // The collapse arrow is the only control here that closes the panel.
        tabdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBotTab();
            }
        });

        //viewtab
        pocon2 = (TextView) view.findViewById(R.id.po_content2);
        tabLayout2 = (TabLayout) view.findViewById(R.id.title_tab2);
        tabLayout2.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_theme_clolr));
        tabLayout2.setSelectedTabIndicatorHeight(Utils.dip2px(getActivity(), 1));
        tabLayout2.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.app_theme_clolr));
        tabLayout2.setTabMode(TabLayout.MODE_FIXED);
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the selection on pocon2 before its text is swapped, as the top bar does
                // for pocon.
                if (null != mSelectableTextHelper2) {
                    mSelectableTextHelper2.hideSelectView();
                    mSelectableTextHelper2.resetSelectionInfo();
                }
                if (workItem != null) {
                    String tit = (String) tab.getText();
                    if (tit.equals(getString(R.string.p_pingxi))) {
                        pocon2.setText(workItem.getIntro());
                    } else if (tit.equals(getString(R.string.p_zhushi))) {
                        pocon2.setText(workItem.getAnnotation());
                    } else if (tit.equals(getString(R.string.p_yiwen))) {
                        pocon2.setText(workItem.getTranslation());
                    } else if (tit.equals(getString(R.string.p_shangxi))) {
                        pocon2.setText(workItem.getAppreciation());
                    } else if (tit.equals(getString(R.string.p_jiping))) {
                        pocon2.setText(workItem.getMasterComment());
                    }
                    // A collapsed panel is marked by tabdown being GONE. When the first tab is
                    // added, TabLayout selects it automatically at position 0 while isFirst is
                    // still true, so the panel stays closed. Picking any other position, or
                    // position 0 after the panel has opened once, slides it up.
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

            // Tapping the already selected tab opens a collapsed panel; this is how the reader
            // opens the first section that was selected automatically.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabdown.getVisibility() == View.GONE) {
                    showBotTab();
                }
            }
        });
    }

    /**
     * Slides botTabLine up by 250dp over 300ms, shows the collapse arrow and dims the area behind
     * it with translucent black. tabdown's visibility serves as the open or closed flag.
     */
    private void showBotTab() {//显示底部tab
        isFirst = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(botTabLine, "translationY",
                0, Utils.dip2px(getActivity(), -250)).setDuration(300);
        animator.start();
        tabdown.setVisibility(View.VISIBLE);
        botTabRel.setBackgroundColor(0x75000000);
    }

    /**
     * Reverses showBotTab: it slides back from -250dp to 0, hides the arrow and clears the
     * background. It first drops any selection on pocon2 so that no handles stay floating over
     * hidden text.
     */
    public void hideBotTab() {//隐藏底部tab
        if (null != mSelectableTextHelper2) {
            mSelectableTextHelper2.hideSelectView();
            mSelectableTextHelper2.resetSelectionInfo();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(botTabLine, "translationY",
                Utils.dip2px(getActivity(), -250), 0).setDuration(300);
        animator.start();
        tabdown.setVisibility(View.GONE);
        botTabRel.setBackgroundColor(0x00FFFFFF);
    }

    /**
     * which is a size index. -1 reapplies the saved index, and any other value is saved first. The
     * index maps 0→15, 1→16 and 2→17sp; any other value keeps 15 but is still saved. Example:
     * which 2 with a font style other than -1 gives the body 18sp, the title 23sp and pocon 16sp.
     * workContent and the other poem views must already be assigned by showData.
     */
    public void changeTxtSize(int which) {
        int textSize = 15;
        //如果是-1，使用已保存的文字大小，不等于-1，保存新的文字大小
        if (which == -1) {
            which = SharedParametersService.getIntValue(getActivity(), SharedParametersService.POETRY_TEXT_SIZE);
        } else {
            SharedParametersService.saveIntValue(getActivity(), SharedParametersService.POETRY_TEXT_SIZE, which);
        }
        switch (which) {
            case 0:
                textSize = 15;
                break;
            case 1:
                textSize = 16;
                break;
            case 2:
                textSize = 17;
                break;
        }

        // When getFontStyle returns -1 the base size is used; any other style adds 1sp to the poem
        // text and the title.
        if (SharedParametersService.getFontStyle(getActivity()) == -1) {
            workContent.setTextSize(textSize);
            author.setTextSize(textSize);
            dynasty.setTextSize(textSize);
            workTitle.setTextSize(textSize + 5);
        } else {
            workContent.setTextSize(textSize + 1);
            author.setTextSize(textSize + 1);
            dynasty.setTextSize(textSize + 1);
            workTitle.setTextSize(textSize + 5 + 1);
        }
        // The commentary text is always 1sp smaller than the base size, whatever the font style.
        pocon.setTextSize(textSize - 1);
        if (pocon2 != null) {
            pocon2.setTextSize(textSize - 1);
        }
    }

    /**
     * Reapplies the saved size after changing the typeface, so that a font change keeps the
     * reader's size choice.
     */
    public void setWorkFont() {
        workContent.setPoetryTypeface();
        workTitle.setPoetryTypeface();
        author.setPoetryTypeface();
        dynasty.setPoetryTypeface();
        changeTxtSize(-1);
    }

    /**
     * Does nothing when workId is empty, when the fragment is detached, or when the DAO has no
     * such work. In those cases workTitle, author, dynasty and workContent stay unassigned.
     */
    public void showData() {
        if (!TextUtils.isEmpty(workId) && getActivity() != null) {
            CollectionKindListDao collectionKindListDao = new CollectionKindListDao(getActivity());
            workItem = collectionKindListDao.getWorksById(workId);

            if (workItem != null) {
                workTitle = (FontTextView) view.findViewById(R.id.work_title);
                dynasty = (FontTextView) view.findViewById(R.id.dynasty);
                author = (FontTextView) view.findViewById(R.id.author);
                // Opens the author page and passes the whole work, not just the author name.
                author.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (workItem != null) {
                            Intent intent = new Intent(getActivity(), PoetryAuthorAct.class);
                            intent.putExtra(Works.class.getSimpleName(), workItem);
                            startActivity(intent);
                        }
                    }
                });
                workContent = (FontTextView) view.findViewById(R.id.work_content);
                // Kept in a field because onItenClick looks up a tapped tag by its index in this
                // list.
                collectionKindses = collectionKindListDao.getCollectionWorksCatagory(workItem.getId());

                dynasty.setTag(workItem);
                author.setTag(workItem);
                workTitle.setText(workItem.getTitle());
                dynasty.setText("[" + workItem.getDynasty() + "]");
                author.setText(workItem.getAuthor());

                String content = workItem.getContent();
                workContent.setText(content);
                //原文
                setWorkFont();
                // In the top layout the foreword is one more tab. In the bottom layout it is not a
                // tab and is shown directly in pocon under the poForword label.
                if(transLayout==0){
                    fillTheContent(getString(R.string.p_xu), workItem.getForeword());
                } else {
                    if (!TextUtils.isEmpty(workItem.getForeword())) {
                        poForword.setVisibility(View.VISIBLE);
                        pocon.setText(workItem.getForeword());
                    } else {
                        pocon.setVisibility(View.GONE);
                    }
                }
                // The order of these calls sets the tab order, and sections with empty text get no
                // tab. The first tab added is selected automatically, which fills the content view
                // through the tab listener.
                fillTheContent(getString(R.string.p_pingxi), workItem.getIntro());
                fillTheContent(getString(R.string.p_zhushi), workItem.getAnnotation());
                fillTheContent(getString(R.string.p_yiwen), workItem.getTranslation());
                fillTheContent(getString(R.string.p_shangxi), workItem.getAppreciation());
                fillTheContent(getString(R.string.p_jiping), workItem.getMasterComment());


                //收藏中所有分类
                filCategoryItem(collectionKindses);
                //名句摘录
                fillQuoteListContent(collectionKindListDao.getCollectionWorksQuotes(workItem.getId()));

                // "indent" indents the first line of each paragraph by 90 pixels, with 0 for
                // following lines, across the whole text. "center" centres the text instead, and
                // any other value keeps the layout default.
                if (workItem != null && "indent".equals(workItem.getLayout())) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    ssb.setSpan(new LeadingMarginSpan.Standard(90, 0), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    workContent.setText(ssb);
                } else if (workItem != null && "center".equals(workItem.getLayout())) {
                    workContent.setGravity(Gravity.CENTER);
                }
                // Must run after workContent and, in the bottom layout, pocon2 exist, or no
                // selection helpers are attached.
                initSelected();//longClick

            }
        }
    }

    /**
     * Adds a tab labelled titleName only when con has text. The tab bar, plus botTabRel for the
     * bottom layout, is made visible here, so a work with no sections never shows a tab bar.
     */
    private void fillTheContent(String titleName, String con) {//填充别的内容
        if (!TextUtils.isEmpty(con)) {
            if(transLayout==0){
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
    }

    /**
     * Inflates one tag view per category and passes index i, so that a click maps back to the same
     * list position. An empty or null list hides the category title instead.
     */
    private void filCategoryItem(List<CollectionWorks> collectionKindses) {
        if (collectionKindses != null && !collectionKindses.isEmpty()) {

            View v;
            TextView tv;
            if (getActivity() != null) {

                for (int i = 0; i < collectionKindses.size(); i++) {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_poetry_catagory_item, null);
                    tv = (TextView) v.findViewById(R.id.tvCatagoryName);
                    tv.setText(collectionKindses.get(i).getCollection());
                    categoryIten.addChildView(v, i);
                }
            }
        } else {
            categoryTitle.setVisibility(View.GONE);
        }
    }

    /**
     * tag is the index given to addChildView. The matching Collections record is fetched from the
     * DAO and passed to the category list screen.
     */
    @Override
    public void onItenClick(int tag) {
        CollectionWorks collectionWork = collectionKindses.get(tag);
        CollectionKindListDao collectionKindListDao = new CollectionKindListDao(getActivity());
        Collections mCollection = collectionKindListDao.getCollections(collectionWork);
        Intent intent = new Intent(getActivity(), CatagoryListAct.class);
        intent.putExtra(Collections.class.getSimpleName(), mCollection);
        startActivity(intent);
    }

    /**
     * 处理收录出的点击事件
     *
     * @param quotes
     */
    private void fillQuoteListContent(List<Review> quotes) {
        quoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Review review = (Review) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), QuotesAct.class);
                intent.putExtra(QuotesAct.class.getSimpleName(), review);
                startActivity(intent);
            }
        });

        if (quotes != null && !quotes.isEmpty()) {
            if (getActivity() != null) {
                BaseAdapter adapter = new CollectionWorkQuotesAdapter(getActivity(), quotes);
                quoteList.setAdapter(adapter);
            }
        } else {
            quoteTitle.setVisibility(View.GONE);
        }
    }


    /**
     * One listener serves the body text and both commentary views, so excerpts and searches behave
     * the same wherever text is selected.
     */
    private void initSelected() {
        if (null != workContent) {//longclick
            OnSelectListener onSelectListener = new OnSelectListener() {
                @Override
                public void onTextSelected(final CharSequence content) {

                }

                @Override
                public void onExcerptClicked(final CharSequence content) {
                    // A guest is sent to the login screen and the selected text is not kept.
                    if (AVUser.getCurrentUser() == null) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // Saves an OriginalWork row holding the current user, an empty title, the
                        // selected text and the poem's author. Only after the save succeeds is the
                        // quote page opened, with a Review built locally from the same values.
                        AVObject originalWork = new AVObject("OriginalWork");
                        originalWork.put("user", AVUser.getCurrentUser());
                        originalWork.put("title", "");
                        originalWork.put("content", content);
                        originalWork.put("author", workItem.getAuthor());
                        originalWork.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                // A page that was left meanwhile opens nothing.
                                if (!isAdded()) return;
                                if (e == null) {
                                    Review review = new Review();
                                    review.setAuthor(workItem.getAuthor());
                                    review.setQuote((String) content);
                                    Intent intent = new Intent(getActivity(), QuotesAct.class);
                                    intent.putExtra(QuotesAct.class.getSimpleName(), review);
                                    startActivity(intent);
                                } else {
                                    // On a save error the reader stays on this page and sees a
                                    // retry hint.
                                    DialogFactory.hintDialog(getActivity(), "摘录失败，请重试");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSearch(CharSequence content) {
                    if (content != null) {
                        String uri;
                        if (content.length() == 1) {
                            uri = "http://hanyu.baidu.com/zici/s?wd=" + content;
                        } else {
                            uri = "http://www.baidu.com/s?wd=" + content;
                        }
                        Intent mintent = new Intent(getActivity(), BaiKeAct.class);
                        mintent.putExtra("url", uri);
                        PoetryDetailFragment.this.startActivity(mintent);
                    }
                }
            };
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
            if (pocon2 != null) {
                mSelectableTextHelper2 = new SelectableTextHelper.Builder(pocon2)
                        .setSelectedColor(getResources().getColor(R.color.selected_blue))
                        .setCursorHandleSizeInDp(20)
                        .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                        .build();
                mSelectableTextHelper2.setSelectListener(onSelectListener);
            }
            mSelectableTextHelper1.setSelectListener(onSelectListener);
            mSelectableTextHelper.setSelectListener(onSelectListener);
        }
    }

    /**
     * True only in the bottom layout while the panel is open. It is false before initTab2 runs,
     * because tabdown is then null.
     */
    public  boolean isTabShow(){
        return tabdown!=null&&tabdown.getVisibility()==View.VISIBLE;

    }

    /**
     * 查询当前作品是否已被用户收藏
     */
    public void loadCollection(final Boolean isShow) {
        if (AVUser.getCurrentUser() != null && workItem != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", AVUser.getCurrentUser().getObjectId());
            params.put("workId", workItem.getRemoteId());
            AVCloud.callFunctionInBackground("checkLikeWork", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, AVException e) {
                    if (e == null) {
                        if (null != object) {
                            // isShow decides whether the new value also goes to the host activity;
                            // otherwise it is only stored here for later reads.
                            isLiked = (Boolean) ((Map) object).get("liked");
                            if (getActivity() != null && isShow) {
                                ((PoetryVpActivity) getActivity()).loadCollection(isLiked);
                            }
                        }
                    }
                }
            });
        }
    }
}
