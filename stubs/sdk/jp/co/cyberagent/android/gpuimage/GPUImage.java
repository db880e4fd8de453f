// Stand-in for GPUImage 1.x's GPUImage (jp.co.cyberagent.android.gpuimage.GPUImage), an OpenGL
// renderer. It renders nothing: the picture is handed through unchanged, whatever the filter.
// setGLSurfaceView gives the view a renderer that draws nothing, as the app then switches its render
// mode; setUpCamera starts the camera's preview; saveToPictures really writes the JPEG.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private GLSurfaceView mGlSurfaceView;
    private Bitmap mImage;
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Ignores degrees and both flips; GPUImage's own version also hands each preview frame to its
     * renderer, turned and mirrored as asked.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.startPreview();
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Writes bitmap as JPEG to Pictures/folderName/fileName off the main thread, then calls back
     *  on the main thread. */
    public void saveToPictures(final Bitmap bitmap, final String folderName, final String fileName,
                               final OnPictureSavedListener listener) {
        // GPUImage's own version applies the filter first and calls back with the URI a media scan
        // gives; this one saves the bitmap as given and sends a file URI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
                file.getParentFile().mkdirs();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPictureSaved(Uri.fromFile(file));
                    }
                });
            }
        }).start();
    }
}
