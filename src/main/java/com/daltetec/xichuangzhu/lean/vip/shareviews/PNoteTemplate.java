/*
 * Builds a vertical-script poem card from a Works, with brackets swapped for vertical forms, and
 * shows it in a horizontal scroll view. setWorkFont splits the content at line breaks, cuts each
 * line into chunks of at most 16 characters and adds one text view per chunk to contentLine in
 * reverse order. It then widens contentLine to a minimum width once it has been measured. initView
 * scrolls so the title sits at the left edge, changeFont rebuilds all chunks, and canShare and
 * onTouch behave as in the review note card.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.ScreenUtils;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PNoteTemplate extends BaseTemplate implements View.OnTouchListener {

    private Works works;
    private Context context;
    private LinearLayout shareLayout;
    private FontTextView title;
    private FontTextView author;
    private LinearLayout contentLine;
    private LinearLayout open;
    private HorizontalScrollView horizontal;

    public PNoteTemplate(Context context, Works works) {
        super(context);
        this.context = context;
        this.works = works;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.template_pnote_view, this);
        open = (LinearLayout) findViewById(R.id.share_open);
        open.setVisibility(showOpen());
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else
                    context.startActivity(new Intent(context, VipIntroduceActivity.class));
            }
        });
        horizontal = (HorizontalScrollView) findViewById(R.id.hori_root);
        horizontal.setOnTouchListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.woks_shot_layout);
        title = (FontTextView) findViewById(R.id.work_title);
        author = (FontTextView) findViewById(R.id.author);
        contentLine = (LinearLayout) findViewById(R.id.content_line);
        // Each bracket is swapped for its vertical presentation form (︵︶, ︻︼, ︽︾); the
        // replacements for 》 and ] also append a space.
        String mtitle = works.getTitle().replaceAll("\\(", "︵")
                .replaceAll("\\（", "︵")
                .replaceAll("\\）", "︶")
                .replaceAll("\\)", "︶")
                .replaceAll("\\【", "︻")
                .replaceAll("\\】", "︼")
                .replaceAll("\\《", "︽")
                .replaceAll("\\》", "︾ ")
                .replaceAll("\\[", "︻")
                .replaceAll("\\]", "︼ ");
        title.setText(mtitle);
        author.setText(works.getAuthor());
        setWorkFont();
        // Posting delays the scroll until after layout, when title.getLeft() holds a real
        // position.
        horizontal.post(new Runnable() {
            @Override
            public void run() {
                horizontal.smoothScrollTo(title.getLeft(), 0);
            }
        });
    }

    private void setWorkFont() {
        title.setPoetryTypeface();
        author.setPoetryTypeface();
        if (SharedParametersService.getFontStyle(context) == -1) {
            author.setTextSize(15);
            title.setTextSize(20);
        } else {
            author.setTextSize(16);
            title.setTextSize(21);
        }

        // Both loops run backwards, so the last chunk of the last line is added first; a
        // 20-character final line becomes chunks [0,16) and [16,20), added in that reversed order.
        String pcons[] = works.getContent().split("\n");
        // Clearing first lets changeFont rebuild without doubling the columns.
        contentLine.removeAllViews();
        for (int i = pcons.length - 1; i >= 0; i--) {
            List<String> strings = getStrList(pcons[i], 16);
            for (int j = strings.size() - 1; j >= 0; j--) {
                // Whitespace is stripped after chunking, so the 16 characters counted per chunk
                // include spaces and a chunk may end up shorter.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                String mcon = p.matcher(strings.get(j)).replaceAll("")
                        .replaceAll("\\(", "︵")
                        .replaceAll("\\（", "︵")
                        .replaceAll("\\）", "︶")
                        .replaceAll("\\)", "︶")
                        .replaceAll("\\【", "︻")
                        .replaceAll("\\】", "︼")
                        .replaceAll("\\《", "︽")
                        .replaceAll("\\》", "︾ ")
                        .replaceAll("\\[", "︻")
                        .replaceAll("\\]", "︼ ");
                // Chunks that are empty after stripping, such as a line of only spaces, get no
                // view.
                if (!TextUtils.isEmpty(mcon)) {
                    // The item layout's root is cast straight to FontTextView.
                    FontTextView textView = (FontTextView) inflate(context, R.layout.template_pnote_item, null);
                    // Style -1 gives 16sp with 1.1 line spacing, style 1 gives 17sp with 1.0, and
                    // any other style 17sp with 1.1.
                    if (SharedParametersService.getFontStyle(context) == -1) {
                        textView.setTextSize(16);
                        textView.setLineSpacing(0, 1.1f);
                    } else if (SharedParametersService.getFontStyle(context) == 1) {
                        textView.setTextSize(17);
                        textView.setLineSpacing(0, 1.0f);
                    } else {
                        textView.setTextSize(17);
                        textView.setLineSpacing(0, 1.1f);
                    }
                    textView.setPoetryTypeface();
                    textView.setText(mcon);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.leftMargin = ScreenUtils.dip2px(context, 5);
                    contentLine.addView(textView, ll);
                }
            }
        }
        doLayout();
    }

    private void doLayout() {
        contentLine.post(new Runnable() {
            @Override
            public void run() {
                // Runs after measurement; if contentLine is narrower than the screen minus 180dp
                // (540px on a 1080px, density-3 screen) its width is set to exactly that value,
                // replacing the layout params it had from the layout file.
                if (contentLine.getWidth() < (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 180))) {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 180), LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLine.setLayoutParams(ll);
                }
            }
        });
    }

    @Override
    public void changeFont() {
        setWorkFont();
    }

    @Override
    public View getShareView() {
        return shareLayout;
    }

    @Override
    public boolean canShare() {
        // A non-VIP user gets a toast and the VIP page and false; a VIP goes on to the base
        // class's checks.
        if (!Utils.isVip(AVUser.getCurrentUser())) {
            ToastUtils.shortShowToast("请先开通会员");
            context.startActivity(new Intent(context, VipIntroduceActivity.class));
            return false;
        }
        return super.canShare();
    }

    /**
     * Rounds the chunk count up: 35 characters at 16 per chunk gives 2 + 1 = 3 chunks, [0,16),
     * [16,32) and [32,35); an empty string gives 0 chunks and an empty list.
     */
    private List<String> getStrList(String inputString, int length) {
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    private List<String> getStrList(String inputString, int length,
                                    int size) {
        List<String> list = new ArrayList<String>();
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length,
                    (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * The end index is clamped to the string length; with the rounded-up count from getStrList the
     * start is always below the length, so the null branch is not reached from these callers.
     */
    private String substring(String str, int f, int t) {
        if (f > str.length())
            return null;
        if (t > str.length()) {
            return str.substring(f, str.length());
        } else {
            return str.substring(f, t);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ViewCompat.canScrollHorizontally(horizontal, -1) && ViewCompat.canScrollHorizontally(horizontal, 0)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}
