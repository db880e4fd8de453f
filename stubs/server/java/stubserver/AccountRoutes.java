// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.StubServer.*;

/** Accounts: sign-in and sign-out, user centre, profile changes, and ui/'s register / verify / reset routes. */
public final class AccountRoutes {

    private AccountRoutes() {
    }

    public static void register() {
        route("/user/login", r -> {
            Db.User u = Db.byMobile(r.s("mobile", ""));
            if (u == null || u.password == null || !u.password.equalsIgnoreCase(r.s("password", ""))) {
                return fail(1, "手机号或密码错误");
            }
            Db.signIn(u);
            Map<String, Object> info = login(u);
            Map<String, Object> user = Db.userView(u, u);
            user.putAll(login(u));
            info.put("userInfo", user);
            return ok(info);
        });
        route("/user/logout", r -> {
            if (r.user == null) {
                return fail(-25, "已经退出登录");
            }
            r.user.token = null;
            return ok(null);
        });
        route("/user-info/user-center", r -> {
            Db.User u = Db.user(r.i("userId", r.i("interviewer", r.uid())));
            return u == null ? fail(1, "用户不存在") : ok(obj("userInfo", Db.userView(u, r.user)));
        });
        route("/user/change-info", r -> {
            Db.User u = r.user;
            if (u == null) {
                return fail(-1, "请先登录");
            }
            u.nick_name = r.s("nickName", u.nick_name);
            u.signature = r.s("signature", u.signature);
            u.gender = r.i("gender", u.gender);
            u.birthday = r.i("birthday", u.birthday);
            u.mobile = r.s("mobile", u.mobile);
            return reply(200, "修改成功", obj("operation", 1));
        });
        route("/user/change-avatar", r -> {
            Req.Upload f = r.files.get("UploadForm[file]");
            if (r.user == null || f == null) {
                return fail(1, "上传失败");
            }
            r.user.icon_url = store(f);
            return ok(obj("icon_url", r.user.icon_url));
        });

        // ui/ (index.php?r=...): code 100 = success
        route("user/checkmobile", r -> reply(100, "成功",
                obj("is_exist", Db.byMobile(r.s("mobile", "")) == null ? "0" : "1")));
        route("user/checkverifycode", r -> {
            String mobile = r.s("mobile", "");
            boolean ok = Sms.verify(mobile, r.s("verify_code", ""));
            return reply(ok ? 100 : 101, ok ? "验证成功" : "验证码错误",
                    obj("is_verify", ok ? "1" : "0", "username", "1".equals(r.s("get_username")) ? "zz" + mobile : null));
        });
        route("user/forgetpassword", r -> {
            Db.User u = Db.byMobile(r.s("mobile", ""));
            if (u == null) {
                return fail(101, "该手机号未注册");
            }
            if (!Sms.verify(u.mobile, r.s("verify_code", ""))) {
                return fail(102, "验证码错误");
            }
            u.password = r.s("password", u.password);
            u.token = null;
            return reply(100, "密码已重置", null);
        });
        route("user/register", r -> {
            String mobile = r.s("mobile", "");
            if (mobile.isEmpty() || r.s("password", "").isEmpty()) {
                return fail(101, "参数错误");
            }
            if (Db.byMobile(mobile) != null) {
                return fail(102, "该手机号已注册");
            }
            Db.User u = new Db.User();
            u.id = Db.nextId(Db.users);
            u.mobile = mobile;
            u.password = r.s("password");
            u.user_name = r.s("user_name", "zz" + mobile);
            u.nick_name = r.s("nick_name", u.user_name);
            u.gender = r.i("gender", 1) == 1 ? 1 : 0;
            u.birthday = birthday(r.s("birthday", ""));
            u.create_time = Db.now();
            Req.Upload icon = r.files.get("icon_file");
            u.icon_url = icon != null ? store(icon) : pic(120, 120, "90a4ae");
            Db.users.add(u);
            return reply(100, "注册成功", obj("user_id", String.valueOf(u.id), "reward_result_prompt", "",
                    "reward_bonus", "0", "reward_farmcorn", "0"));
        });
        route("user/changeuserinfo", r -> {
            if (r.user == null) {
                return fail(101, "请先登录");
            }
            r.user.nick_name = r.s("nick_name", r.user.nick_name);
            r.user.signature = r.s("signature", r.user.signature);
            return reply(100, "修改成功", obj("reward_coin", "0", "reward_result_prompt", "", "reward_bonus", "0",
                    "reward_list", new java.util.ArrayList<>()));
        });
    }

    /** The SMS stand-in (stubs/sdk/cn/smssdk, compiled with the app, same JVM) holds the codes it issued. */
    static final class Sms {
        static boolean verify(String mobile, String code) {
            return code.equals(cn.smssdk.SMSSDK.issuedCode(mobile));
        }
    }

    /** LoginBean fields of a user. */
    static Map<String, Object> login(Db.User u) {
        return obj("_id", u.id, "token", u.token, "user_name", u.user_name, "nick_name", u.nick_name,
                "mobile", u.mobile, "icon_url", u.icon_url, "birthday", u.birthday, "gender", u.gender,
                "signature", u.signature);
    }

    /** yyyyMMdd (ui/) to Unix seconds; 0 if not a date. */
    static int birthday(String ymd) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return (int) (f.parse(ymd).getTime() / 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
