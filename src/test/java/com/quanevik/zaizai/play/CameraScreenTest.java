/*
 * Opens the photo screen against a camera shadow whose open always throws, as when another app
 * holds the camera. The screen must show a failure toast and stay up through a shutter tap and a
 * pause and resume. Its input images are small JPEGs written to the cache directory, so the screen
 * has real files to read.
 */
package com.quanevik.zaizai.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.StartTestBase;
import com.quanevik.zaizai.activity.ActivityCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The photo screen. */
public class CameraScreenTest extends StartTestBase {

    /** A camera another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Replaces only open(int). Other camera calls keep ShadowCamera's behaviour, and are not
         * reached once open has failed.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private static String jpeg(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank 64x64 bitmap is enough, because the screen only needs a file it can decode.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An absolute path is returned because the screen receives these files as string extras.
        return f.getPath();
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatCannotBeOpenedLeavesTheScreenUp() throws IOException {
        // Registers camera 0, so the screen finds a camera to open and its open call reaches the
        // throwing shadow.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActivityCamera.class)
                .putExtra("filePath", jpeg("face.jpg")).putExtra("artworkfile", jpeg("art.jpg"))
                .putExtra("width", 32).putExtra("height", 32);
        ActivityController<ActivityCamera> c = Robolectric.buildActivity(ActivityCamera.class, in).setup();
        // The toast is checked right after setup, so the failure is reported during creation and
        // not later.
        assertEquals("相机打开失败", toast());
        c.get().findViewById(R.id.take_photo).performClick();
        // The tap on a camera that never opened and the resume, which may try to open it again,
        // must both leave the activity running.
        c.pause().resume();
        assertFalse(c.get().isFinishing());
    }
}
