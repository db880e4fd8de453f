package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.AllPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The exposed-posts list. */
public class AllPostScreenTest extends StartTestBase {

    @Test
    public void pullDownShowsNoOldRowsUntilTheAnswer() {
        AllPostActivity a = Robolectric.buildActivity(AllPostActivity.class).setup().get();
        waitFor("posts", () -> count(a, R.id.all_post_listview) > 0);
        final int n = count(a, R.id.all_post_listview);
        ListView l = list(a, R.id.all_post_listview);
        pull(a.findViewById(R.id.main_pull_refresh_view), 400);
        // A layout pass right after the pull's delayed refresh, before the server's answer is in.
        l.postDelayed(() -> {
            l.layout(l.getLeft(), l.getTop() + 1, l.getRight(), l.getBottom() + 1); // moved, as by the pull, not measured again
            assertEquals(0, l.getCount());
        }, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("posts again", () -> count(a, R.id.all_post_listview) == n);
    }
}
