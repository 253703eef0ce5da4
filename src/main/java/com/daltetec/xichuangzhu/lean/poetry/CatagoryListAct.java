/*
 * Detail screen for one collection, which arrives as a serialized Collections in the intent. A
 * list header shows its cover, name and description, plus two tabs that switch the list between
 * the collection's works (type 0) and its quotes (type 1). Both lists are read through DAOs on the
 * main thread. Each is cached in a field after the first non-empty load, so switching tabs reuses
 * it. Scrolling past the first row fades in a title. A row click opens either a pager over all the
 * works or the quote screen, depending on the current type.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.dao.ReViewDao;
import com.daltetec.xichuangzhu.lean.fragment.FragmentCategory;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.adapter.CollectionWorkAdapter;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionQuoteDao;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionQuotes;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CatagoryListAct extends XCZBaseFragmentActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Works shown in the works tab, replaced by the DAO result on first load. onItemClick also
     * builds the pager's id list from it.
     */
    private List<CollectionWorks> collectionKindses = new ArrayList<>();
    /**
     * Quotes converted into CollectionWorks so the same adapter can display them. Its order
     * matches cquos index by index.
     */
    private List<CollectionWorks> eqKindsList = new ArrayList<>();
    /**
     * Raw quotes as returned by the DAO. onItemClick uses them to find the quote id of a clicked
     * row.
     */
    private List<CollectionQuotes> cquos = new ArrayList<>();
    private ListView lvList;
    private CollectionWorkAdapter adapter;
    private Collections collections;
    private TextView tvTitle;
    /**
     * Set by the tab click handlers after loading, and read by onItemClick to decide which screen
     * to open.
     */
    private int type=0;//0:作品，1：摘录
    /**
     * Whether the title is shown or fading in; the title stays visible while it fades out.
     */
    private boolean titleShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        lvList = (ListView) findViewById(R.id.eLvKindsList);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvBack = (TextView) findViewById(R.id.back_text);
        String from = getIntent().getStringExtra("from");
        // The back label reads "分类" only when the "from" extra equals FragmentCategory's simple
        // name. A missing extra gives null, which equals does not match, so the label reads "返回".
        if (FragmentCategory.class.getSimpleName().equals(from))
            tvBack.setText("分类");
        else
            tvBack.setText("返回");
        // addHeader reads this object right away, so the intent must carry the extra under
        // Collections' simple name.
        collections = (Collections) getIntent().getSerializableExtra(Collections.class.getSimpleName());
        lvList.setOnScrollListener(this);
        lvList.setOnItemClickListener(this);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        addHeader();
        adapter = new CollectionWorkAdapter(this, collectionKindses);
        lvList.setAdapter(adapter);
        loadData();
    }

    private void addHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_category_list_header, null);
        CircleImageView img_cover = (CircleImageView) headerView.findViewById(R.id.img_cover);
        TextView tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        TextView tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
        final View viewW=headerView.findViewById(R.id.by_work_un);
        final View viewE=headerView.findViewById(R.id.by_excerpt_un);
        TextView byWork = (TextView) headerView.findViewById(R.id.by_work);
        TextView byExcerpt = (TextView) headerView.findViewById(R.id.by_excerpt);
        // Loads or reuses the works list, then shows the works underline, hides the excerpt
        // underline and records type 0 for clicks.
        byWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                viewW.setVisibility(View.VISIBLE);
                viewE.setVisibility(View.GONE);
                type=0;
            }
        });
        byExcerpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataT();
                viewW.setVisibility(View.GONE);
                viewE.setVisibility(View.VISIBLE);
                type=1;
            }
        });
        img_cover.setImageResource(collections.getCoverRes(this));
        tv_name.setText(collections.getName());
        tv_desc.setText(collections.getDesc());
        tvTitle.setText(collections.getName());
        lvList.addHeaderView(headerView);
    }

    private void loadData() {
        // Queries only while the cache is empty. A collection with no works is therefore queried
        // again on each switch to this tab.
        if(collectionKindses.size()==0) {
            CollectionKindListDao dao = new CollectionKindListDao(this);
            collectionKindses = dao.getCollectioinWorks(collections);
        }
        adapter.setData(collectionKindses);
    }
    private void loadDataT() {
        // Converts and caches the quotes only on the first non-empty load. If there are no quotes,
        // the query runs again on each switch.
        if(eqKindsList.size()==0){
            CollectionQuoteDao dao= new CollectionQuoteDao(this);
            cquos = dao.getQuts(collections.getId());
            // If no quotes come back, the excerpt list is shown empty.
            if (cquos==null)cquos=new ArrayList<>();
            for (CollectionQuotes coll:cquos){
                CollectionWorks work = new CollectionWorks();
                work.setWork_author("");
                work.setWork_dynasty("");
                work.setWork_title(coll.getQuote());
                // The quote text becomes the row title, and its source becomes the content. For
                // example, author A and work W give "A《W》", while the author and dynasty fields
                // are left empty.
                work.setWork_content(coll.getQuote_author()+"《" +coll.getQuote_work()+"》");
                eqKindsList.add(work);
            }
        }

        adapter.setData(eqKindsList);
    }
    public void onComeBackForFinish(View v) {
        finish();
    }

    /**
     * Empty because only onScroll drives the title fade.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    //fade title
    private void startAnim(final boolean show) {
        // Animates only when the wanted state changes, so repeated scroll callbacks do not restart
        // the fade, a fade-out included.
        if (show != titleShown) {
            titleShown = show;
            // Showing fades alpha from 0 to 1, and hiding fades it from 1 to 0.
            float from = 0;
            float to = 0;
            if (show) {
                to = 1;
            } else {
                from = 1;
            }
            AlphaAnimation aAnima = new AlphaAnimation(from, to);
            aAnima.setDuration(200);
            tvTitle.startAnimation(aAnima);
            aAnima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible at the start in both directions, so a fade-out starts from a
                    // visible title.
                    tvTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After a fade-out, the view becomes GONE so the title takes no space.
                    tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The title fades in once the header and the first data row have scrolled off.
        startAnim(firstVisibleItem > 1);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header, because ListView counts header views in positions. Clicks on
        // it are ignored, and data rows start at 1.
        if (position!=0){
            if(type==0){
                // Passes every work id so the pager can swipe through the whole collection.
                // position - 1 is the clicked work's index in that list.
                ArrayList<String> idList = new ArrayList<>();
                for (CollectionWorks work : collectionKindses) {
                    idList.add(work.getWork_id());
                }
                Intent intent=null;
                // A TRANS_LAYOUT value of 2 opens PoetryVpSecActivity, and any other value opens
                // PoetryVpActivity. Both receive the same extras.
                if(SharedParametersService.getIntValue(this,"TRANS_LAYOUT")==2){
                     intent= new Intent(this, PoetryVpSecActivity.class);
                }else{
                     intent = new Intent(this, PoetryVpActivity.class);
                }

                intent.putExtra("workList", idList);
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }else{
                ReViewDao dao = new ReViewDao(this);
                // position - 1 indexes cquos, which matches the row order of eqKindsList. If the
                // quote cannot be found, the click is ignored.
                Review review = dao.getQuote(cquos.get(position-1).getQuote_id());
                if (review==null)return;
                Intent intent = new Intent(this, QuotesAct.class);
                // QuotesAct receives the Review under its own simple name, together with an
                // isCatagory flag and the quote's work id.
                intent.putExtra(QuotesAct.class.getSimpleName(),review);
                intent.putExtra("isCatagory",true);
                intent.putExtra("workId",review.getWork_id());
                startActivity(intent);

            }
        }
    }
}
