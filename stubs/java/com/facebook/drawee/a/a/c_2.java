/* Stand-in for the image library's controller (and its builder), whose classes were renamed when the app was built. */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
    public b_2 request;

    public c_2 a(final b_2 request) {
        this.request = request;
        return this;
    }

    public c_2 a(final Uri uri) {
        return a(b_2.a(uri));
    }

    /** Tap to retry; this stand-in loads once and has nothing to retry. */
    public c_2 a(final boolean tapToRetryEnabled) {
        return this;
    }

    /** The view's previous controller; this stand-in builds a new one each time. */
    public c_2 a(final c_2 oldController) {
        return this;
    }

    /** Builds the controller. */
    public c_2 c() {
        // Returns the builder itself, where the library's build makes a separate controller.
        return this;
    }
}
