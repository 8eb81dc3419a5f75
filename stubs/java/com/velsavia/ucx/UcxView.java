/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package com.velsavia.ucx;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Banner ad view. loadAd "loads" any non-empty unit id; showAd shows a plain block naming it; a
 * click on a shown ad reaches onBannerClicked.
 */
public class UcxView extends TextView {

    public interface AdListener {
        void onBannerLoaded(UcxView banner);

        void onBannerFailed(UcxView banner, UcxErrorCode error);

        void onBannerClicked(UcxView banner);
    }

    private AdListener mAdListener;
    private String mAdUnitId;

    public UcxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(24);
        setVisibility(INVISIBLE);
        setOnClickListener(v -> {
            if (mAdListener != null && getVisibility() == VISIBLE) {
                mAdListener.onBannerClicked(this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    // No request is sent, so the privacy and supply chain settings have nowhere to go.
    public void setGDPR(int consent, String consentString) {
    }

    public void setUSPrivacy(String usPrivacy) {
    }

    public void setSupplyChainObject(JSONObject supplyChain) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mAdUnitId)) {
                mAdListener.onBannerFailed(this, UcxErrorCode.UNSPECIFIED);
            } else {
                mAdListener.onBannerLoaded(this);
            }
        });
    }

    public void showAd() {
        setText("AD  " + mAdUnitId);
        setBackgroundColor(0xFF00695C);
        setVisibility(VISIBLE);
    }

    public void destroy() {
        mAdListener = null;
        setVisibility(GONE);
    }
}
