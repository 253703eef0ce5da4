/*
 * Drives LoginActivity through its two buttons and checks AVUser's current user. A new account is
 * registered, survives a re-initialization of AVOSCloud, is logged out and is logged in again. Bad
 * input is refused with a toast while the screen stays open. Each attempt uses a fresh activity
 * from submit.
 */
package com.daltetec.xichuangzhu.lean.login;

import android.os.Looper;
import android.widget.EditText;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login job: register, log out, log in again; refusals; the user kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds a fresh LoginActivity, fills both fields, presses button and idles so the backend
     * callback has run. The caller can then check finishing, toasts and the current user.
     */
    private LoginActivity submit(String name, String password, int button) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void registerThenLogInAgainAfterLogOutAndRestart() {
        // A successful register finishes the screen and leaves the new user logged in, with 0
        // followers.
        assertTrue(submit("李白", "jingyesi", R.id.login_register_btn).isFinishing());
        assertEquals("李白", AVUser.getCurrentUser().getUsername());
        assertEquals(0, AVUser.getCurrentUser().getInt("followersCount"));

        // A restart reads the store back from the files dir: the user is still logged in.
        AVOSCloud.initialize(RuntimeEnvironment.getApplication(), "id", "key");
        assertEquals("李白", AVUser.getCurrentUser().getUsername());

        AVUser.logOut();
        // After logout, the re-initialized store has no user, so the logout was stored and not
        // only cleared in memory.
        AVOSCloud.initialize(RuntimeEnvironment.getApplication(), "id", "key");
        assertNull(AVUser.getCurrentUser());
        assertTrue(submit("李白", "jingyesi", R.id.login_btn).isFinishing());
        assertEquals("李白", AVUser.getCurrentUser().getUsername());
    }

    @Test
    public void wrongPasswordEmptyFieldAndTakenNameAreRefused() {
        // Makes 杜甫 exist with password chunwang, then logs out so the attempts below start with no
        // user.
        submit("杜甫", "chunwang", R.id.login_register_btn);
        AVUser.logOut();

        LoginActivity activity = submit("杜甫", "qiuxing", R.id.login_btn);
        assertEquals(activity.getString(R.string.login_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(AVUser.getCurrentUser());

        // An empty password and a name made of only a space are both refused as empty, on either
        // button.
        activity = submit("杜甫", "", R.id.login_btn);
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        activity = submit(" ", "chunwang", R.id.login_register_btn);
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        // Registering a name that already exists fails and logs nobody in.
        activity = submit("杜甫", "other", R.id.login_register_btn);
        assertEquals(activity.getString(R.string.login_name_taken), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(AVUser.getCurrentUser());
    }
}
