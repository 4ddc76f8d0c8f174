// Stand-in for Google Mobile Ads, which is not rebuilt here: the banner draws nothing and makes no
// request; each load gives a blank ad and calls onAdLoaded on the main thread, and a tap opens it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded());
    }

    @Override
    public boolean performClick() {
        adListener.onAdOpened();
        return super.performClick();
    }
}
