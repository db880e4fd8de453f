/*
 * Handler subclass that keeps a Context but adds no message handling of its own.
 */
package com.quanevik.zaizai.widget.cycleview;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
