/*
 * Stand-in for the HeyTap mobile ad SDK's banner ad, which no registry serves: a bar that shows the title of
 * the ad served for its id through NativeAdvanceAd.serve(), and stays empty when nothing is served.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public class BannerAd {
    private final String mPosId;
    private final TextView mAdView;

    public BannerAd(Activity activity, String posId) {
        mPosId = posId;
        mAdView = new TextView(activity);
        mAdView.setGravity(Gravity.CENTER);
        mAdView.setMinHeight(120);
        mAdView.setBackgroundColor(0xFF37474F);
        mAdView.setTextColor(0xFFFFFFFF);
    }

    public View getAdView() {
        return mAdView;
    }

    public void loadAd() {
        List<INativeAdvanceData> ads = NativeAdvanceAd.SERVED.get(mPosId);
        mAdView.setText(ads == null || ads.isEmpty() ? "" : ads.get(0).getTitle());
    }
}
