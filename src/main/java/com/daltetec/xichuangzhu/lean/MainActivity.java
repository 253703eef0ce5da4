/*
 * Hosts the three tab pages in one container and switches between them by hiding every fragment
 * except the chosen one. Each page is created the first time its tab is shown and then kept, so it
 * holds its view and state across tab switches. onCreate applies the stored night mode, wires the
 * tab views and picks the first tab. onResume counts unread notifications from the cloud backend
 * and sends the count through showMyMsg to the badge and the "my" page; msgCount keeps the last
 * count for a page created later. setDayNightMode swaps resources in place and rebuilds every
 * page's view.
 */
package com.daltetec.xichuangzhu.lean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.daltetec.xichuangzhu.lean.fragment.FragmentExcerpt;
import com.daltetec.xichuangzhu.lean.fragment.FragmentLibrary;
import com.daltetec.xichuangzhu.lean.fragment.FragmentMy;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.widget.MainTabView;

import java.util.Date;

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
    /**
     * Starts at -1 so the first showTab call is never skipped by the same-tab check, whatever
     * index it gets.
     */
    private int currentTab = -1;
    private FragmentMy myFr;
    /**
     * Last unread count; showTab hands it to myFr when that page is first created after the count
     * arrived.
     */
    private int msgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 夜间模式（FragmentMy 存于 "NIGHT_MODEL"，1 为夜间）在启动时生效
        AppCompatDelegate.setDefaultNightMode(SharedParametersService.getIntValue(this, "NIGHT_MODEL") == 1
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // The night mode is set before super.onCreate so that it is already in force when
        // AppCompat sets up this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Array order must match the TAB_ constants (0 excerpt, 1 library, 2 my), because onClick
        // and showTab use the array index as the tab constant.
        tabs = new MainTabView[]{(MainTabView) findViewById(R.id.tab_excerpt),
                (MainTabView) findViewById(R.id.tab_library), (MainTabView) findViewById(R.id.tab_my)};
        for (MainTabView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // A missing extra reads as 0, so only a value of exactly 100 opens the library tab;
        // anything else opens excerpts.
        showTab(getIntent().getIntExtra("restartType", 0) == 100 ? TAB_LIBRARY : TAB_EXCERPT);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Views are compared by identity, so a click from any view not in tabs changes
            // nothing.
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    public void showTab(int index) {
        // Tapping the tab that is already open commits no transaction and leaves the page as it
        // is.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
        }
        // 各标签页在第一次显示时创建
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
            case TAB_MY:
                if (myFr == null) {
                    myFr = new FragmentMy();
                }
                showPage(myFr);
                // Runs the pending add now rather than later, so myFr is added before showCount is
                // called on it.
                getSupportFragmentManager().executePendingTransactions();
                myFr.showCount(msgCount);
                break;
        }
    }

    /**
     * 未读消息数：显示在“我的”标签和 FragmentMy 上，0 时隐藏
     */
    public void showMyMsg(int count) {
        msgCount = count;
        TextView badge = (TextView) findViewById(R.id.tab_my_count);
        // For example, 5 shows "5" and 120 shows "···"; a count of 0 or less hides the badge.
        badge.setText(count >= 100 ? "···" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // myFr stays null until its tab is first opened, and showTab then passes it msgCount.
        if (myFr != null) {
            myFr.showCount(count);
        }
    }

    /**
     * 未读消息：当前用户在上次查看（Key_MSG_READ_DATE）之后收到的通知（UserNotification）
     */
    @Override
    protected void onResume() {
        super.onResume();
        AVUser user = AVUser.getCurrentUser();
        // With no logged-in user the badge is cleared and no query is made.
        if (user == null) {
            showMyMsg(0);
            return;
        }
        AVQuery query = AVQuery.getQuery("UserNotification");
        query.whereEqualTo("user", user);
        Date readDate = (Date) SharedPreferenceUtils.get(this, SharedPreferenceUtils.Key_MSG_READ_DATE);
        // Without a stored read date, every notification of the user is counted.
        if (readDate != null) {
            query.whereGreaterThan("createdAt", readDate);
        }
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, AVException e) {
                // On a failed query the badge keeps its previous value.
                if (e == null) {
                    showMyMsg(count);
                }
            }
        });
    }

    /**
     * 把夜间模式（AppCompatDelegate.MODE_NIGHT_YES / MODE_NIGHT_NO）用到本页：资源就地换成该模式的
     * （清单里本页自己处理 uiMode 的变化，不重建），各标签页的视图按新资源重建。
     */
    public void setDayNightMode(int mode) {
        getDelegate().setLocalNightMode(mode);
        // Set again so the background resolves against the resources of the new mode.
        findViewById(R.id.main_root).setBackgroundResource(R.color.bg_white);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Detaching and attaching in one transaction rebuilds each fragment's view from the
            // new resources while the fragment instances stay the same.
            ft.detach(f).attach(f);
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity state is
        // saved, where commit would throw; the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the page of the current tab in main_content and hides the others.
     */
    private void showPage(Fragment page) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager other than the target is hidden, so only one page is
            // visible at a time.
            if (f != page) {
                ft.hide(f);
            }
        }
        // The first show adds the page to main_content; later shows only unhide it, so it keeps
        // its view and scroll position.
        if (page.isAdded()) {
            ft.show(page);
        } else {
            ft.add(R.id.main_content, page);
        }
        ft.commitAllowingStateLoss();
    }
}
