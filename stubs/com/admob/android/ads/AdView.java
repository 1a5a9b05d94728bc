/*
 * Stand-in for the ad SDK's banner view, which no registry serves. No ad is ever served: it is a
 * plain tappable box with the word "Ad", so a tap on it reaches the page's click listener.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    /**
     * Never calls an AdListener; the SDK view reports each ad load to one.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setClickable(true);
    }
}
