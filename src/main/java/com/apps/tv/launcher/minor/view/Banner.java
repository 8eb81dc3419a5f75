/*
 * Builds the RecyclerView view holder for a banner item, which holds an image, a foreground image
 * and an ad view from the item_banner layout. On construction the holder wires the ad view with a
 * listener, privacy settings and the supply chain JSON from generateSupplyChainObject. It then
 * sizes all three views to 1080 by 200 and makes the item focusable, with a zoom on focus. A
 * caller then binds a poster image through bindAppIcon, the default drawable through
 * bindBannerImg, or an ad unit through bindBannerAdid, which starts loading. destroyUcxView
 * releases the ad view, and later ad calls on the holder then do nothing.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsavia.ucx.UcxErrorCode;
import com.velsavia.ucx.UcxView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner {

    public static ViewHolder createVh(Context context, ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    /**
     * Builds {schain: {ver, complete, nodes: [node1, node2]}} with fixed string values. Any
     * exception is swallowed, so the caller receives whatever was built up to that point.
     */
    public static JSONObject generateSupplyChainObject(){
        JSONObject schainObject = new JSONObject();
        JSONObject schainInfoObject = new JSONObject();
        JSONArray schainNodesArray = new JSONArray();
        JSONObject schainNode1Object = new JSONObject();
        JSONObject schainNode2Object = new JSONObject();
        try {
            schainObject.put("schain", schainInfoObject);
            schainInfoObject.put("ver", "1.0");
            schainInfoObject.put("complete", "1");
            schainInfoObject.put("nodes", schainNodesArray);
            schainNodesArray.put(schainNode1Object);
            schainNodesArray.put(schainNode2Object);

            schainNode1Object.put("asi", "exchange1.com");
            schainNode1Object.put("sid", "1234");
            schainNode1Object.put("hp", "1");
            schainNode1Object.put("rid", "bid-request-1");
            schainNode1Object.put("name", "publisher");
            schainNode1Object.put("domain", "publisher.com");

            schainNode2Object.put("asi", "exchange2.com");
            schainNode2Object.put("sid", "abcd");
            schainNode2Object.put("hp", "1");
            schainNode2Object.put("rid", "bid-request-2");
            schainNode2Object.put("name", "intermediary");
            schainNode2Object.put("domain", "intermediary.com");
        }
        catch (Exception e){}

        return schainObject;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private Context mContext;
        public ImageView mBannerImg;
        public ImageView mBannerFgImg;
        private Drawable mDefaultCardImage;

        private ZoomHelper mZoomHelper;

        public UcxView mUcxView;

        /**
         * Inflates against the parent so layout params are created, but without attaching, as a
         * RecyclerView holder's view must not already have a parent.
         */
        public ViewHolder(Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.item_banner,parent, false));
        }

        public ViewHolder(View view) {
            super(view);
            mContext = view.getContext();

            // Must run before updateItemViewParam below, which resizes mUcxView only once it has
            // been looked up.
            initVelsaviaBanner(view);

            mBannerImg = view.findViewById(R.id.img_item_src);
            mBannerFgImg = view.findViewById(R.id.img_item_foreground);
            // Kept as the error image that bindAppIcon falls back to.
            mDefaultCardImage = ContextCompat.getDrawable(mContext, R.drawable.banner_1);

            mZoomHelper = new ZoomHelper();
            view.setFocusable(true);
            view.setClickable(true);
            setViewFocusListener(view);

            // Gives both images and the ad view the same fixed 1080 by 200 size; each view needs
            // layout params from the inflated layout, because getLayoutParams is used without a
            // null check.
            updateItemViewParam(1080, 200);
        }

        private void initVelsaviaBanner(View view) {
            mUcxView = view.findViewById(R.id.banner);
            // A loaded ad is shown right away, a failed load is ignored, and a click on the ad
            // shows a toast.
            mUcxView.setAdListener(new UcxView.AdListener() {
                @Override
                public void onBannerLoaded(UcxView banner) {
                    mUcxView.showAd();
                }
                @Override
                public void onBannerFailed(UcxView banner, UcxErrorCode error) {
                }
                @Override
                public void onBannerClicked(UcxView banner) {
                    ToastUtils.showToast("banner show");
                }
            });

            // Privacy settings and the supply chain are applied once, here, before any loadAd call
            // made later by bindBannerAdid.
            mUcxView.setGDPR(0, "");
            mUcxView.setUSPrivacy("1---");

            JSONObject supplyChain = generateSupplyChainObject();
            mUcxView.setSupplyChainObject(supplyChain);
        }

        /**
         * After this, bindBannerAdid returns early and the item's click listener skips the ad
         * view; a second call does nothing.
         */
        public void destroyUcxView(){
            if (mUcxView != null){
                mUcxView.destroy();
                mUcxView = null;
            }
        }

        private void setViewFocusListener(View itemView) {
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Zooms the item while it has focus and restores it when focus leaves; the
                    // foreground image's selected state follows focus as well.
                    if (hasFocus) {
                        mZoomHelper.scaleTo(v);
                    } else {
                        mZoomHelper.scaleFrom(v);
                    }
                    if (mBannerFgImg != null) {
                        mBannerFgImg.setSelected(hasFocus);
                    }
                }
            });
        }
        public void updateItemViewParam(int width, int height) {
            if (mBannerImg != null) {
                ViewGroup.LayoutParams params = mBannerImg.getLayoutParams();
                params.width = width;
                params.height = height;
                mBannerImg.setLayoutParams(params);
            }
            if (mBannerFgImg != null) {
                ViewGroup.LayoutParams params = mBannerFgImg.getLayoutParams();
                params.width = width;
                params.height = height;
                mBannerFgImg.setLayoutParams(params);
            }
            if (mUcxView != null) {
                ViewGroup.LayoutParams params = mUcxView.getLayoutParams();
                params.width = width;
                params.height = height;
                mUcxView.setLayoutParams(params);
            }
        }
        /**
         * Loads the item's image URI into mBannerImg, fitted to center, with the default banner
         * drawable on error. DiskCacheStrategy.RESULT caches the transformed image rather than the
         * source. The click listener set here replaces any set earlier by bindBannerAdid and
         * passes itemInfo.getRelated() to AppUtils.startPosterWeb.
         */
        public void bindAppIcon(final ItemInfo itemInfo) {
            Glide.with(mContext)
                    .load(itemInfo.getImgUri())
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mBannerImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.startPosterWeb(mContext, itemInfo.getRelated());
                }
            });
        }

        public void bindBannerImg() {
            mBannerImg.setImageResource(R.drawable.banner_1);
        }

        /**
         * Does nothing once destroyUcxView has run. An empty or null id is replaced with a fixed
         * default id before loading, and on success the listener's onBannerLoaded shows the ad.
         */
        public void bindBannerAdid(String adid) {
            if (mUcxView == null){
                return;
            }

            if (TextUtils.isEmpty(adid)){
                adid = "YOUR_TEST_AD_UNIT_ID";
            }

            mUcxView.setAdUnitId(adid);
            mUcxView.loadAd();

            // Replaces any listener from bindAppIcon, so clicks on the item are forwarded to the
            // ad view; the null check covers a click after destroyUcxView.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUcxView != null) {
                        mUcxView.callOnClick();
                    }
                }
            });
        }
    }
}
