/* Stand-in for the card library's card header, whose classes were renamed when the app was built. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    /** The title. */
    public String A;
    public final int layoutRes;

    /**
     * Ignores the context, which the library's header keeps.
     */
    public i(final Context context, final int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /** Binds the header's views, inflated from layoutRes; subclasses fill them. */
    public void a(final View view) {
    }
}
