/*
 * Checks two search screens for one rule: a repeated search clears its result list before the
 * server answers. searchAgain runs the search and forces a layout pass on the list while the
 * request is pending. It expects zero rows, then waits for the single result to return. Each test
 * runs one search first, so there are old rows to clear.
 */
package com.quanevik.zaizai.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.RingSearchActivity;
import com.quanevik.zaizai.activity.SearchUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Search result lists searched again: until the server answers they show no old rows, and a layout pass goes through. */
public class SearchListsTest extends StartTestBase {

    /** Searches text again in edit box et and lays the results out before the answer; then the rows come back. */
    private static void searchAgain(Activity a, int et, String text, int listId) {
        search(a, et, text);
        ListView l = list(a, listId);
        // ListView's layout pass throws if its adapter's data changed without the list being
        // notified, so this also catches an unannounced clear.
        layOut(l);
        assertEquals(0, l.getCount());
        waitFor("found again", () -> count(a, listId) == 1);
    }

    @Test
    public void ringSearchBarPane() {
        // viewPagerItem 1 opens the bar pane.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RingSearchActivity.class).putExtra("viewPagerItem", 1);
        RingSearchActivity a = Robolectric.buildActivity(RingSearchActivity.class, i).setup().get();
        search(a, R.id.ringsearch_bar_et, "美食");
        waitFor("found", () -> count(a, R.id.ringsearch_bar_list) == 1);
        searchAgain(a, R.id.ringsearch_bar_et, "美食", R.id.ringsearch_bar_list);
    }

    @Test
    public void addFriendsSearch() {
        SearchUserActivity a = start(SearchUserActivity.class);
        search(a, R.id.search_user_et, "Momo");
        waitFor("found", () -> count(a, R.id.search_user_list) == 1);
        searchAgain(a, R.id.search_user_et, "Momo", R.id.search_user_list);
    }
}
