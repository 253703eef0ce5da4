/*
 * Hosts three pages in a ViewPager: a category page (FragmentCategory or FragmentCategoryV, chosen
 * by the CATA_LAYOUT setting), the FragmentFilterWorks list and FragmentAuthorLibrary. Three
 * TextView tabs and the pager stay in step through setBtnSelected, which is driven both by tab
 * clicks and by page changes. Selecting page 1 or 2 tells that fragment to load its data on first
 * view. Child pages call setCurrentItem to switch pages, and refreshData passes an updata call on
 * to each page.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.poetry.SearchAllActivity;

import java.util.ArrayList;
import java.util.List;


public class FragmentLibrary extends Fragment implements View.OnClickListener {


    private RelativeLayout search;
    private LinearLayout group;
    private TextView class_btn;
    private TextView letter_btn;
    private TextView works_btn;
    /**
     * Tab views in page order (category, works, letter); the index in this list must equal the
     * pager position.
     */
    private List<TextView> textViews = new ArrayList<>();
    private ViewPager vp;
    private MyAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    private Fragment fragmentCata;
    private FragmentFilterWorks fragmentFilterWorks;
    private FragmentAuthorLibrary fragmentAuthorLibrary;

    public FragmentLibrary() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container,
                false);
        initCanvasView(view);
        initVp(view);

        return view;
    }

    private void initVp(View view) {
        vp = (ViewPager) view.findViewById(R.id.library_vp);
        adapter = new MyAdapter(getChildFragmentManager());
        fragmentList = new ArrayList<>();
        // A stored value of 0 selects FragmentCategory, and any other value selects
        // FragmentCategoryV; both sit at position 0.
        if(SharedParametersService.getIntValue(getActivity(), "CATA_LAYOUT")==0) {
            fragmentCata=new FragmentCategory();
            fragmentList.add(fragmentCata);
        }else {
            fragmentCata=new FragmentCategoryV();
            fragmentList.add(fragmentCata);
        }

        fragmentFilterWorks=new FragmentFilterWorks();
        fragmentList.add(fragmentFilterWorks);
        fragmentAuthorLibrary=new FragmentAuthorLibrary();
        fragmentList.add(fragmentAuthorLibrary);

        vp.setAdapter(adapter);
        // With three pages this limit keeps every page alive, so switching tabs does not destroy
        // page views or their loaded lists.
        vp.setOffscreenPageLimit(fragmentList.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setBtnSelected(position);
                // Page 0 gets no lazy-load call here; pages 1 and 2 load when first shown, because
                // their loadData does nothing once data exists.
                if(position==1){
                    fragmentFilterWorks.loadData();
                }else if(position==2) {
                    fragmentAuthorLibrary.loadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchAllActivity.class));
                break;
            case R.id.class_btn:
                // Tabs are marked directly as well, because setCurrentItem to the page already
                // shown fires no onPageSelected.
                vp.setCurrentItem(0);
                setBtnSelected(0);
                break;
            case R.id.works_btn:
                vp.setCurrentItem(1);
                setBtnSelected(1);
                break;
            case R.id.letter_btn:
                vp.setCurrentItem(2);
                setBtnSelected(2);
                break;
        }
    }

    private void initCanvasView(View view) {

        search = (RelativeLayout) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        group = (LinearLayout) view.findViewById(R.id.group);
        class_btn = (TextView) view.findViewById(R.id.class_btn);
        class_btn.setSelected(true);
        letter_btn = (TextView) view.findViewById(R.id.letter_btn);
        works_btn = (TextView) view.findViewById(R.id.works_btn);
        // List order must match page indexes, because setBtnSelected uses the same index as
        // setCurrentItem. A recreated view replaces the old buttons.
        textViews.clear();
        textViews.add(class_btn);
        textViews.add(works_btn);
        textViews.add(letter_btn);

        class_btn.setOnClickListener(this);
        letter_btn.setOnClickListener(this);
        works_btn.setOnClickListener(this);

    }

    /**
     * Marks exactly the tab at the position as selected and clears the rest; a position outside 0
     * to 2 clears all tabs.
     */
    private void setBtnSelected(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == position) {
                textViews.get(i).setSelected(true);
            } else {
                textViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * fragmentCata is typed as Fragment because either category class may fill it, so the call is
     * dispatched by instanceof. Each reference is null-checked because pages may not exist yet.
     */
    public void refreshData(){
        if(fragmentCata!=null){
            if(fragmentCata instanceof  FragmentCategory){
                ((FragmentCategory)fragmentCata).updata();
            }else if(fragmentCata instanceof  FragmentCategoryV){
                ((FragmentCategoryV)fragmentCata).updata();
            }
        }
        if(fragmentFilterWorks!=null){
            fragmentFilterWorks.updata();
        }
        if(fragmentAuthorLibrary!=null){
            fragmentAuthorLibrary.updata();
        }
    }
    /**
     * Public entry used by child pages, such as the filter view's onChange; it moves the pager and
     * updates the tabs together.
     */
    public void setCurrentItem(int position) {
        vp.setCurrentItem(position);
        setBtnSelected(position);
    }

    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initVp.
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated view gets the pages the child fragment manager kept, without getItem;
            // the fields follow the page that is shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Position 0 may hold either category class and is kept untyped; positions 1 and 2 are
            // cast to their fixed page types.
            fragmentList.set(position, fragment);
            if (position == 0) {
                fragmentCata = fragment;
            } else if (position == 1) {
                fragmentFilterWorks = (FragmentFilterWorks) fragment;
            } else {
                fragmentAuthorLibrary = (FragmentAuthorLibrary) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
