/** The play screens draw their pictures for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.quanevik.zaizai.play;

import org.robolectric.annotation.GraphicsMode;
