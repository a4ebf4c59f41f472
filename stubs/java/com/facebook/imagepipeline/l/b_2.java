/* Stand-in for the image library's image request, whose classes were renamed when the app was built. */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    public int resId;
    public Uri uri;

    public static b_2 a(final int resId) {
        final b_2 request = new b_2();
        request.resId = resId;
        return request;
    }

    public static b_2 a(final Uri uri) {
        final b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    /** Builds the request. */
    public b_2 a() {
        // Returns this object; the library's build makes a separate request.
        return this;
    }
}
