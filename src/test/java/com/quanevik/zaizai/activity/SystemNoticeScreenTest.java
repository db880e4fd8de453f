package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The system messages screen. */
public class SystemNoticeScreenTest extends StartTestBase {

    @Test
    public void pullDownShowsNoOldRowsUntilTheAnswer() {
        signIn(1);
        SystemNoticeActivity a = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        waitFor("messages", () -> count(a, R.id.system_notice_lv) == 4);
        ListView l = list(a, R.id.system_notice_lv);
        pull(a.findViewById(R.id.main_pull_refresh_view), 400);
        // A layout pass right after the pull's delayed refresh, before the server's answer is in.
        l.postDelayed(() -> {
            l.layout(l.getLeft(), l.getTop() + 1, l.getRight(), l.getBottom() + 1); // moved, as by the pull, not measured again
            assertEquals(0, l.getCount());
        }, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("messages again", () -> count(a, R.id.system_notice_lv) == 4);
    }
}
