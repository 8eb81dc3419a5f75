/*
 * Plays an outstream video ad inside a host container, and pauses or resumes it as scrolling moves
 * the view in and out of half visibility. createAdLoader starts the chain: the inner AdLoader
 * fetches a response, URL-decodes its HTML body and passes it to onAdLoaded. onAdLoaded renders
 * that HTML with an AdRenderer, whose VAST configuration arrives in
 * onVastVideoConfigurationPrepared. A VideoPlayer is built from that configuration once the view
 * is at least half visible. windowState decides whether the view sits in the parent container or
 * in the activity's content view, and onVideoFinish tears everything down a single time.
 */
package com.velsavia.mobileads;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velsavia.ucx.R;
import com.velsavia.ucx.UcxErrorCode;

import java.util.Map;

import org.json.JSONObject;

import unnamed.AdRenderer;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.RendererFactory;
import unnamed.ResponseKey;
import unnamed.SupplyChain;
import unnamed.VastConfig;
import unnamed.WindowHelper;

public class OutStreamFragment extends Fragment implements AdRenderer.Listener, AdEvents.Listener, VideoPlayer.Callback2 {
    private AdRenderer adRenderer;
    private ViewGroup parentContainer;
    private View fragmentView;
    private RelativeLayout videoContainer;
    private Bundle videoBundle;
    private VideoPlayer videoPlayer;
    /**
     * Set when the VAST configuration arrives, so the scroll listener can still create the player
     * later if the view was not half visible at that moment.
     */
    private boolean hasVideoConfig = false;
    /**
     * Once true, onCreateView builds nothing and isHalfVisible reports false, so no player is
     * created or resumed again.
     */
    private boolean finished = false;
    private Activity activity;
    private ImageButton fullscreenButton;
    // 1 = shown inside the parent container, 0 = fullscreen
    private int windowState = 1;
    /**
     * Mirrors the last play or pause request, so the scroll listener and onVideoPrepared only call
     * the player when the wanted state changes.
     */
    private boolean playing = false;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * -1 means setGDPR was never called, and createAdLoader then leaves GDPR unset on the loader.
     */
    private int gdprConsent = -1;

    /**
     * An empty uspPrivacy means it was not set, and createAdLoader skips setUSPrivacy.
     */
    private String gdprConsentString = "";
    private String uspPrivacy = "";

    private String adUnitId;

    private AdLoader adLoader;

    private String supplyChainString;

    /**
     * Static, so every instance passes the same values to its loader through setAType and
     * setDeliveryType; deliveryType starts at 0.
     */
    protected static int adType = 2;
    protected static int deliveryType;


    /*
     * Lifecycle Methods
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!finished) {
            // The instance is retained, but the view holds its activity's context, so it is built
            // again for each activity.
            activity = getActivity();
            // fragmentView is null on first creation and after onDestroyView, so the layout is
            // inflated and the button wired again for each new view.
            if (fragmentView == null) {
                // Retaining the instance keeps windowState, videoBundle and hasVideoConfig when
                // the activity is recreated.
                setRetainInstance(true);
                fragmentView = inflater.inflate(R.layout.fragment_outsream, container, false);

                videoContainer = fragmentView.findViewById(R.id.sdk_videoPlayerWithAdPlayback);

                fullscreenButton = fragmentView.findViewById(R.id.Button1);
                fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
                fullscreenButton.setImageResource(R.drawable.btn_fullscreen);
                fullscreenButton.setVisibility(View.INVISIBLE);
                fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFullscreen();
                    }
                });
            }

            parentContainer = container;
            // The view goes back where it was: into the container when windowed, or over the whole
            // activity content when fullscreen.
            if (windowState == 1) {
                parentContainer.addView(fragmentView);
            } else { // fullscreen
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getActivity().addContentView(fragmentView, lp);
            }


            // With a player, crossing the half-visible threshold plays or pauses it; with no
            // player but a stored configuration, the player is created on the first scroll that
            // makes the view half visible.
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    Rect viewableRect = new Rect();
                    boolean isViewable = fragmentView.getGlobalVisibleRect(viewableRect);
                    if (isViewable && videoPlayer != null) {
                        if (isHalfVisible()) {
                            if (!playing) {
                                videoPlayer.play();
                                playing = true;
                            }
                        } else { // viewing less than half of the view
                            if (playing) {
                                videoPlayer.pause();
                                playing = false;
                            }
                        }
                    } else if (isViewable && isHalfVisible() && videoPlayer == null && hasVideoConfig) {
                        createVideoView();
                    }
                }
            };
            fragmentView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

        // The view has already been attached by hand above, so nothing is returned for the
        // framework to attach.
        return null;
    }

    @Override
    public void onPause() {
        // Playback stops while the host is paused; clearing playing lets onActivityCreated or the
        // scroll listener start it again.
        if (videoPlayer != null || playing) {
            videoPlayer.pause();
            playing = false;
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A player kept from before the view was rebuilt starts playing again, unless the ad has
        // finished.
        if (videoPlayer != null && !finished) {
            videoPlayer.play();
            playing = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Detach the view and its scroll listener from this activity's window; the next
        // onCreateView builds new ones. The container is still attached after onVideoFinish.
        parentContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (fragmentView.getParent() != null)
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);

        if (videoPlayer != null)
            videoPlayer.destroy();
        // The scroll listener creates a new player once the new view is half visible.
        videoPlayer = null;
        fragmentView = null;

        super.onDestroyView();
    }

    /*
     * Helper methods
     */
    private void enterFullscreen() {
        // windowState is set first, so a view rebuilt while fullscreen is added to the activity
        // content rather than the container.
        windowState = 0;
        playing = false;
        videoPlayer.pause();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        getActivity().addContentView(fragmentView, lp);
        videoPlayer.setWindowed(false);

        // Change to black background
        fragmentView.setBackgroundColor(Color.BLACK);

        // Fullscreen stretches the player layout to full width; exitFullscreen puts back the
        // WRAP_CONTENT width that createVideoView sets.
        videoPlayer.getLayout().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPlayer.getLayout().requestLayout();
        videoPlayer.play();
        playing = true;
    }

    private void exitFullscreen() {
        videoPlayer.pause();
        playing = false;

        if (fragmentView.getParent() != null)
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        parentContainer.addView(fragmentView);
        windowState = 1;
        videoPlayer.setWindowed(true);

        videoPlayer.getLayout().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoPlayer.getLayout().requestLayout();

        fragmentView.setBackgroundColor(Color.TRANSPARENT);

        // Playback resumes only if the restored view is at least half visible; otherwise the
        // scroll listener starts it later.
        if (isHalfVisible()) {
            playing = true;
            videoPlayer.play();
        }
    }

    /**
     * Checks that the visible part, in the view's own coordinates, covers the view's centre on
     * both axes. For example, with a height of 400 the midpoint is 200: a visible span from 150 to
     * 400 passes, but one from 250 to 400 fails because 250 > 200.
     */
    private boolean isHalfVisible() {
        if (finished) return false;

        Rect viewableRect = new Rect();
        fragmentView.getLocalVisibleRect(viewableRect);

        int top = viewableRect.top;
        int bottom = viewableRect.bottom;
        int right = viewableRect.right;
        int left = viewableRect.left;
        int height = fragmentView.getHeight();
        int width = fragmentView.getWidth();

        if (bottom < height / 2) return false;
        if (top > height / 2) return false;
        if (right < width / 2) return false;
        if (left > width / 2) return false;

        return true;
    }

    private void toggleFullscreen() {
        if (windowState == 1) {
            enterFullscreen();
            // The icon shows the action that the next click will take.
            fullscreenButton.setImageResource(R.drawable.btn_window);
        } else {
            exitFullscreen();
            fullscreenButton.setImageResource(R.drawable.btn_fullscreen);

        }

    }

    /**
     * The loader copies the supply chain, US privacy and GDPR values held at this moment, so their
     * setters must be called before this method.
     */
    public void createAdLoader(Activity activity, String adUnitId) {

        this.activity = activity;
        this.adUnitId = adUnitId;

        adLoader = new AdLoader(activity);
        adLoader.setAdUnitId(this.adUnitId);
        adLoader.setSupplyChainString(supplyChainString);

        if (uspPrivacy.length() > 0) {
            adLoader.setUSPrivacy(uspPrivacy);
        }

        if (gdprConsent != -1) {
            adLoader.setGDPR(gdprConsent, gdprConsentString);
        }

        adLoader.setStartDelay(0);
        adLoader.setDeliveryType(deliveryType);
        // The loader reports success or failure back to this fragment through setOutStream.
        adLoader.setOutStream(this);
        adLoader.setAType(adType);

        adLoader.loadAd();

    }


    // VideoPlayer.Callback2 implementation


    public void onSetRequestedOrientation(int requestedOrientation) {
    }

    @Override
    public void onSetContentView(View videoLayout) {
        // Moves the player's layout from wherever the player placed it into videoContainer, and
        // reveals the fullscreen button now that there is video.
        fullscreenButton.setVisibility(View.VISIBLE);
        ((ViewGroup) videoPlayer.getLayout().getParent()).removeView(videoPlayer.getLayout());
        videoContainer.addView(videoPlayer.getLayout());
    }

    @Override
    public void onStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void onStartActivityForResult(Class<? extends Activity> cls, int flags, Bundle extras) {

    }

    @Override
    public void onVideoPrepared() {
        // Visibility is checked again because the view may have scrolled while the video was
        // preparing.
        if (!playing && isHalfVisible()) {
            videoPlayer.play();
            playing = true;
            return;
        }
        if (playing && !isHalfVisible()) {
            videoPlayer.pause();
            playing = false;
        }

    }

    @Override
    public void onFinish() {
    }

    public void onAdLoaded(AdLoader adLoader, String html) {
        // This fragment is the renderer's listener, so onVastVideoConfigurationPrepared follows
        // once the HTML yields a configuration.
        WindowHelper.prepare(activity);
        adRenderer = RendererFactory.create(activity);
        adRenderer.loadHtml(html, this);
    }

    public void onFailed(AdLoader adLoader, UcxErrorCode errorCode) {
        Logger.info("on Ad Failed");

        // A failed load ends the ad the same way a finished video does: the view and the fragment
        // are removed.
        onVideoFinish();
    }

    // AdRenderer.Listener implementation


    @Override
    public void onVastVideoConfigurationPrepared(VastConfig vastVideoConfiguration) {

        // A null configuration counts as a failure and ends the ad.
        if (vastVideoConfiguration != null) {
            videoBundle = new Bundle();
            // The configuration reaches the VideoPlayer through this bundle when createVideoView
            // runs.
            videoBundle.putSerializable("vast_video_configuration", vastVideoConfiguration);
            videoBundle.putString("isOutStream", "true");

            hasVideoConfig = true;

            // If the view is not half visible yet, hasVideoConfig lets the scroll listener create
            // the player later.
            if (isHalfVisible()) {
                createVideoView();
            }
        } else {
            Logger.info("on Ad Failed");
            onVideoFinish();
        }
    }

    public void createVideoView() {

        // Called only when the view is half visible, so the player starts right away and playing
        // is set to match.
        videoPlayer = new VideoPlayer(activity, videoBundle, 0L, this);
        videoPlayer.create();
        videoPlayer.setCallback(this);
        videoPlayer.prepare();
        videoPlayer.setWindowed(true);
        videoPlayer.play();

        ((ViewGroup) videoPlayer.getLayout().getParent()).setBackgroundColor(Color.TRANSPARENT);

        videoPlayer.getLayout().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPlayer.getLayout().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoPlayer.getLayout().requestLayout();

        // The player is given the fullscreen button so it can work with the same control.
        videoPlayer.setFullscreenButton(fullscreenButton);

        playing = true;
    }

    @Override
    public void onVideoFinish() {
        if (!finished) {
            // When fullscreen, the view lives in the activity content, so it is removed from its
            // actual parent rather than from parentContainer.
            ViewGroup parentView = windowState == 1 ? parentContainer : (ViewGroup) fragmentView.getParent();
            parentView.removeView(fragmentView);
            // The container is hidden so that no empty space is left where the ad was.
            parentContainer.setVisibility(View.GONE);

            getActivity().getFragmentManager().beginTransaction().remove(this).commit();

            // Later calls, such as a failure after a finish, do nothing.
            finished = true;
        }
    }

    public void setSupplyChainObject(JSONObject schainObject) {
        this.supplyChainString = SupplyChain.fromJson(schainObject);
    }

    public void setGDPR(int gdprConsent, String gdprConsentString) {
        this.gdprConsent = gdprConsent;
        this.gdprConsentString = gdprConsentString;
    }

    public void setSupplyChainString(String supplyChainString) {
        this.supplyChainString = supplyChainString;
    }

    public void setUSPrivacy(String uspPrivacy) {
        this.uspPrivacy = uspPrivacy;
    }


    /**
     * Passes the base loader's results on to the owning fragment: decoded HTML on success, an
     * error code on failure.
     */
    public class AdLoader extends BaseAdLoader {

        /**
         * Stays null until setOutStream runs; until then, results and failures are dropped.
         */
        private OutStreamFragment owner;

        public AdLoader(Context context) {
            super(context);
        }

        @Override
        protected void notifyFailed(UcxErrorCode errorCode) {
            if (owner != null) {
                owner.onFailed(this, errorCode);
            }
        }

        @Override
        protected void handleResponse(Map<String, String> response) {

            if (response == null) {
                Logger.error("Couldn't invoke custom event because the server did not specify one.");
                handleLoadFailure(UcxErrorCode.ADAPTER_NOT_FOUND);
                return;
            }

            String eventData = response.get(ResponseKey.CUSTOM_EVENT_DATA.getKey());

            // Any error in parsing, a missing body key, or a non-string value ends as UNSPECIFIED,
            // which reaches onFailed and then onVideoFinish.
            try {
                Map<String, Object> json = JsonParser.parse(eventData);
                String html = Uri.decode((String) json.get("Html-Response-Body"));
                if (owner != null) {
                    owner.onAdLoaded(this, html);
                }
            } catch (Exception e) {
                Logger.error("Failed to create Map from JSON: " + eventData);
                notifyFailed(UcxErrorCode.UNSPECIFIED);
            }


        }

        @Override
        public void loadAd() {
            super.loadAd();
        }


        public void setOutStream(OutStreamFragment outStream) {
            this.owner = outStream;
        }

        /**
         * These setters do nothing while the inherited config is null.
         */
        private void setStartDelay(int delay) {

            if (config != null) {
                config.setStartDelay(delay);
            }
        }

        private void setLinearity(int linearity) {

            if (config != null) {
                config.setLinearity(linearity);
            }
        }

        private void setDeliveryType(int deliveryType) {

            if (config != null) {
                config.setDeliveryType(deliveryType);
            }
        }

        private void setAType(int aType) {

            if (config != null) {
                config.setAType(aType);
            }
        }

    }
}
