/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package com.velsavia.mobileads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velsavia.ucx.UcxErrorCode;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ResponseKey;

/**
 * Ad request. The reply is made from the unit id: an out-stream video whose HTML names
 * "<unit id>.mp4". Without a unit id there is no reply (a null response).
 */
public abstract class BaseAdLoader {

    protected AdConfig config = new AdConfig();
    private String adUnitId;

    public BaseAdLoader(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // No request is sent, so the privacy and supply chain settings have nowhere to go.
    public void setSupplyChainString(String supplyChain) {
    }

    public void setUSPrivacy(String usPrivacy) {
    }

    public void setGDPR(int consent, String consentString) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                handleResponse(null);
                return;
            }
            String html = "<video src=\"" + adUnitId + ".mp4\"></video>";
            String eventData = new JSONObject(Collections.singletonMap("Html-Response-Body", Uri.encode(html))).toString();
            handleResponse(Collections.singletonMap(ResponseKey.CUSTOM_EVENT_DATA.getKey(), eventData));
        });
    }

    protected void handleLoadFailure(UcxErrorCode errorCode) {
        notifyFailed(errorCode);
    }

    protected abstract void notifyFailed(UcxErrorCode errorCode);

    protected abstract void handleResponse(Map<String, String> response);

    /**
     * Playback settings of the requested ad.
     */
    public static class AdConfig {
        private int startDelay;
        private int linearity;
        private int deliveryType;
        private int aType;

        public void setStartDelay(int startDelay) {
            this.startDelay = startDelay;
        }

        public void setLinearity(int linearity) {
            this.linearity = linearity;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public void setAType(int aType) {
            this.aType = aType;
        }
    }
}
