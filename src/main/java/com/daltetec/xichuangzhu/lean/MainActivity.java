package com.daltetec.xichuangzhu.lean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daltetec.xichuangzhu.lean.fragment.FragmentExcerpt;
import com.daltetec.xichuangzhu.lean.fragment.FragmentLibrary;
import com.daltetec.xichuangzhu.lean.widget.MainTabView;

/**
 * 主界面：摘录、文库、我的三个标签。extra "restartType" 为 100 时打开文库标签。
 */
public class MainActivity extends XCZBaseFragmentActivity implements View.OnClickListener {
    public static final int TAB_EXCERPT = 0;
    public static final int TAB_LIBRARY = 1;
    public static final int TAB_MY = 2;

    public FragmentExcerpt fragmentExcerpt;
    public FragmentLibrary libraryFr;
    private MainTabView[] tabs;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new MainTabView[]{(MainTabView) findViewById(R.id.tab_excerpt),
                (MainTabView) findViewById(R.id.tab_library), (MainTabView) findViewById(R.id.tab_my)};
        for (MainTabView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(getIntent().getIntExtra("restartType", 0) == 100 ? TAB_LIBRARY : TAB_EXCERPT);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    public void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
        }
        // Each tab's page is created on its first show (switch (index) { case TAB_...: }) and
        // handed to showPage.
        switch (index) {
            case TAB_EXCERPT:
                if (fragmentExcerpt == null) {
                    fragmentExcerpt = new FragmentExcerpt();
                }
                showPage(fragmentExcerpt);
                break;
            case TAB_LIBRARY:
                if (libraryFr == null) {
                    libraryFr = new FragmentLibrary();
                }
                showPage(libraryFr);
                break;
        }
    }

    /**
     * Shows the page of the current tab in main_content and hides the others.
     */
    private void showPage(Fragment page) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != page) {
                ft.hide(f);
            }
        }
        if (page.isAdded()) {
            ft.show(page);
        } else {
            ft.add(R.id.main_content, page);
        }
        ft.commitAllowingStateLoss();
    }
}
