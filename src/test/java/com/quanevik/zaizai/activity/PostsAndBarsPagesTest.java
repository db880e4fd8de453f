/*
 * Checks two user-header fragments, each hosted alone in a fresh FragmentActivity. The posts tab
 * must start selected. A detach and attach then throws the fragment's view away and builds it
 * again on the same instance. After that, the new pager must still hold an adapter with two pages
 * and must have laid out at least one child page.
 */
package com.quanevik.zaizai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.fragment.BarPostHotFragment;
import com.quanevik.zaizai.activity.fragment.BarPostNewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The posts and bars pages under a user's header: posts first, and the same two pages when the view is made again. */
public class PostsAndBarsPagesTest extends StartTestBase {

    @Test
    public void postsPageFirstAndTwoPagesAfterTheViewIsMadeAgain() {
        // Done once before the loop, so the same signed-in state holds for both fragments.
        signIn(1);
        for (Fragment f : new Fragment[]{new BarPostNewFragment(), new BarPostHotFragment()}) {
            // A new activity for each fragment gives each run its own fragment manager and content
            // container, so the second run never finds the first fragment there.
            FragmentManager fm = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get().getSupportFragmentManager();
            fm.beginTransaction().add(android.R.id.content, f).commitNow();
            // Checked straight after commitNow, before any looper idle, so the posts tab is
            // selected as the view is built, not by a later posted step.
            assertTrue(f.getView().findViewById(R.id.mine_post_ll).isSelected());
            shadowOf(Looper.getMainLooper()).idle(); // the pager lays out its pages

            // Detach then attach, each committed at once, destroys the fragment's view and runs
            // view creation again on the same instance. That recreation is what the test covers.
            // commitNow makes each step finish before the next begins.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            // Idled again so the recreated pager gets its layout pass. Without it the child count
            // below could still be 0 even though the adapter is set.
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager vp = (ViewPager) f.getView().findViewById(R.id.mine_vp);
            assertEquals(2, vp.getAdapter().getCount());
            assertTrue(vp.getChildCount() > 0); // the pages show in the new pager
        }
    }
}
