/*
 * Builds the profile tab: it inflates the layout, wires each entry to an activity launch, and
 * fills the header from the current AVUser. onCreateView shows the user cached on the device, then
 * onResume reloads that user from the server in the background and redraws the header when the
 * callback returns. A shared click listener sends entries that need an account to the login screen
 * when nobody is signed in. The night-mode toggle stores 0 or 1 under NIGHT_MODEL, fades a
 * snapshot of the old screen over the window, switches the app-wide night mode and asks two
 * fragments held by MainActivity to reload. MainActivity pushes the unread message count in
 * through showCount.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.daltetec.xichuangzhu.lean.MainActivity;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.me.AboutUsActivity;
import com.daltetec.xichuangzhu.lean.me.MoreAppActivity;
import com.daltetec.xichuangzhu.lean.me.MyAttentionActivity;
import com.daltetec.xichuangzhu.lean.me.MyCollectionActivity;
import com.daltetec.xichuangzhu.lean.me.MyHomePageActivity;
import com.daltetec.xichuangzhu.lean.me.MyPListActivity;
import com.daltetec.xichuangzhu.lean.me.MyQuoteActivity;
import com.daltetec.xichuangzhu.lean.me.RecmdsListActivity;
import com.daltetec.xichuangzhu.lean.me.SettingActivity;
import com.daltetec.xichuangzhu.lean.me.UserInfoActivity;
import com.daltetec.xichuangzhu.lean.poetry.NotificationListAct;
import com.daltetec.xichuangzhu.lean.utils.ImageUtils;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.daltetec.xichuangzhu.lean.utils.StatusBarUtil;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;
import com.daltetec.xichuangzhu.lean.widget.XCRoundRectImageView;

import java.util.Date;

/**
 * The view fields are bound once in initCanvasView, and initViewData and the listeners read them,
 * so binding must happen before any of those run.
 */
public class FragmentMy extends Fragment {

    private XCRoundRectImageView userAvatar;
    private TextView userName, userProfile, loginLayout;
    private RelativeLayout userLayout;
    /**
     * Its checked state mirrors the stored NIGHT_MODEL value, where 1 means night.
     */
    private ToggleButton nightModel;
    private ImageView uservip;

    /**
     * Unread badge; it stays null until the view is created, which is why showCount checks it.
     */
    private TextView my_msg_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my,
                container, false);
        // Binding comes first because initViewData reads userAvatar's layout params and writes
        // into the other views.
        initCanvasView(view);
        initViewData(AVUser.getCurrentUser());
        return view;
    }

    private void initCanvasView(View view) {
        userLayout = (RelativeLayout) view.findViewById(R.id.user_layout);
        loginLayout = (TextView) view.findViewById(R.id.login_register);
        userAvatar = (XCRoundRectImageView) view.findViewById(R.id.user_avatar);


        userName = (TextView) view.findViewById(R.id.user_name);
        uservip = (ImageView) view.findViewById(R.id.user_vip);

        userProfile = (TextView) view.findViewById(R.id.user_profile);

        nightModel = (ToggleButton) view.findViewById(R.id.night_togg);
        // Any stored value other than 1 leaves the toggle unchecked.
        int nightM = SharedParametersService.getIntValue(getActivity(), "NIGHT_MODEL");
        nightModel.setChecked(nightM == 1 ? true : false);
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a theme switch or the fade animation.
        nightModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is saved before changeNightModel runs, so the next time the view
                // is built the toggle shows it.
                SharedParametersService.saveIntValue(getActivity(), "NIGHT_MODEL", isChecked ? 1 : 0);

                //这里调用更新方法
                changeNightModel(isChecked);
            }
        });
        my_msg_count = (TextView) view.findViewById(R.id.my_msg_count);
        // These ten entries share listener, which picks the target activity from the clicked
        // view's id.
        view.findViewById(R.id.my_page_info).setOnClickListener(listener);
        view.findViewById(R.id.my_home_page_btn).setOnClickListener(listener);
        view.findViewById(R.id.my_create_btn).setOnClickListener(listener);
        view.findViewById(R.id.my_plist_btn).setOnClickListener(listener);
        view.findViewById(R.id.my_collection_btn).setOnClickListener(listener);

        view.findViewById(R.id.my_recommand_btn).setOnClickListener(listener);
        view.findViewById(R.id.my_attention_btn).setOnClickListener(listener);
        view.findViewById(R.id.my_setting).setOnClickListener(listener);
        view.findViewById(R.id.my_msg_btn).setOnClickListener(listener);
        view.findViewById(R.id.my_feedback_btn).setOnClickListener(listener);
        // About, more apps and the shop entry open without any login check.
        view.findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AboutUsActivity.class));
            }
        });
        view.findViewById(R.id.my_app_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MoreAppActivity.class));
            }
        });

        view.findViewById(R.id.market_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLeaf();
            }
        });

        // The login is checked at click time, since the user can sign in or out while this
        // fragment is alive.
        view.findViewById(R.id.vip_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AVUser.getCurrentUser()==null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), VipIntroduceActivity.class));
                }
            }
        });


    }
    /**
     * Hands a fixed shop page address to Utils.gotoMarket with the hosting activity as context.
     */
    private void gotoLeaf(){
        String urlString = "https://shop.example/v2/showcase/homepage";
        Utils.gotoMarket(getActivity(),urlString);
    }

    /**
     * Redraws the header for the given user, or the signed-out state when user is null. It reads
     * userAvatar's layout params, so the views must already be bound.
     */
    private void initViewData(AVUser user) {
        // The avatar's pixel width from the layout is appended as a resize query, for example
        // "?imageView2/2/w/120"; getWidth() would be 0 before the first layout pass.
        String picWidth = "?imageView2/2/w/"
                + String.valueOf(userAvatar.getLayoutParams().width);
        if (user != null) {

            // Avatar loading is wrapped so that an exception while reading the file or its URL
            // still lets the rest of the header be filled.
            try {
                // A user without an avatar file gets the shared default image at the same width.
                if (user.getAVFile("avatar") == null) {
                    ImageUtils
                            .loadImage(
                                    "http://files.example/default_avatar.png"
                                            + picWidth, userAvatar);
                } else {
                    ImageUtils
                            .loadImage(user.getAVFile("avatar").getUrl()
                                    + picWidth, userAvatar);
                }
            }catch (Exception e){

            }
            // Three badge states: the colored badge when Utils.isVip is true, the gray one when
            // isVip is false but a membershipExpiredAt date exists, and no badge when that date is
            // missing.
            if (Utils.isVip(user)) {
                uservip.setVisibility(View.VISIBLE);
                uservip.setImageResource(R.drawable.xcz_vip);
            }else if(AVUser.getCurrentUser().getDate("membershipExpiredAt")!=null){
                uservip.setVisibility(View.VISIBLE);
                uservip.setImageResource(R.drawable.xcz_vip_gray);
            } else {
                uservip.setVisibility(View.GONE);
            }


            userName.setText(user.getUsername());
            // An empty or missing desc falls back to the me_no_desc string.
            if (!TextUtils.isEmpty(user.getString("desc")))
                userProfile.setText(user.getString("desc"));
            else
                userProfile.setText(R.string.me_no_desc);
            // Only one of the profile block and the login prompt is visible at a time.
            userLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImage(
                    "http://files.example/default_avatar.png"
                            + picWidth, userAvatar);
            userLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no user there is nothing to refresh, so the header is redrawn at once in its
        // signed-out form, for example after signing out in another screen.
        if (AVUser.getCurrentUser() == null) {
            initViewData(AVUser.getCurrentUser());
        } else {
            // A signed-in user is reloaded from the server first so that edits made in other
            // screens appear; the callback redraws whether or not e is set, so a failed refresh
            // still shows the cached data.
            AVUser.getCurrentUser().refreshInBackground(
                    new RefreshCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            // Reads getCurrentUser again rather than using avObject.
                            initViewData(AVUser.getCurrentUser());
                        }
                    });
        }

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Feedback opens the feedback thread directly, with no login check.
            if (v.getId() == R.id.my_feedback_btn) {
                FeedbackAgent agent = new FeedbackAgent(getContext());
                agent.startDefaultThreadActivity();
            } else {
                Class clazz = null;
                // Every entry requires a login except settings, whose case clears this flag.
                boolean needLogin = true;
                switch (v.getId()) {
                    case R.id.my_page_info:
                        clazz = UserInfoActivity.class;
                        break;
                    case R.id.my_home_page_btn:
                        clazz = MyHomePageActivity.class;
                        break;
                    case R.id.my_create_btn:
                        clazz = MyQuoteActivity.class;
                        break;
                    case R.id.my_attention_btn:
                        clazz = MyAttentionActivity.class;
                        break;
                    case R.id.my_plist_btn:
                        clazz = MyPListActivity.class;
                        break;
                    case R.id.my_collection_btn:
                        clazz = MyCollectionActivity.class;
                        break;
                    case R.id.my_recommand_btn:
                        clazz = RecmdsListActivity.class;
                        break;
                    case R.id.my_setting:
                        needLogin = false;
                        clazz = SettingActivity.class;
                        break;
                    // Opening messages records the current time under Key_MSG_READ_DATE and passes
                    // 0 to MainActivity.showMyMsg before the list opens; the cast requires the
                    // host to be MainActivity.
                    case R.id.my_msg_btn:
                        clazz = NotificationListAct.class;
                        SharedPreferenceUtils.save(getActivity(), new Date(), SharedPreferenceUtils.Key_MSG_READ_DATE);

                        ((MainActivity) getActivity()).showMyMsg(0);
                        break;
                }
                // Without a signed-in user, any entry other than settings opens the login screen
                // instead of its target.
                if (needLogin && AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), clazz));
                }
            }
        }
    };


    /**
     * 100 or more shows an ellipsis, 1 to 99 shows the number (42 shows "42"), and 0 or a negative
     * count hides the badge. Calls made before the view exists are ignored.
     */
    public void showCount(int count) {
        if (my_msg_count != null) {
            if (count >= 100) {
                my_msg_count.setText("···");
                my_msg_count.setVisibility(View.VISIBLE);
            } else if (count < 100 && count > 0) {
                my_msg_count.setText(count + "");
                my_msg_count.setVisibility(View.VISIBLE);
            } else {
                my_msg_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * showAnimation runs before the mode changes, so the snapshot holds the old colors and fades
     * out over the newly themed screen.
     */
    private void changeNightModel(boolean isNight) {
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            showAnimation();
            // Sets the process-wide default so later screens use the new mode, then gives
            // MainActivity the same mode.
            AppCompatDelegate.setDefaultNightMode(
                    isNight ? AppCompatDelegate.MODE_NIGHT_YES
                            : AppCompatDelegate.MODE_NIGHT_NO);
            if (isNight) {
                mainActivity.setDayNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                mainActivity.setDayNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // The status bar mode is switched to match the chosen theme.
            if (isNight) {
                StatusBarUtil.StatusBarDarkMode(getActivity());
            } else {
                StatusBarUtil.setStatusBarLightMode(getActivity());
            }
            // Both fragments held by MainActivity reload their data after the switch.
            mainActivity.fragmentExcerpt.refreshData();
            mainActivity.libraryFr.refreshData();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Takes a snapshot of the whole window, adds it as a full-size view on top of the decor view,
     * fades its alpha from 1 to 0 over 300 ms, and removes it when the fade ends, so the theme
     * change appears as a cross-fade. Nothing happens when no snapshot could be made.
     */
    private void showAnimation() {
        final View decorView = getActivity().getWindow().getDecorView();
        final Bitmap cacheBitmap = getCacheBitmapFromView(decorView);

        // overlay a snapshot of the old screen and fade it out
        if (decorView instanceof ViewGroup && cacheBitmap != null) {
            final View view = new View(getActivity());
            view.setBackground(new BitmapDrawable(getResources(), cacheBitmap));
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) decorView).addView(view, layoutParam);
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "alpha", 1f, 0f);
            objectAnimator.setDuration(300);
            // Removing the overlay when the fade ends keeps added views from piling up when the
            // toggle is flipped repeatedly.
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((ViewGroup) decorView).removeView(view);
                }
            });
            objectAnimator.start();
        }
    }


    /**
     * Builds the view's drawing cache and copies it with Bitmap.createBitmap, because the cache
     * bitmap belongs to the view and is discarded when the cache is turned off on the next line.
     * Returns null when no cache could be built.
     */
    private Bitmap getCacheBitmapFromView(View view) {
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }
}
