/*
 * Opens the exposed-posts list and waits for its first rows. A pull down then lays the list out
 * before the server's answer, and that must show zero rows. The reload must then bring back the
 * same count.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.AllPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The exposed-posts list. */
public class AllPostScreenTest extends StartTestBase {

    @Test
    public void pullDownShowsNoOldRowsUntilTheAnswer() {
        AllPostActivity a = Robolectric.buildActivity(AllPostActivity.class).setup().get();
        waitFor("posts", () -> count(a, R.id.all_post_listview) > 0);
        final int n = count(a, R.id.all_post_listview);
        assertEquals(0, pullDownAndLayOut(a.findViewById(R.id.main_pull_refresh_view), list(a, R.id.all_post_listview)));
        waitFor("posts again", () -> count(a, R.id.all_post_listview) == n);
    }
}
