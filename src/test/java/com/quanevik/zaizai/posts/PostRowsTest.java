/*
 * Checks that list adapters fully redraw a recycled row. Each test parses two beans from JSON with
 * Gson, draws row 0, then passes that view as convertView for row 1. Anything row 0 set that row 1
 * does not reset would still show. The second bean lacks an author or text, or carries content the
 * first one hid. The checks are that the row shows empty text, visible views and the right colour,
 * and that clicks start no activity.
 */
package com.quanevik.zaizai.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.adapter.BarPostNewAdapter;
import com.quanevik.zaizai.adapter.CollectPostAdapter;
import com.quanevik.zaizai.adapter.HomeNotesAdapter;
import com.quanevik.zaizai.adapter.NoteAdapter;
import com.quanevik.zaizai.adapter.OtherPostItemAdapter;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.RecommendBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Post rows as a list draws them again for the next post (a recycled row), and posts that come with no author. */
public class PostRowsTest extends StartTestBase {

    /**
     * Host activity and a ListView used only as the parent for getView, both built again before
     * each test.
     */
    Activity host;
    ListView parent;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new ListView(host);
    }

    /** Beans read from the server's JSON, one a string. */
    static <T> List<T> beans(Class<T> type, String... json) {
        List<T> l = new ArrayList<>();
        for (String j : json) {
            // fromJson(String) reads leniently, so the single-quoted strings and unquoted names in
            // the test JSON parse.
            l.add(new Gson().fromJson(j, type));
        }
        return l;
    }

    @Test
    public void barPostRowWithNoTextOrAuthorShowsNoOneElsesAndOpensNothing() {
        BarPostNewAdapter a = new BarPostNewAdapter(host, beans(PostBean.class,
                "{title:'一', text_content:'第一帖正文', author:{_id:2, nick_name:'小明'}}",
                "{title:'二', text_content:null, author:null}"));
        // Row 0's view is reused for row 1. The null text and author must clear 第一帖正文 and 小明
        // instead of keeping them.
        View row = a.getView(1, a.getView(0, null, parent), parent);
        assertEquals("", text(row, R.id.post_content));
        assertEquals("", text(row, R.id.user_name));
        row.findViewById(R.id.user_name).performClick();
        row.findViewById(R.id.user_img).performClick();
        // With no author, tapping the name or the avatar must start nothing.
        assertNull(nextStarted(host));
    }

    @Test
    public void recycledRowsShowWhatTheLastPostHidOrColoured() {
        OtherPostItemAdapter a = new OtherPostItemAdapter(host, beans(PostBean.class,
                "{title:'空', text_content:'', picture:[], plates:[]}",
                "{title:'满', text_content:'正文', picture:['p1','p2','p3'], plates:[{name:'甲'},{name:'乙'},{name:'丙'}]}"));
        // Row 0 is the empty post, so the reused row must make visible again every view row 0 hid:
        // the content, the images and the three bar names.
        View row = a.getView(1, a.getView(0, null, parent), parent);
        for (int id : new int[]{R.id.other_post_content, R.id.other_post_images_ll, R.id.other_com_img_one, R.id.other_com_img_two,
                R.id.other_com_img_three, R.id.other_bar_name_ll, R.id.other_bar_name_one, R.id.other_bar_name_two, R.id.other_bar_name_three}) {
            // The resource entry name labels a failing assert with the view that stayed hidden.
            assertEquals(host.getResources().getResourceEntryName(id), View.VISIBLE, row.findViewById(id).getVisibility());
        }
        assertEquals("正文", text(row, R.id.other_post_content));

        CollectPostAdapter c = new CollectPostAdapter(host, beans(PostBean.class,
                "{title:'读过', author:{nick_name:'小明'}, current_user:{is_read:1}}",
                "{title:'没读', author:{nick_name:'小红'}, current_user:{is_read:0}}"));
        View unread = c.getView(1, c.getView(0, null, parent), parent);
        // Row 0 was read and row 1 unread; the unread title must be zaizai_black, whatever colour
        // the read row set.
        assertEquals(host.getResources().getColor(R.color.zaizai_black),
                ((TextView) unread.findViewById(R.id.collect_post_title_tv)).getCurrentTextColor());
    }

    @Test
    public void noteOfAPostWithNoAuthorShowsNoOneAndOpensNothing() {
        HomeNotesAdapter h = new HomeNotesAdapter(host, beans(RecommendBean.class,
                "{title:'一', poster_url:'', post:{text_content:'第一帖正文', author:{_id:2, nick_name:'小明'}}}",
                "{title:'二', poster_url:'', post:{text_content:null, author:null}}"));
        // The note redrawn for a post with null text and author must show no content and no name.
        View row = h.getView(1, h.getView(0, null, parent), parent);
        assertEquals("", text(row, R.id.post_content));
        assertEquals("", text(row, R.id.user_name));

        NoteAdapter n = new NoteAdapter(host, beans(RecommendBean.class,
                "{title:'一', post:{author:{_id:2, nick_name:'小明'}}}",
                "{title:'二', post:{author:null}}"));
        View card = n.getView(1, n.getView(0, null, parent), parent);
        assertEquals("", text(card, R.id.user_content));
        card.findViewById(R.id.note_icon_name_ll).performClick();
        // The second card's author is null, so tapping its name area must start no activity.
        assertNull(nextStarted(host));
    }
}
