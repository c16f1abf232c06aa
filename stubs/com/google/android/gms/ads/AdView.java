/*
 * Stand-in for the mobile ads SDK's banner AdView: an empty view, since no ad network can be
 * reached; loading a request leaves it blank, as an unfilled banner is.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
