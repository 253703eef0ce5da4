package com.daltetec.xichuangzhu.lean.me;

import android.app.Activity;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the 我的 tab's tests: users in the backend stand-in, the next started screen. */
public class MeTests {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up (and so logs in) a new user with the password "pw". */
    public static AVUser signUp(String name) {
        AVUser user = new AVUser();
        user.setUsername(name);
        user.setPassword("pw");
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle();
        return AVUser.getCurrentUser();
    }

    public static void logIn(String name) {
        AVUser.logInInBackground(name, "pw", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    /** The class name of the activity that activity started last. */
    public static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
