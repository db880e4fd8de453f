/*
 * Keeps the circular clipping of RoundImageView but turns layout into a no-op for pictures set
 * directly.
 */
package com.quanevik.zaizai.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image view for pictures given to it directly (Universal Image Loader, setImageBitmap),
 * so it skips the URL reload NetworkImageView does on each layout, which would clear them. Being a
 * RoundImageView, fragment_mine's headerImage fits the casts to either class.
 */
public class RoundTwoImageView extends RoundImageView {

    public RoundTwoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Not calling super skips NetworkImageView's layout pass, and with it the URL load during
     * layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
