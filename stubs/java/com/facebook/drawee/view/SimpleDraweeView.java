/* Stand-in for the image library's image view, whose classes were renamed when the app was built. */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

/** Shows the drawable resource or the URI that its controller names. */
public class SimpleDraweeView extends ImageView {
    private c_2 controller;

    public SimpleDraweeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getController() {
        return controller;
    }

    /**
     * Loads at once and null throws; the library loads asynchronously and accepts null.
     */
    public void setController(final c_2 controller) {
        this.controller = controller;
        if (controller.request.resId != 0)
            setImageResource(controller.request.resId);
        else
            setImageURI(controller.request.uri);
    }
}
