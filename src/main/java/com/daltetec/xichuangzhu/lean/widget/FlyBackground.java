/*
 * Shows a stack of two quote cards, a top and a middle one, filled from ReViewDao using the id
 * list and check type given to loadData. Child views and listeners are bound in onFinishInflate,
 * so the widget must be inflated from a layout before loadData runs. showData draws the first two
 * entries of showList, passes the top entry to OnLoadColection and appends another batch from the
 * DAO. Swiping the top card away in either direction pushes its id onto a history list capped at
 * 15, drops the head of showList and draws the next pair, and a typeface change from the
 * application triggers the same redraw.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.dao.ReViewDao;
import com.daltetec.xichuangzhu.lean.fragment.FragmentExcerpt;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.PoetryDetSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.PoetryDetailAct;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionQuotes;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.L;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import xyz.geminiwen.skinsprite.customview.ScaleRelativeLayout;

public class FlyBackground extends RelativeLayout implements XichuangzhuApplication.TextTypefaceChangeListener {
    private Context context;
    private FontTextView tvTopAuthor;
    private FontTextView tvMiddleAuthor;
    /**
     * Queue of reviews still to show; index 0 feeds the top card and index 1 the middle card.
     */
    private List<Review> showList = new ArrayList<Review>();
    /**
     * Ids of dismissed top cards, newest at index 0, never more than 15.
     */
    private ArrayList<Integer> historyList = new ArrayList<Integer>();
    /**
     * Review last drawn as the top card; null until showData has found two entries.
     */
    private Review topReview = null;
    private ScaleRelativeLayout topScaleRelativeLayout;
    private ScaleRelativeLayout midScaleRelativeLayout;
    private LinearLayout llMidle;
    private LinearLayout llTop;
    /**
     * A value of 2 reads quotes through the collection queries; any other value queries reviews by
     * example.
     */
    private int checkType;
    private List<String> idList;
    private Review reViewQuotes;
    private OnLoadColection onLoadColection;

    public FlyBackground(Context context) {
        super(context);
        this.context = context;
        // Registers this widget with the application so that typeface changes reach
        // OnTextTypefaceChange.
        XichuangzhuApplication.getInstance().setTextTypefaceChangeListener(this);
    }

    public FlyBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        XichuangzhuApplication.getInstance().setTextTypefaceChangeListener(this);
    }

    public OnLoadColection getOnLoadColection() {
        return onLoadColection;
    }

    public void setOnLoadColection(OnLoadColection onLoadColection) {
        this.onLoadColection = onLoadColection;
    }

    /**
     * Called from showData with the new top review each time a pair is drawn, before the next
     * batch is appended.
     */
    public interface OnLoadColection {
        void loadCollection(Review topReview);
    }

    public Review getTopReview() {
        return topReview;
    }

    public ScaleRelativeLayout getTopView() {
        return topScaleRelativeLayout;
    }

    /**
     * Returns the list itself, not a copy, so callers see later dismissals and their own edits
     * reach this widget.
     */
    public ArrayList<Integer> getHistory() {
        return historyList;
    }

    /**
     * Both values are kept because loadNewData repeats the query with them after each draw.
     */
    public void loadData(List<String> idList, int checkType) {
        this.idList = idList;
        this.checkType = checkType;
        initData();
    }

    private void initData() {

        ReViewDao reViewDao = new ReViewDao(context);
        // A probe review whose author id and wygtfs_error value are handed to getByReview as query
        // criteria.
        Review review = new Review();
        review.setAuthor_id(10025);
        review.setWygtfs_error("1");
        if (checkType == 2) {
            // Each CollectionQuotes row is resolved to its review by quote id; with no rows the
            // method returns before clearing showList or drawing anything.
            List<CollectionQuotes> qLi = reViewDao.getListQuts(2, idList);
            if (qLi == null || qLi.size() == 0) return;
            showList.clear();
            for (CollectionQuotes collectionQuotes : qLi) {
                Review rev = reViewDao.getQuote(collectionQuotes.getQuote_id());

                showList.add(rev);
            }

        } else {
            // Any other type replaces showList with the DAO result, which may be null; showData
            // then stops at its null check.
            showList = reViewDao.getByReview(review, 2, idList);
        }
        showData();
    }

    public void showData() {
        // Two entries are needed, one per card; with fewer, both cards keep whatever they showed
        // before.
        if (showList == null || showList.size() < 2) return;
        // topReview and the click tag are set before the null checks below, so a tap can open the
        // top review even when its text is not redrawn.
        topReview = showList.get(0);
        topScaleRelativeLayout.setTag(topReview);
        Review middleReview = showList.get(1);
        String midle;
        String top;
        String midleAuthor;
        String topAuthor;
        // A fanjian value of "1" reads getQuote and getAuthor; any other value reads the _tr
        // variants.
        if ("1".equals(XichuangzhuApplication.getInstance().getFanjian())) {
            midle = middleReview.getQuote();
            top = topReview.getQuote();
            midleAuthor = middleReview.getAuthor();
            topAuthor = topReview.getAuthor();
        } else {
            midle = middleReview.getQuote_tr();
            top = topReview.getQuote_tr();
            midleAuthor = middleReview.getAuthor_tr();
            topAuthor = topReview.getAuthor_tr();
        }
        // Rows are rebuilt only when both texts are non-null; otherwise the old rows and authors
        // stay, the callback is not called and no batch is loaded.
        if (top != null) {
            // Unlike the share templates, whitespace is not removed here; the text is split
            // straight at clause punctuation.
            String tops[] = top.split("[，。：；？！、,;:]");

            if (midle != null) {
                String middles[] = midle.split("[，。：；？！、,;:]");
                llTop.removeAllViews();
                llMidle.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(context);
                L.i("ll---" + tops.length + "--" + middles.length);
                // Only clauses 0 to 3 are drawn, added from index 3 down to 0; five clauses give
                // rows for 3, 2, 1, 0.
                for (int i = tops.length - 1; i >= 0; i--) {
                    if (i < 4) {
                        View v = inflater.inflate(R.layout.frag_review_body_item, null);
                        FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
                        textView.setTypeface();
                        textView.setText(tops[i]);
                        if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                            textView.setTextSize(20);
                        }
                        // Style 1 adds rows with no spacing; other styles give each row a 5dp left
                        // margin.
                        if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                            llTop.addView(v);
                        } else {
                            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            ll.leftMargin = Utils.dip2px(context, 5);
                            llTop.addView(v, ll);
                        }
                    }
                }

                for (int i = middles.length - 1; i >= 0; i--) {
                    if (i < 4) {
                        View v = inflater.inflate(R.layout.frag_review_body_item, null);
                        FontTextView textView = (FontTextView) v.findViewById(R.id.tv_content);
                        textView.setTypeface();
                        textView.setText(middles[i]);
                        if (XichuangzhuApplication.getInstance().getFontStyle() == -1) {
                            textView.setTextSize(20);
                        }
                        if (XichuangzhuApplication.getInstance().getFontStyle() == 1) {
                            llMidle.addView(v);
                        } else {
                            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            ll.leftMargin = Utils.dip2px(context, 5);
                            llMidle.addView(v, ll);
                        }
                    }
                }
                tvTopAuthor.setText(topAuthor);
                tvTopAuthor.setTextColor(context.getResources().getColor(R.color.color_black));
                tvMiddleAuthor.setText(midleAuthor);
                tvMiddleAuthor.setTextColor(context.getResources().getColor(R.color.color_black));
                tvTopAuthor.setTypeface();
                tvMiddleAuthor.setTypeface();

                if (getOnLoadColection() != null) {
                    getOnLoadColection().loadCollection(topReview);
                }
                // Each successful draw appends another batch to the end of showList, so entries
                // loaded here come after the ones already queued.
                loadNewData();
            }
        }
    }

    private void loadNewData() {
        ReViewDao reViewDao = new ReViewDao(context);
        Review review = new Review();
        review.setAuthor_id(10025);
        review.setWygtfs_error("1");
        if (checkType == 2) {
            // Same lookup as initData but with 1 instead of 2 as the first argument, and the
            // results are appended instead of replacing the list; no rows means nothing is added.
            List<CollectionQuotes> qLi = reViewDao.getListQuts(1, idList);
            if (qLi == null || qLi.size() == 0) return;
            for (CollectionQuotes collectionQuotes : qLi) {
                Review rev = reViewDao.getQuote(collectionQuotes.getQuote_id());
                showList.add(rev);
            }
        } else {
            List<Review> newList = reViewDao.getByReview(review, 1, idList);
            // A null result is skipped so the queue keeps its current entries.
            if (newList != null) {
                showList.addAll(newList);
            }
        }
    }

    private void initView() {
        topScaleRelativeLayout = (ScaleRelativeLayout) findViewById(R.id.rlytTopScaleRelativeLayout);
        // The top card is flagged true and the middle card false, so the two layouts can tell
        // which one they are.
        topScaleRelativeLayout.setIsTop(true);
        llMidle = (LinearLayout) findViewById(R.id.ll_middleLayout);
        llTop = (LinearLayout) findViewById(R.id.ll_topLayout);
        midScaleRelativeLayout = (ScaleRelativeLayout) findViewById(R.id.rlytMinScaleRelativeLayout);
        midScaleRelativeLayout.setIsTop(false);
        ViewGroup.LayoutParams params = topScaleRelativeLayout.getLayoutParams();
        // E.g. on a 1920px screen where 180dp and 50dp convert to 540px and 150px, the card height
        // is 1920 - 540 - 150 = 1230px.
        params.height = ScreenUtils.getScreenHeight(context) - ScreenUtils.dip2px(context, 180) - ScreenUtils.dip2px(context, 50);
        topScaleRelativeLayout.setLayoutParams(params);
        // The same LayoutParams object is set on both cards, so the middle card gets the top
        // card's height as well.
        midScaleRelativeLayout.setLayoutParams(params);

        tvTopAuthor = (FontTextView) findViewById(R.id.tv_top_author);
        tvMiddleAuthor = (FontTextView) findViewById(R.id.tv_middle_author);

    }

    private void initListener() {


        topScaleRelativeLayout.setOnDismissListener(new ScaleRelativeLayout.OnDismissListener() {

            @Override
            public void onRightDismiss(View view) {
                // Either swipe direction advances the stack the same way: move the top entry to
                // history, then draw the new first two.
                updateDispBitmapList();
                showData();
            }

            @Override
            public void onLeftDismiss(View view) {
                updateDispBitmapList();
                showData();
            }


            // A card that snaps back changes no data, so nothing is redrawn.
            @Override
            public void onReduction(View view) {
            }
        });
        topScaleRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the Review set by showData; before any draw it is null and the tap
                // does nothing.
                Review review = (Review) v.getTag();
                if (review != null) {
                    Intent intent;
                    // A stored TRANS_LAYOUT of 2 opens PoetryDetSecActivity; any other value opens
                    // PoetryDetailAct.
                    if (SharedParametersService.getIntValue(context, "TRANS_LAYOUT") == 2) {
                        intent = new Intent(context, PoetryDetSecActivity.class);
                    } else {
                        intent = new Intent(context, PoetryDetailAct.class);
                    }
                    // Extras are the FragmentExcerpt simple name under "from", the work id as a
                    // string under the Works simple name, and getQuote under "review" whatever the
                    // fanjian setting.
                    intent.putExtra("from", FragmentExcerpt.class.getSimpleName());

                    intent.putExtra(Works.class.getSimpleName(), review.getWork_id() + "");
                    intent.putExtra("review", review.getQuote());
                    context.startActivity(intent);
                }


            }
        });

    }

    private void updateDispBitmapList() {
        if (showList == null || showList.size() == 0) {
            return;
        }
        // With 15 ids stored, the oldest id at the end is dropped before the new one goes in at
        // index 0, so the size stays at 15.
        if (historyList.size() >= 15) {
            historyList.remove(historyList.size() - 1);
        }
        historyList.add(0, showList.get(0).getId());
        // Removing the head makes the former middle entry the top card for the next showData.
        showList.remove(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation has finished, so views and listeners are bound here
        // rather than in the constructors.
        initView();
        initListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void OnTextTypefaceChange() {
        showData();
    }


}
