/* Stand-in for the card library's card, whose classes were renamed when the app was built. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public abstract class b_2 {
    /** The context the card was made with. */
    protected final Context v;

    public b_2(final Context context) {
        v = context;
    }
}
