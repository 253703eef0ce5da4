/*
 * Builds one scrollable page of a poetry reader, and the type string picks one of three modes. The
 * quotes mode lists the categories and quotes stored for a work. The author mode shows the
 * author's dates and intro. The default mode shows the work itself or a plain titled text. Each
 * constructor stores its inputs before calling initView, which reads them to fill the inflated
 * layout, then applies the typeface and the saved text size. Touch listeners on the text and the
 * scroll root treat a short tap as a request for the host activity to toggle its navigation line.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.dao.LibraryDao;
import com.daltetec.xichuangzhu.lean.model.Authors;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryListAct;
import com.daltetec.xichuangzhu.lean.poetry.PoetryAuthorAct;
import com.daltetec.xichuangzhu.lean.poetry.PoetryDetSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.QuotesAct;
import com.daltetec.xichuangzhu.lean.poetry.adapter.CollectionWorkQuotesAdapter;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.L;
import com.daltetec.xichuangzhu.lean.utils.TextTools;

import java.util.List;

public class PoetryContentView extends LinearLayout {
    private Context context;
    private FontTextView title;
    private FontTextView dynasty;
    private FontTextView author;
    private FontTextView workContent;
    /**
     * Compared with string resources in initView to choose the page mode; any value that is
     * neither the quotes nor the author string goes to initData.
     */
    private String type;

    private Works workItem;
    private LinearLayout auLine;
    private NoScrollListView quotes;
    private FlowLayout catas;
    /**
     * Passage to bold inside the work text; only the four-argument constructor sets it, so the
     * other pages show the text without bolding.
     */
    private String reviewCon;

    /**
     * Body text for the plain text page; shown only when initData does not take its work branch.
     */
    private String contentTxt;
    private TextView quottitle;
    private TextView catatitle;
    private LinearLayout quoteLine;
    private TextView empty;
    private  MyScrollView root;

    /**
     * workItem is read by every mode that shows a work, and reviewCon stays null here, so
     * setContentBold never bolds anything.
     */
    public PoetryContentView(Context context,String type,Works workItem) {
        super(context);
        this.context=context;
        this.type=type;
        this.workItem=workItem;
        initView();
    }
    public PoetryContentView(Context context,String type,Works workItem,String con) {
        super(context);
        this.context=context;
        this.type=type;
        this.workItem=workItem;
        this.reviewCon=con;
        initView();
    }

    /**
     * workItem stays null here, so the dynasty and author click listeners in initData do nothing
     * on this page.
     */
    public PoetryContentView(Context context, String type,String contentTxt) {
        super(context);
        this.context=context;
        this.type=type;
        this.contentTxt=contentTxt;
        initView();
    }
    /**
     * Inflates the layout into this view, binds the child views, fills them for the chosen mode,
     * then applies font and size.
     */
    private void initView() {
        inflate(context, R.layout.poetry_content_layout,this);
        root= (MyScrollView) findViewById(R.id.root_scroll);
        title= (FontTextView) findViewById(R.id.p_title);
        dynasty= (FontTextView) findViewById(R.id.p_dynasty);
        author= (FontTextView) findViewById(R.id.p_author);
        workContent= (FontTextView) findViewById(R.id.p_content);
        workContent.setTextIsSelectable(true);
        auLine= (LinearLayout) findViewById(R.id.p_auLine);
        quoteLine= (LinearLayout) findViewById(R.id.quoteLine);
        quotes= (NoScrollListView) findViewById(R.id.p_quote);
        catas= (FlowLayout) findViewById(R.id.p_cata);
        quottitle= (TextView) findViewById(R.id.p_quoteTitle);
        catatitle= (TextView) findViewById(R.id.p_cataitle);
        empty= (TextView) findViewById(R.id.p_empty);
        // Quotes mode hides the work text and shows the quote section instead; the title becomes
        // the mode's own label.
        if (type.equals(getResources().getString(R.string.p_zhailu))){
            title.setText(getResources().getString(R.string.p_zhailu));
            workContent.setVisibility(GONE);
            quoteLine.setVisibility(VISIBLE);
            initQuotes();
        } else if (type.equals(getResources().getString(R.string.p_zuozhe))) {
            initAuthor();
        }else {
            initData();
        }
        // Passing -1 makes changeTxtSize read the saved size without saving it again.
        changeFont();
        changeTxtSize(-1);
        // Records the x position on down, then measures horizontal travel. A drag of more than 50
        // px goes to this layout's own onTouchEvent, and an up after a shorter travel counts as a
        // tap. Returning false leaves the event unconsumed, so the text view's own handling, such
        // as selection, still runs.
        workContent.setOnTouchListener(new OnTouchListener() {
            float oldX=0;
            float disX=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        oldX=event.getX();
                        disX=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX=event.getX();
                        disX=newX-oldX;
                        // Example: down at x=100 and a move to x=160 give disX=60, which is above
                        // 50, so the move goes to the parent handling.
                        if(Math.abs(disX)>50){
                            return  PoetryContentView.super.onTouchEvent(event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up after a long drag ends the gesture without toggling the navigation
                        // line.
                        if(Math.abs(disX)>50){
                            return false;
                        }else {
                            // Only these two host activity types get the toggle; with any other
                            // context a tap does nothing here.
                            if(context instanceof PoetryDetSecActivity){
                                ((PoetryDetSecActivity)context).toggleNaviLine();
                            }else if(context instanceof PoetryVpSecActivity){
                                ((PoetryVpSecActivity)context).toggleNaviLine();
                            }
                        }

                        break;
                }
                return false;
            }
        });
        // Runs the same tap and drag logic on the scroll root, but only when the content cannot
        // scroll either up or down. In every other case it returns false and leaves scrolling
        // alone.
        root.setOnTouchListener(new OnTouchListener() {
            float oldX=0;
            float disX=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!root.canScrollVertically(1)&&!root.canScrollVertically(-1)){
                    L.i("touch--sc"+event);
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            oldX=event.getX();
                            disX=0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float newX=event.getX();
                            disX=newX-oldX;
                            L.i("touch--move"+newX+"=="+oldX);
                            if(Math.abs(disX)>50){
                                return  PoetryContentView.super.onTouchEvent(event);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            if(Math.abs(disX)>50){
                                return false;
                            }else {
                                if(context instanceof PoetryDetSecActivity){
                                    ((PoetryDetSecActivity)context).toggleNaviLine();
                                }else if(context instanceof PoetryVpSecActivity){
                                    ((PoetryVpSecActivity)context).toggleNaviLine();
                                }
                            }
                            // Unlike the text listener, an up on the root returns here at once and
                            // does not fall through.
                            return false;
                    }
                }

               return false;
            }
        });
    }

    /**
     * Looks up the author record for the work. When found, the dynasty line reads like "[Tang] 701
     * ~ 762" and the intro goes into the body. When no record is found, a fixed placeholder fills
     * the dynasty line and the body keeps its layout default.
     */
    private void initAuthor() {
        if (workItem != null) {
            title.setText(workItem.getAuthor());
            auLine.setVisibility(VISIBLE);
            LibraryDao dao=new LibraryDao(context);
            Authors au=dao.getAuthors(workItem);
            if(au!=null) {
                dynasty.setText("[" + au.getDynasty() + "] " + au.getBirth_year() + " ~ " + au.getDeath_year());

                workContent.setText(au.getIntro());
            }else {
                dynasty.setText("暂无简介");
            }
        }
    }

    private void initData() {

         // Tapping the dynasty or the author opens the author page, with the work passed as an
         // extra under the simple class name of Works.
         dynasty.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (workItem != null) {
                            Intent intent = new Intent(context, PoetryAuthorAct.class);
                            intent.putExtra(Works.class.getSimpleName(), workItem);
                            context.startActivity(intent);
                        }
                    }
                });
         author.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (workItem != null) {
                            Intent intent = new Intent(context, PoetryAuthorAct.class);
                            intent.putExtra(Works.class.getSimpleName(), workItem);
                            context.startActivity(intent);
                        }
                    }
                });

        // The work branch needs both the matching type and a work; otherwise the type string
        // becomes the title and contentTxt becomes the body.
        if (type.equals(getResources().getString(R.string.p_wen))&&workItem != null) {
            title.setText(workItem.getTitle());
            auLine.setVisibility(VISIBLE);
            dynasty.setText("[" + workItem.getDynasty() + "]");
            author.setText(workItem.getAuthor());
            setContentBold();
        }else {
            title.setText(type);
            workContent.setText(contentTxt);
        }

    }

    /**
     * Runs two queries keyed by the work id, one for categories and one for quotes. Each section
     * hides itself when its list is null or empty, and the empty view replaces the whole block
     * when both are empty.
     */
    private void initQuotes() {
        final CollectionKindListDao collect = new CollectionKindListDao(context);
        final List<CollectionWorks> collectionWorks = collect.getCollectionWorksCatagory(workItem.getId());
        if(collectionWorks!=null&&!collectionWorks.isEmpty()){
            catas.setOnItemClick(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItenClick(int tag) {
                    // The tag is the index that addChildView received below, so it picks the
                    // matching entry of collectionWorks.
                    CollectionWorks works= collectionWorks.get(tag);
                    Collections collections=collect.getCollections(works);
                    Intent intent = new Intent(context, CatagoryListAct.class);
                    intent.putExtra(Collections.class.getSimpleName(),collections);
                    context.startActivity(intent);
                }
            });
            for (int i = 0; i < collectionWorks.size(); i++) {
                View view= LayoutInflater.from(context).inflate(R.layout.activity_poetry_catagory_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tvCatagoryName);
                tv.setText(collectionWorks.get(i).getCollection());
                catas.addChildView(view, i);
            }
        }else {
            catas.setVisibility(GONE);
            catatitle.setVisibility(GONE);
        }


        // Fetched with the same DAO instance that the category click handler keeps using.
        List<Review> reviews = collect.getCollectionWorksQuotes(workItem.getId());
        if(reviews!=null&&!reviews.isEmpty()){
            quotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item comes from the adapter and is passed on under the simple
                    // class name of QuotesAct.
                    Review review = (Review) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(context, QuotesAct.class);
                    intent.putExtra(QuotesAct.class.getSimpleName(), review);
                    context.startActivity(intent);
                }
            });
            BaseAdapter quotesAdapter = new CollectionWorkQuotesAdapter(context, reviews);
            quotes.setAdapter(quotesAdapter);
        }else {
            quotes.setVisibility(GONE);
            quottitle.setVisibility(GONE);
        }
        if((collectionWorks==null||collectionWorks.isEmpty())&&(reviews==null||reviews.isEmpty())){
            quoteLine.setVisibility(GONE);
            empty.setVisibility(VISIBLE);
        }

    }

    /**
     * Bolds reviewCon when it is non-empty and appears in the work text. A layout of "indent" adds
     * a 90 px margin to the first line of each paragraph. A layout of "center" centers the text.
     * Any other layout leaves the text as set.
     */
    private void setContentBold() {
        CharSequence con = workItem.getContent();
        if(con!=null){
            if(!TextUtils.isEmpty(reviewCon)&&con.toString().contains(reviewCon)){
                SpannableStringBuilder boldSequence = TextTools.boldTxt((String) con, reviewCon);
                if(workItem!=null&&"indent".equals(workItem.getLayout())){
                    // If boldTxt returns null, a plain builder still receives the indent, so
                    // indenting does not depend on bolding.
                    SpannableStringBuilder style = boldSequence==null ? new SpannableStringBuilder(con):boldSequence;
                    style.setSpan(new LeadingMarginSpan.Standard(90, 0), 0, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    workContent.setText(style);
                    // Keeps the indented builder so the setText below shows the same styled text
                    // and does not drop the margin.
                    boldSequence = style;
                }else if(workItem!=null&&"center".equals(workItem.getLayout())){
                    workContent.setGravity(Gravity.CENTER);
                }
                workContent.setText(boldSequence!=null?boldSequence:con);
            }else {
                // With nothing to bold, the plain text is set first and is then replaced by the
                // indented copy when the layout asks for one.
                workContent.setText(con);
                if(workItem!=null&&"indent".equals(workItem.getLayout())){
                    SpannableStringBuilder style =new SpannableStringBuilder(con);
                    style.setSpan(new LeadingMarginSpan.Standard(90, 0), 0, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    workContent.setText(style);
                }else if(workItem!=null&&"center".equals(workItem.getLayout())){
                    workContent.setGravity(Gravity.CENTER);
                }
            }

        }

    }

    /**
     * Pass -1 to apply the saved size index, or pass 0 to 2 to save a new index and apply it. The
     * index maps to 15, 16 or 17 sp, and any other value gives 15. The title is 5 larger than the
     * body. Any font style other than -1 adds 1 to every size. Example: index 2 with a custom font
     * gives a body of 18 and a title of 23.
     */
    public void changeTxtSize(int which){
        if(which==-1){
            which=SharedParametersService.getIntValue(context,SharedParametersService.POETRY_TEXT_SIZE);
        }else {
            SharedParametersService.saveIntValue(context,SharedParametersService.POETRY_TEXT_SIZE,which);
        }
        int sizes=15;
        switch (which) {
            case 0:
                sizes=15;
                break;
            case 1:
                sizes=16;
                break;
            case 2:
                sizes=17;
                break;

        }
        if(SharedParametersService.getFontStyle(context)==-1){
            workContent.setTextSize(sizes);
            author.setTextSize(sizes);
            dynasty.setTextSize(sizes);
            title.setTextSize(sizes+5);
        }else {
            workContent.setTextSize(sizes+1);
            author.setTextSize(sizes+1);
            dynasty.setTextSize(sizes+1);
            title.setTextSize(sizes+5+1);
        }
    }
    /**
     * Reapplies the poetry typeface to the four text views; initView calls it before applying the
     * size.
     */
    public void changeFont(){
        title.setPoetryTypeface();
        dynasty.setPoetryTypeface();
        author.setPoetryTypeface();
        workContent.setPoetryTypeface();
    }
}
