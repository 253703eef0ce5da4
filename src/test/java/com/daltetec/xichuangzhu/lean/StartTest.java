/*
 * Runs the app's start path in two manual steps, because Robolectric only records an activity's
 * startActivity call: the launcher activity is built first, then the activity of the recorded
 * intent. Texts are gathered from the visible view tree and the screen is rendered to a PNG before
 * the asserts, so both are printed even when an assert fails.
 */
package com.daltetec.xichuangzhu.lean;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app from its manifest, launches the LAUNCHER activity, follows it to the
 * main screen, prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithItsTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Takes the first launcher match, so the manifest must declare at least one; setup()
        // drives it from creation through to resumed.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // The intent the splash started during setup; it must exist, or the component lookup below
        // fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();

        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + main.getClass().getSimpleName() + ": " + texts);
        screenshot(root, new File("target/start-screen.png"));

        assertTrue(splash.isFinishing());
        assertTrue(texts.containsAll(java.util.Arrays.asList("摘录", "文库", "我的")));
    }

    static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view prunes its whole subtree, so hidden views add no texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void screenshot(View root, File file) throws Exception {
        // At least 1×1, because Bitmap.createBitmap rejects zero sizes when the root has not been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        // PNG ignores the quality argument; try-with-resources closes the file even if compress
        // fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
