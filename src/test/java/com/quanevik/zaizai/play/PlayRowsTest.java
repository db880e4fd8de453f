/*
 * Covers two row cases. In the first, PlayNewItemAdapter gets two groups parsed with Gson, the
 * first collected and the second not. Position 1 is drawn into the view made for position 0, as a
 * list does when it recycles a cell, and the collect label must follow the second group. In the
 * second, group 1's first face is pointed at a missing upload before the group opens. Tapping the
 * frame must then start no camera and leave no face file.
 */
package com.quanevik.zaizai.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.adapter.PlayNewItemAdapter;
import com.quanevik.zaizai.bean.FodderBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import stubserver.Db;

/** A group's cell drawn again for the next group (a recycled cell), and a material's frame whose face picture can't be had. */
public class PlayRowsTest extends StartTestBase {

    @Test
    public void cellOfAnUncollectedGroupOffersToCollect() {
        // Any started activity is enough as a context. The ListView is only the parent that
        // getView expects.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(host);
        Gson g = new Gson();
        PlayNewItemAdapter a = new PlayNewItemAdapter(host, Arrays.asList(
                g.fromJson("{_id:1, name:'收过', current_user:{is_collected:1}}", FodderBean.class),
                g.fromJson("{_id:2, name:'没收', current_user:{is_collected:0}}", FodderBean.class)), null);
        // Passing the position-0 view as convertView is the recycling. A label left over from the
        // collected group would fail the check.
        View cell = a.getView(1, a.getView(0, null, parent), parent);
        assertEquals("收藏", text(cell, R.id.is_colleted));
    }

    @Test
    public void frameWhoseFaceFailsToDownloadOpensNoCamera() {
        // Changed in the stub database before the screen opens, so the group's data already holds
        // the broken address when it loads.
        Db.find(Db.groups, 1).materials.get(0).faces.get(0).material_url = "https://api.example:666/upload/none.jpg";
        ActivityMain m = start(ActivityMain.class, withId(1));
        waitFor("materials", () -> count(m, R.id.material_list) == 2);
        View frame = ((ViewGroup) item(m.findViewById(R.id.material_list), 0).findViewById(R.id.material_ll)).getChildAt(1);
        frame.findViewById(R.id.material_kuang).performClick();
        // Either outcome ends the wait. If the camera did start, the test fails on the assert
        // below instead of on a timeout.
        waitFor("download", () -> "网络不给力，请稍后重试".equals(toast()) || shadowOf(m).peekNextStartedActivityForResult() != null);
        assertNull(shadowOf(m).peekNextStartedActivityForResult());
        // This is the path a successful download fills, as MakeScreensTest shows. A failed
        // download must leave no partial file there.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/com.quanevik.zaizai/1/1/1.jpg").exists());
    }
}
