/*
 * Shows one poetry work as swipeable text pages, with a row of icons that picks the page.
 * onCreateView reads the work id and this fragment's position from the arguments, then getWorks
 * loads the work on a background thread. When the work arrives, initVp builds the pages and icons
 * in step, and showData asks the cloud function checkLikeWork whether the current user liked it.
 * The bottom bar slides in and out, and the isAnimationing flag drops toggles while an animation
 * runs. Font and text size calls are passed on to every page.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.widget.PoetryContentView;
import com.daltetec.xichuangzhu.lean.widget.PoetryImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoetryDetailSecFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ViewPager viewPager;
    private LinearLayout navaLine;
    /**
     * Pages for the pager, in display order; index i here matches the icon at index i in
     * imageViewList.
     */
    private List<PoetryContentView> textViewList;
    /**
     * Index of this fragment in the host activity's pager; showData compares it with the
     * activity's originalPosition.
     */
    private int position;
    private List<PoetryImageView> imageViewList;
    /**
     * The icon currently drawn as selected; it starts as the first icon, because the pager opens
     * at page 0.
     */
    private PoetryImageView curIv;
    private LinearLayout bottom;
    private String workId;
    /**
     * Stays null until the background load finishes, and stays null if the DAO finds no work;
     * loadCollection returns early while it is null.
     */
    public Works workItem;
    /**
     * Set by the checkLikeWork callback whether or not the host is told, so each page keeps its
     * own like state.
     */
    public Boolean isLiked = false;
    public int noteCount=0;
    /**
     * True from the start of a bar animation until its onAnimationEnd; hideNaviLine ignores
     * requests while it is set.
     */
    private boolean isAnimationing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, workId stays null and position stays 0; getWorks then looks up the
        // string "null", because Java turns a null String into "null" when joining strings.
        if (getArguments() != null) {
            workId = getArguments().getString("workId");
            position = getArguments().getInt("position");
        }
        view = inflater.inflate(R.layout.fragment_poetry_detailsec, container, false);
        initView();
        return view;
    }

    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.p_vp);
        bottom = (LinearLayout) view.findViewById(R.id.p_bottom);
        navaLine = (LinearLayout) view.findViewById(R.id.p_hori);
        getWorks();
    }


    /**
     * The DAO read runs in doInBackground and stores its result in workItem; onPostExecute then
     * runs on the main thread, so all view building in showData happens there.
     */
    private void getWorks() {
        AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                CollectionKindListDao collDao = new CollectionKindListDao(getActivity());
                workItem = collDao.getWorksById("" + workId);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // If the work is not found, the pager and icons stay empty and the like state is
                // never loaded. A page that was left meanwhile builds nothing; it loads again
                // when its view is made again.
                if (workItem != null && isAdded()) {
                    showData();
                }
            }

        };
        asyncTask.execute();
    }

    /**
     * Only the page first opened, before the host pager has been scrolled, passes the like state
     * to the activity. Example: originalPosition 3, position 3 and isScrolled false give
     * loadCollection(true); any other page calls loadCollection(false) and only records isLiked.
     */
    private void showData() {
        initVp();
        if (getActivity() != null && !((PoetryVpSecActivity) getActivity()).isScrolled && position == ((PoetryVpSecActivity) getActivity()).originalPosition) {
            loadCollection(true);
        } else {
            loadCollection(false);
        }

    }

    /**
     * Builds each page and its icon together, so the two lists keep equal indexes. The first two
     * pages and the last page are always added; the six text fields in between each add a page
     * only when not empty. Example: a work with only an intro and a translation gets five pages: 0
     * and 1 fixed, 2 intro, 3 translation, 4 the last fixed page.
     */
    private void initVp() {
        textViewList = new ArrayList<>();
        imageViewList = new ArrayList<>();
        // Icons are 50 dp squares with 10 dp padding and a 10 dp right margin, converted through
        // ScreenUtils.dip2px.
        int pIvWidth = ScreenUtils.dip2px(getActivity(), 50);
        int rMar = ScreenUtils.dip2px(getActivity(), 10);
        int padding = ScreenUtils.dip2px(getActivity(), 10);
        // The first two and the last pages get the whole Works object; the optional pages get only
        // their own text.
        textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_wen), workItem));
        PoetryImageView wenIv = new PoetryImageView(getActivity(), R.drawable.po_wenred, R.drawable.po_wen);
        wenIv.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams wenll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
        wenll.rightMargin = rMar;
        // Marked selected at once, since the pager starts on page 0 and no other icon is selected
        // yet.
        wenIv.setPoSelect(true);
        curIv = wenIv;
        navaLine.addView(wenIv, wenll);
        imageViewList.add(wenIv);
        textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_zuozhe), workItem));
        PoetryImageView zuoIv = new PoetryImageView(getActivity(), R.drawable.po_zuored, R.drawable.po_zuo);
        zuoIv.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams zuoll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
        zuoll.rightMargin = rMar;
        navaLine.addView(zuoIv, zuoll);
        imageViewList.add(zuoIv);
        if (!TextUtils.isEmpty(workItem.getForeword())) {
            textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_xu), workItem.getForeword()));
            PoetryImageView imageView = new PoetryImageView(getActivity(), R.drawable.po_xured, R.drawable.po_xu);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        if (!TextUtils.isEmpty(workItem.getIntro())) {
            textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_pingxi), workItem.getIntro()));
            PoetryImageView imageView = new PoetryImageView(getActivity(), R.drawable.po_pingred, R.drawable.po_ping);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        if (!TextUtils.isEmpty(workItem.getAnnotation())) {
            textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_zhushi), workItem.getAnnotation()));
            PoetryImageView imageView = new PoetryImageView(getActivity(), R.drawable.po_zhured, R.drawable.po_zhu);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        if (!TextUtils.isEmpty(workItem.getTranslation())) {
            textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_yiwen), workItem.getTranslation()));
            PoetryImageView imageView = new PoetryImageView(getActivity(), R.drawable.po_yired, R.drawable.po_yi);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        if (!TextUtils.isEmpty(workItem.getAppreciation())) {
            textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_shangxi), workItem.getAppreciation()));
            PoetryImageView imageView = new PoetryImageView(getActivity(), R.drawable.po_shangred, R.drawable.po_shang);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        if (!TextUtils.isEmpty(workItem.getMasterComment())) {
            textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_jiping), workItem.getMasterComment()));
            PoetryImageView imageView = new PoetryImageView(getActivity(), R.drawable.po_jired, R.drawable.po_ji);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
            ll.rightMargin = rMar;
            imageView.setPadding(padding, padding, padding, padding);
            navaLine.addView(imageView, ll);
            imageViewList.add(imageView);
        }
        textViewList.add(new PoetryContentView(getActivity(), getString(R.string.p_zhailu), workItem));
        PoetryImageView ivzhai = new PoetryImageView(getActivity(), R.drawable.po_zhaired, R.drawable.po_zhai);
        LinearLayout.LayoutParams zhaill = new LinearLayout.LayoutParams(pIvWidth, pIvWidth);
        zhaill.rightMargin = rMar;
        ivzhai.setPadding(padding, padding, padding, padding);
        navaLine.addView(ivzhai, zhaill);
        imageViewList.add(ivzhai);
        // Each icon's tag is its list index, and that index is also its page index, because both
        // lists grew in step above.
        for (int i = 0; i < imageViewList.size(); i++) {
            final PoetryImageView poetryImageView = imageViewList.get(i);
            poetryImageView.setTag(i);
            poetryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon that is already selected does nothing; otherwise the
                    // selection moves and the pager jumps straight to the page, without a smooth
                    // scroll.
                    if (curIv != poetryImageView) {
                        curIv.setPoSelect(false);
                        poetryImageView.setPoSelect(true);
                        curIv = poetryImageView;
                        viewPager.setCurrentItem((int) poetryImageView.getTag(), false);
                    }
                }
            });
        }
        // The adapter hands out the stored PoetryContentView objects themselves, so
        // isViewFromObject only needs to compare identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return textViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page view joins the container when it is created and leaves it in destroyItem,
                // so the same view object can be used again when the page comes back.
                container.addView(textViewList.get(position));
                return textViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Posted so the page change runs after the pager has been laid out; any exception it
        // throws is swallowed.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    viewPager.setCurrentItem(0);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Does nothing without a logged-in user or a loaded work. It sends the user's object id and
     * the work's remote id to the cloud function checkLikeWork and reads the "liked" entry from
     * the map it returns. The host activity is only told when isShow is true and the fragment is
     * still attached.
     */
    public void loadCollection(final Boolean isShow) {
        if (AVUser.getCurrentUser() == null || workItem == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("userId", AVUser.getCurrentUser().getObjectId());
        map.put("workId", workItem.getRemoteId());
        AVCloud.callFunctionInBackground("checkLikeWork", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    isLiked = (Boolean) ((Map) o).get("liked");
                    if (getActivity() != null&&isShow)
                        ((PoetryVpSecActivity) getActivity()).loadCollection(isLiked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A GONE bar is shown; a bar that is VISIBLE or INVISIBLE is hidden.
     */
    public void toggleNaviLine() {
        if (bottom.getVisibility() == View.GONE) {
            hideNaviLine(false);
        } else {
            hideNaviLine(true);
        }
    }

    /**
     * Requests that arrive during a running animation are dropped, not queued, so a fast second
     * toggle has no effect.
     */
    public void hideNaviLine(boolean gone) {
        if (!isAnimationing) {
            if (gone ) {
                hideNava();
            } else {
                showNava();
            }
        }
    }


    /**
     * Returns before setting the flag if the bar is already gone. Otherwise the bar stays visible
     * while the out animation plays, and only onAnimationEnd sets it GONE and clears the flag.
     */
    private void hideNava() {
        if (bottom.getVisibility() == View.GONE) {
            return;
        }
        isAnimationing = true;
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.window_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom.setVisibility(View.GONE);
                isAnimationing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottom.startAnimation(outAnimation);

    }

    /**
     * Returns at once if the bar is already visible; otherwise the flag is set before the
     * animation and cleared in onAnimationEnd.
     */
    private void showNava() {
        if (bottom.getVisibility() == View.VISIBLE) {
            return;
        }
        isAnimationing = true;
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.window_in);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom.setVisibility(View.VISIBLE);
                isAnimationing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A GONE view runs no animation, so the bar is shown for the slide in.
        bottom.setVisibility(View.VISIBLE);
        bottom.startAnimation(inAnimation);
    }




    /**
     * Changes the font on every page, then passes -1 to each page's changeTxtSize; the page itself
     * decides how to handle that value.
     */
    public void setWorkFont() {
        for (PoetryContentView contentView : textViewList) {
            contentView.changeFont();
        }
        changeTxtSize(-1);
    }
    /**
     * Passes the value to every page in textViewList, including pages that are not attached to the
     * pager at the moment.
     */
    public void changeTxtSize(int which){
        for (PoetryContentView contentView : textViewList) {
            contentView.changeTxtSize(which);
        }
    }

}
