/*
 * LoginActivity is driven by filling its two fields and clicking its button, then waiting for the
 * server's reply. The tests check the stored token, the app's user fields and the screen started
 * next. SettingsActivity's logout is checked the same way, starting from a user put in place with
 * signIn.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.mine.MineMessageActivity;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.ui.mine.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Db;

/** Sign in with mobile and password; sign out from Settings. */
public class LoginTest extends StartTestBase {

    /**
     * An empty field is refused at the click with no wait, as anEmptyFieldIsNotSent shows.
     * Otherwise the answer comes back later, so callers wait for it.
     */
    private static LoginActivity signInWith(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    private static LoginActivity login(Intent intent) {
        // With a null intent the activity is built with its default intent. Otherwise it receives
        // the intent passed in, such as the one launchLogin started.
        return (intent == null ? Robolectric.buildActivity(LoginActivity.class)
                : Robolectric.buildActivity(LoginActivity.class, intent)).setup().get();
    }

    @Test
    public void rightPasswordSignsInAndGoesOnToTheScreenThatAsked() {
        // a ui/ screen asks for sign-in on the way to another screen
        MainTabsActivity from = launch();
        // The extras and the target class name travel in the login intent. After sign-in,
        // LoginActivity starts that class with those extras, which the last three assertions
        // check.
        LoginActivity.launchLogin(from, new Intent().putExtra("k", "v"), MineMessageActivity.class.getName());
        LoginActivity login = signInWith(login(nextStarted(from)), "13800000001", "123456");
        // isFinishing turns true once the reply is handled and the activity closes itself.
        waitFor("signed in", login::isFinishing);
        assertEquals(Db.user(1).token, SQLiteDBManager.getToken(RuntimeEnvironment.getApplication()));
        assertEquals(1, MyApplication.sUserId);
        assertEquals(Db.user(1).nick_name, MyApplication.sUserInfo.nick_name);
        Intent next = nextStarted(login);
        assertEquals(MineMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v", next.getStringExtra("k"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = signInWith(login(null), "13800000001", "654321");
        // The refusal toast comes from the server's reply, so it is waited for, unlike the
        // empty-field toasts below.
        waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(SQLiteDBManager.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEmptyFieldIsNotSent() {
        LoginActivity login = signInWith(login(null), "", "123456");
        // No wait is needed here: these toasts appear at the click, before any request is sent.
        assertEquals("请输入手机号", toast());
        signInWith(login, "13800000001", "");
        assertEquals("请输入密码", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerAndPasswordResetStartHere() {
        LoginActivity login = login(null);
        login.findViewById(R.id.login_register_tv).performClick();
        // getIntExtra defaults to 0, so a missing typeFlag fails this check. The two links open
        // RegisterActivity with different flags.
        assertEquals(101, nextStarted(login).getIntExtra("typeFlag", 0));
        login.findViewById(R.id.login_forget_tv).performClick();
        Intent reset = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(102, reset.getIntExtra("typeFlag", 0));
    }

    @Test
    public void signOutFromSettings() {
        Db.User u = signIn(1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The handler is called directly, with its button as the view.
        settings.onClickLogoutButton(settings.findViewById(R.id.logoutButton));
        waitFor("signed out", () -> "退出成功".equals(toast()));
        assertNull(SQLiteDBManager.getToken(RuntimeEnvironment.getApplication()));
        assertNull(u.token); // the server ended it
        assertEquals(MainTabsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }
}
