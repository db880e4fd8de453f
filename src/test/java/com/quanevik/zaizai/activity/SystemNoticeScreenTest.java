/*
 * With user 1 signed in, the system-notice screen loads four messages. A pull down with a forced
 * layout pass must count zero rows, so old rows are not shown during the reload, and the four come
 * back once the server answers.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The system messages screen. */
public class SystemNoticeScreenTest extends StartTestBase {

    @Test
    public void pullDownShowsNoOldRowsUntilTheAnswer() {
        signIn(1);
        SystemNoticeActivity a = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        waitFor("messages", () -> count(a, R.id.system_notice_lv) == 4);
        // The returned number is the row count seen in that layout pass. It must be 0 while the
        // reload is pending.
        assertEquals(0, pullDownAndLayOut(a.findViewById(R.id.main_pull_refresh_view), list(a, R.id.system_notice_lv)));
        waitFor("messages again", () -> count(a, R.id.system_notice_lv) == 4);
    }
}
