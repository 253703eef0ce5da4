/*
 * Lets the user pick the reading background and previews it. onCreate builds one PoetryBgView plus
 * a caption for each entry of bgSrc. It marks the view whose index equals the saved "POETRYBG"
 * value and shows that image in the preview. Each view carries its index as a tag. chooseBg moves
 * the selection mark to the tapped view, stores that index and updates the preview.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.widget.PoetryBgView;

/**
 * 阅读背景：bgSrc 是可选的背景图（0 为白底，不设图），bgName 是它们的名字，下标即保存的 "POETRYBG"；
 * 点一个即保存并在上方用 extra "works" 的作品预览
 */
public class PoetryBgActivity extends XCZBaseFragmentActivity {
    /**
     * This array runs parallel to bgName: index i is the stored value, bgSrc[i] is the image and
     * bgName[i] is its caption. Both arrays must keep the same length and order.
     */
    public static int[] bgSrc = {0, R.drawable.poetry_bg_paper, R.drawable.poetry_bg_bamboo, R.drawable.poetry_bg_ink};
    public static String[] bgName = {"白色", "宣纸", "竹青", "水墨"};
    private ImageView preview;
    /**
     * Holds the currently marked view. It is null when the saved index matches no entry.
     */
    private PoetryBgView curBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_bg);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.bg_title);
        preview = (ImageView) findViewById(R.id.bg_preview);
        // Without a work, the poem text keeps its layout value.
        Works works = (Works) getIntent().getSerializableExtra("works");
        if (works != null) {
            ((TextView) findViewById(R.id.bg_poem)).setText(works.getTitle() + "\n\n" + works.getContent());
        }
        int selected = SharedParametersService.getIntValue(this, "POETRYBG");
        LinearLayout bgList = (LinearLayout) findViewById(R.id.bg_list);
        for (int i = 0; i < bgSrc.length; i++) {
            final PoetryBgView bgView = new PoetryBgView(this, bgSrc[i]);
            // The boxed index is read back in chooseBg as the value to save.
            bgView.setTag(i);
            bgView.setPoSelect(i == selected);
            // If the saved index falls outside 0 to 3, no view is marked, curBg stays null and the
            // preview is left as laid out.
            if (i == selected) {
                curBg = bgView;
                // For index 0 the resource id is 0, which gives the preview no image; this is the
                // plain white choice.
                preview.setImageResource(bgSrc[i]);
            }
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseBg(bgView);
                }
            });
            TextView name = new TextView(this);
            name.setText(bgName[i]);
            name.setGravity(Gravity.CENTER);
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // The padding values are in pixels.
            item.setPadding(8, 0, 8, 0);
            item.addView(bgView);
            item.addView(name);
            bgList.addView(item);
        }
    }

    private void chooseBg(PoetryBgView bgView) {
        // The null check covers the case where nothing was marked at start.
        if (curBg != null) {
            curBg.setPoSelect(false);
        }
        bgView.setPoSelect(true);
        curBg = bgView;
        SharedParametersService.saveIntValue(this, "POETRYBG", (Integer) bgView.getTag());
        preview.setImageResource(bgView.getBgSrc());
        bgView.requestLayout();
    }
}
