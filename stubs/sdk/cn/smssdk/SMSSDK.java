// Stand-in for Mob SMSSDK (cn.smssdk.SMSSDK). Nothing is texted: getVerificationCode issues a
// random 4-digit code for the phone number, writes it to the log and keeps it, and tells the
// registered handlers. The stand-in server's verify route checks a code with issuedCode(phone)
// (same JVM).
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();
    private static final Map<String, String> sCodes = new ConcurrentHashMap<String, String>();
    private static final Random sRandom = new Random();

    /**
     * The key and secret are ignored; SMSSDK uses them to authenticate the app with Mob.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        sHandlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        sHandlers.clear();
    }

    public static synchronized void getVerificationCode(String country, String phone) {
        int result = RESULT_COMPLETE;
        Object data = null;
        if (phone == null || !phone.matches("\\d+")) {
            result = RESULT_ERROR;
            data = new IllegalArgumentException("invalid phone number: " + phone);
        } else {
            String code = String.format("%04d", sRandom.nextInt(10000));
            sCodes.put(phone, code);
            Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        }
        // Handlers run at once on the caller's thread while this lock is held; SMSSDK calls
        // afterEvent later from its own thread.
        for (EventHandler handler : new ArrayList<EventHandler>(sHandlers)) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
        }
    }

    /** The last code issued for phone, or null: what the stand-in server checks a code against. */
    public static String issuedCode(String phone) {
        return sCodes.get(phone);
    }
}
