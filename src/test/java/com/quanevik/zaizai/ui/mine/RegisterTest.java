/*
 * Walks registration and password reset from the LoginActivity links through RegisterActivity,
 * RegisterNextActivity and CompleteProfileActivity, then back to login. Codes come from
 * SMSSDK.issuedCode, and accounts and passwords are checked in Db. started waits for the next
 * intent to be launched, and fromLogin opens the register screen the way a login link does.
 */
package com.quanevik.zaizai.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.ui.RegularJifenActivity;
import com.quanevik.zaizai.util.UiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.smssdk.SMSSDK;
import stubserver.Db;

/** Register and reset password, from LoginActivity and back to it. */
public class RegisterTest extends StartTestBase {

    /** The next activity a starts, waited for. */
    static Intent started(Activity a) {
        // A one-element array lets the lambda keep the intent that ended the wait. The lambda
        // cannot assign a local variable, and this keeps nextStarted from being called again.
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    /** RegisterActivity as LoginActivity's link (register or forgot password) opens it. */
    static RegisterActivity fromLogin(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, link);
        return start(RegisterActivity.class, nextStarted(login));
    }

    @Test
    public void registerANewAccountThenSignInWithIt() {
        // "13800000001" already has an account, so the next step is refused with a toast.
        RegisterActivity reg = fromLogin(R.id.login_register_tv);
        type(reg, R.id.et_register_phone, "13800000001");
        click(reg, R.id.btn_register_next);
        waitFor("mobile taken", () -> "该手机号已注册".equals(toast()));

        String mobile = "13900000009";
        type(reg, R.id.et_register_phone, mobile);
        click(reg, R.id.btn_register_next);
        RegisterNextActivity next = start(RegisterNextActivity.class, started(reg));
        // issuedCode gives the code sent to this mobile, and it must exist before the wrong-code
        // check below.
        String code = SMSSDK.issuedCode(mobile);
        assertNotNull(code);
        // Types a code that is always wrong: "1111" if the real code is "0000", otherwise "0000".
        type(next, R.id.et_register_next_code, "0000".equals(code) ? "1111" : "0000");
        type(next, R.id.et_register_next_password, "abc123");
        click(next, R.id.btn_register_next_submit);
        waitFor("code refused", () -> "验证码错误".equals(toast()));

        type(next, R.id.et_register_next_code, code);
        click(next, R.id.btn_register_next_submit);
        Intent profile = started(next);
        // The password reaches the profile screen already encoded by UiUtils.encodePassword.
        assertEquals(UiUtils.encodePassword("abc123"), profile.getStringExtra("password"));
        CompleteProfileActivity cp = start(CompleteProfileActivity.class, profile);
        // The default nick name is "zz" followed by the mobile number.
        assertEquals("zz" + mobile, ((android.widget.TextView) cp.findViewById(R.id.nickNameView)).getText().toString());
        // Choosing female stores gender 0.
        click(cp, R.id.femaleView);
        click(cp, R.id.acceptButton);
        waitFor("registered", cp::isFinishing);
        Db.User u = Db.byMobile(mobile);
        assertEquals("zz" + mobile, u.nick_name);
        assertEquals(0, u.gender);
        Intent back = nextStarted(cp);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP makes the return to login reuse the login screen already on the stack.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        LoginActivity login = start(LoginActivity.class, back);
        type(login, R.id.login_mobile_et, mobile);
        type(login, R.id.login_password_et, "abc123");
        click(login, R.id.login_bt);
        waitFor("signed in", login::isFinishing);
        // Signing in with the new account sets sUserId to the new user's id.
        assertEquals(u.id, MyApplication.sUserId);
    }

    @Test
    public void resetAPassword() {
        RegisterActivity reg = fromLogin(R.id.login_forget_tv);
        type(reg, R.id.et_register_phone, "13800000002");
        click(reg, R.id.btn_register_next);
        Intent i = nextStarted(reg);
        // The forgot-password link passes typeFlag 102, while registration uses 101 below.
        assertEquals(102, i.getIntExtra("typeFlag", 0));
        RegisterNextActivity next = start(RegisterNextActivity.class, i);
        type(next, R.id.et_register_next_code, SMSSDK.issuedCode("13800000002"));
        type(next, R.id.et_register_next_password, "newpass1");
        click(next, R.id.btn_register_next_submit);
        waitFor("reset", next::isFinishing);
        // The reset stores the new password in its encoded form for user 2.
        assertEquals(UiUtils.encodePassword("newpass1"), Db.user(2).password);
        assertEquals(LoginActivity.class.getName(), nextStarted(next).getComponent().getClassName());
    }

    @Test
    public void submitWaitsForCodeAndPasswordAndChecksThePasswordLength() {
        RegisterNextActivity next = start(RegisterNextActivity.class,
                new Intent().putExtra("mobile", "13900000008").putExtra("typeFlag", 101));
        // A three-digit code keeps submit disabled even with a six-letter password.
        type(next, R.id.et_register_next_code, "123");
        type(next, R.id.et_register_next_password, "abcdef");
        assertFalse(next.findViewById(R.id.btn_register_next_submit).isEnabled());
        type(next, R.id.et_register_next_code, "1234");
        // A 17-character password is refused with the hint toast, and no next screen starts.
        type(next, R.id.et_register_next_password, "abcdefghijklmnopq");
        click(next, R.id.btn_register_next_submit);
        assertEquals(next.getString(R.string.register_password_valid_hint), toast());
        assertEquals(null, nextStarted(next));
    }

    @Test
    public void protocolLinkShowsTheRegisterRules() {
        RegisterActivity reg = fromLogin(R.id.login_register_tv);
        click(reg, R.id.tv_register_protocol);
        RegularJifenActivity rules = start(RegularJifenActivity.class, nextStarted(reg));
        assertEquals(reg.getString(R.string.uimine_rules_register), text(rules, R.id.rules_text));
    }

    @Test
    public void aCancelledCropKeepsTheProfileScreen() {
        CompleteProfileActivity cp = start(CompleteProfileActivity.class,
                new Intent().putExtra("mobile", "13900000007").putExtra("username", "zz"));
        // A cancelled result for request 997 with null data leaves the screen open and the
        // birthday at its default text.
        cp.onActivityResult(997, Activity.RESULT_CANCELED, null);
        assertFalse(cp.isFinishing());
        assertEquals("1990-01-31", ((android.widget.TextView) cp.findViewById(R.id.birthdayView)).getText().toString());
    }
}
