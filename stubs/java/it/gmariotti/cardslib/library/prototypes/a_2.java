/* Stand-in for the card library's card with a list, whose classes were renamed when the app was built. */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    private i header;
    private List<c_2> items;

    public a_2(final Context context) {
        super(context);
    }

    /** Builds the card: its header, its own setup, then its rows. */
    public void w() {
        header = a();
        b();
        items = c();
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** Binds one row's view, inflated from d(). */
    public abstract View a(c_2 item, View convertView);

    /** The layout of one row. */
    public abstract int d();

    /** Whether an empty list shows an empty view; this stand-in shows only the rows it has. */
    public void a(final boolean useEmptyView) {
    }

    public i getHeader() {
        return header;
    }

    public List<c_2> getItems() {
        return items;
    }

    /** One row of the list. */
    public interface c_2 {
        d_2 getOnItemClickListener();
    }

    /** Called with the row that was tapped. */
    public interface d_2 {
        void a(c_2 item);
    }

    public static class a_3 implements c_2 {
        private d_2 listener;

        /**
         * Ignores the parent card, which the library's list object keeps.
         */
        public a_3(final b_2 parentCard) {
        }

        public void a(final d_2 listener) {
            this.listener = listener;
        }

        @Override
        public d_2 getOnItemClickListener() {
            return listener;
        }
    }
}
