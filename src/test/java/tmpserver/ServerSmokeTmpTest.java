package tmpserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.bean.LoginBean;
import com.quanevik.zaizai.volley.JsonStrRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Throwaway check of the stand-in server through the app's own request class (deleted after use). */
@RunWith(RobolectricTestRunner.class)
public class ServerSmokeTmpTest {
    @Test
    public void login() throws Exception {
        StubServer.ensureStarted();
        final LoginBean[] got = new LoginBean[1];
        MyApplication.startRequest(RuntimeEnvironment.getApplication(), new JsonStrRequest<LoginBean>(Request.Method.GET,
                "https://wap.app.example:666/user/login?mobile=13800000002&password=e10adc3949ba59abbe56e057f20f883e",
                LoginBean.class, r -> got[0] = r, e -> { e.printStackTrace(); got[0] = new LoginBean(); }));
        for (int i = 0; i < 200 && got[0] == null; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals(200, got[0].code);
        assertEquals("阿花", got[0].data.userInfo.nick_name);
        System.out.println("TOKEN " + got[0].data.token + " icon " + got[0].data.icon_url);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(got[0].data.icon_url).openConnection();
        assertEquals(200, c.getResponseCode());
        System.out.println("PIC " + c.getContentType() + " " + c.getContentLength());
    }
}
