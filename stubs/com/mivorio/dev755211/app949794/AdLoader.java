// Stand-in for the ad service (no ad SDK is named, and none is rebuilt): the first loadAd starts
// the service, which then calls the activity's onDelayedAdLoad() on the main thread; each later
// loadAd puts a plain placeholder banner into the given layout.
package com.mivorio.dev755211.app949794;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader
{
    private static boolean started = false;

    private AdLoader() { }

    public static void loadAd(final MivorioActivity activity, LinearLayout adLayout, AdConfig.AdPlacement placement)
    {
        if (!started)
        {
            started = true;
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override public void run()
                {
                    activity.onDelayedAdLoad();
                }
            });
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xFF455A64);
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        adLayout.removeAllViews();
        adLayout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
