/* Stand-in for the card library's card view, whose classes were renamed when the app was built. */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

/** Shows a card's header, then one row per list item; a tapped row goes to its item's listener. */
public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(final a_2 card) {
        this.card = card;
        removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (card.getHeader() != null) {
            final View headerView = inflater.inflate(card.getHeader().layoutRes, this, false);
            card.getHeader().a(headerView);
            addView(headerView);
        }
        for (final a_2.c_2 item : card.getItems()) {
            final View row = card.a(item, inflater.inflate(card.d(), this, false));
            if (item.getOnItemClickListener() != null) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        item.getOnItemClickListener().a(item);
                    }
                });
            }
            addView(row);
        }
    }

    /** Replaces the card shown. */
    public void a(final a_2 card) {
        setCard(card);
    }
}
