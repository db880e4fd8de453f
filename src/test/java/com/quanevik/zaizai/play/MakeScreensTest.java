/*
 * Drives a group's make flow end to end against the stub server. ActivityMain downloads group 1's
 * materials to external storage, a caption typed in a row lands in the static materialsBeans list,
 * and the make button renders pictures into a temp folder and starts PreviewActivity with their
 * paths. A camera shadow supplies a real JPEG, so ActivityCamera can compose a face into a frame
 * and ActivityMain can take the result back. Preview then saves through the content resolver and
 * publishes through ReleaseWanPostActivity, and the new post is read back from the stub database
 * and the home feed. PlayRulesTest reuses openGroup and make.
 */
package com.quanevik.zaizai.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.ActivityCamera;
import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.activity.PreviewActivity;
import com.quanevik.zaizai.activity.ReleaseWanPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import stubserver.Db;

/** A group's materials: download, captions, a face from the camera, the made pictures, preview, save, publish. */
public class MakeScreensTest extends StartTestBase {

    /** Where ActivityMain keeps group 1's files. */
    static File dir(String name) {
        // The group id 1 is fixed in the path, so this helper only fits tests that open group 1.
        // The path sits under Robolectric's external storage directory, for example
        // dir("temp/1.jpg") for the first made picture.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.quanevik.zaizai/1/" + name);
    }

    /** Robolectric's camera, whose shutter gives a real JPEG (a plain blue 480x640 face) and whose focus succeeds. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The real Camera object being shadowed, handed back to the callbacks as the platform API
         * does.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback cb) {
            // Calls back at once with success, so code that waits for focus before shooting goes
            // on in the same call.
            cb.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The photo is 480 wide and 640 high, a portrait shape unlike the 640x480 material.
            // The blue fill lets the tests tell the face from the material by comparing blue
            // against red.
            Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            face.eraseColor(0xFF2040C0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the JPEG callback is invoked. The shutter and raw callbacks are ignored, so
            // code must not depend on them.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    static ActivityMain openGroup() {
        ActivityMain m = start(ActivityMain.class, withId(1));
        // Group 1 has two materials in the stub database. The wait ends when both rows are listed,
        // and the tests then read their downloaded files.
        waitFor("materials", () -> count(m, R.id.material_list) == 2);
        return m;
    }

    /** The screen the make button opens; intents started before (the camera's) are dropped, or they'd be taken for it while the pictures are still being made. */
    static Intent make(ActivityMain m) {
        shadowOf(m).clearNextStartedActivities();
        m.findViewById(R.id.title_right).performClick();
        // peek leaves the intent in the queue, so nextStarted below still returns it.
        waitFor("made", () -> shadowOf(m).peekNextStartedActivity() != null);
        return nextStarted(m);
    }

    @Test
    public void downloadsAGroupAndMakesItsPicturesWithCaptions() {
        ActivityMain m = openGroup();
        assertEquals("红毯合影", text(m, R.id.title_text));
        Bitmap source = BitmapFactory.decodeFile(dir("1.jpg").getPath());
        // The downloaded source is landscape, 640 wide and 480 high, which sets the size the made
        // pictures keep.
        assertEquals(640, source.getWidth());
        assertEquals(480, source.getHeight());
        View first = item(m.findViewById(R.id.material_list), 0);
        assertEquals("今天的红毯真热闹 看镜头！ ", text(first, R.id.material_word));
        // The first material's row holds two child views in material_ll. The second is the frame
        // the camera test taps.
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.material_ll)).getChildCount());

        ((EditText) item(m.findViewById(R.id.material_list), 1).findViewById(R.id.material_word)).setText("我也来一句");
        // Typing alone updates the static materialsBeans entry, as a one-element source_dialogue
        // list, with no extra event. make later reads captions from that shared list.
        assertEquals(Collections.singletonList("我也来一句"), ActivityMain.materialsBeans.get(1).source_dialogue);

        Intent preview = make(m);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> made = preview.getStringArrayListExtra("materials_url");
        // Made pictures go to the group's temp folder under the material's number, so the first is
        // temp/1.jpg.
        assertEquals(dir("temp/1.jpg").getPath(), made.get(0));
        Bitmap pic = BitmapFactory.decodeFile(made.get(0));
        assertEquals(640, pic.getWidth());
        // Near-corner samples of the 640-wide result: (2,2) is the material, row 478 is two pixels
        // above a 480-high bottom edge and holds the caption band, and (638,1) is the top-right
        // logo.
        assertEquals(0xFFE57373, pic.getPixel(2, 2));      // the picture
        assertEquals(0xFF333333, pic.getPixel(2, 478));    // the caption band at the bottom
        assertEquals(0xFFE8504A, pic.getPixel(638, 1));    // the logo at the top right
        Bitmap second = BitmapFactory.decodeFile(made.get(1));
        // Row 638 holds the caption colour, so the second made picture is at least 639 pixels high
        // and its band also sits at its bottom.
        assertEquals(0xFF333333, second.getPixel(2, 638));
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void takesAPhotoAndFinishesItIntoTheFrame() {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 faces back and camera 1 faces front, so the screen sees two cameras to choose
        // between.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ActivityMain m = openGroup();
        View frame = ((ViewGroup) item(m.findViewById(R.id.material_list), 0).findViewById(R.id.material_ll)).getChildAt(1);
        frame.findViewById(R.id.material_kuang).performClick();
        // The frame tap first downloads the face picture, so the camera start is waited for rather
        // than checked at once.
        waitFor("camera", () -> shadowOf(m).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
        // The photo's target is inside group 1's material folder 1, and the frame width given to
        // the camera is 160.
        assertEquals(dir("1/1.jpg").getPath(), camera.intent.getStringExtra("filePath"));
        assertEquals(160, camera.intent.getIntExtra("width", 0));

        // The for-result intent is replayed into a real ActivityCamera, and its result is handed
        // back to ActivityMain by hand further down.
        ActivityCamera c = Robolectric.buildActivity(ActivityCamera.class, camera.intent).setup().get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.title_search).getVisibility());
        c.findViewById(R.id.take_photo).performClick();
        // Taking the photo swaps the live camera layout for the still image layout.
        waitFor("photo", () -> c.findViewById(R.id.image_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.findViewById(R.id.camera_layout).getVisibility());
        ((SeekBar) c.findViewById(R.id.Brightnessseekbar)).setProgress(150);
        // The shown brightness comes from the bar's progress: 150 gives the text 0.5.
        assertEquals("0.5", text(c, R.id.Brightness_num));
        // The orientation and brightness panels exclude each other, so opening one hides the
        // other.
        c.findViewById(R.id.button_Orient).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.Orient_ll).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.Brightness_ll).getVisibility());

        // Finishing composes the photo into the material picture and returns its path as
        // finished_image with RESULT_OK.
        c.findViewById(R.id.finish_ll).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Intent result = shadowOf(c).getResultIntent();
        Bitmap done = BitmapFactory.decodeFile(result.getStringExtra("finished_image"));
        assertEquals(640, done.getWidth());
        // The point (10,10) lies outside the frame and keeps the material's colour. (320,200) lies
        // inside and must show the blue photo. Blue beating red is checked instead of an exact
        // pixel because JPEG coding and scaling shift the values.
        assertEquals(0xFFE57373, done.getPixel(10, 10));                 // outside the frame: the picture
        int face = done.getPixel(320, 200);                              // inside: the photo
        assertTrue(Color.blue(face) > Color.red(face));

        // The result is delivered with the same request intent, which stores the finished path as
        // material 0's finish_url.
        shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, result);
        assertEquals(result.getStringExtra("finished_image"), ActivityMain.materialsBeans.get(0).finish_url);
        // Making again now renders from the finished image, so the face shows at the same spot in
        // the made picture.
        Bitmap made = BitmapFactory.decodeFile(make(m).getStringArrayListExtra("materials_url").get(0));
        int madeFace = made.getPixel(320, 200);
        assertTrue(Color.blue(madeFace) > Color.red(madeFace));
    }

    @Test
    public void previewSavesTheLongPictureAndPublishesItAsAPost() throws Exception {
        // Signed in, so publishing goes through without the login screen.
        Db.User u = signIn(1);
        Intent previewIntent = make(openGroup());
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        // The two made pictures give two preview rows.
        assertEquals(2, count(p, R.id.material_list));

        p.findViewById(R.id.title_right).performClick();
        waitFor("saved", () -> "保存成功".equals(toast()));
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Exactly one insert reaches the media content resolver, because both pictures are saved
        // as one long image.
        assertEquals(1, resolver.getInsertStatements().size());

        p.findViewById(R.id.release_ll).performClick();
        Intent releaseIntent = nextStarted(p);
        ReleaseWanPostActivity r = Robolectric.buildActivity(ReleaseWanPostActivity.class, releaseIntent).setup().get();
        assertEquals("红毯合影", text(r, R.id.post_title));
        r.findViewById(R.id.release_ll).performClick();
        // Publishing waits for the server's answer before PostActivity starts, hence the wait.
        waitFor("published", () -> shadowOf(r).peekNextStartedActivity() != null);
        Intent post = nextStarted(r);
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The post_id handed to PostActivity finds the new post in the stub database, which
        // records its author, its group and one source per made picture.
        Db.Post made = Db.find(Db.posts, post.getExtras().getInt("post_id"));
        assertEquals(u.id, made.author);
        assertEquals(1, made.group_id);
        assertEquals(2, made.sources.size());
        // Both the release screen and the preview close after publishing.
        assertTrue(r.isFinishing() && p.isFinishing());

        // it shows in the home feed
        java.net.URLConnection feed = new java.net.URL("https://api.example:666/index/recommend-post?pageIndex=0&pageCount=10").openConnection();
        // The \A delimiter matches only at the start of input, so the Scanner returns the whole
        // response body as one token.
        String body = new Scanner(feed.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The new post's id directly followed by the group's name as its title shows the feed
        // lists it with that title.
        assertTrue(body.contains("\"_id\":" + made.id + ",\"title\":\"红毯合影\""));
        assertNotEquals(-1, body.indexOf(made.sources.get(0).src));
    }
}
