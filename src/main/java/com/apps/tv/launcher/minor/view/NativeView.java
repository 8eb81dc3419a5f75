/*
 * Provides RecyclerView holders for launcher tiles: ViewHolder shows a TV input source or a "more"
 * tile, and AppViewHolder shows a local app, a catalog app item or a "more apps" tile. Both zoom a
 * tile on focus through ZoomHelper, bring it to the front so the enlarged tile draws over its
 * neighbours, and mirror focus in a foreground image's selected state. A caller sizes a tile with
 * updateItemViewParam and then calls one bind method, which sets the tile's click action. App
 * clicks launch the package and log a user-action record.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.bean.AppInfo;
import com.apps.tv.launcher.minor.bean.ErrorBean;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.NativeInputInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.presenters.ErrorRecordManager;
import com.apps.tv.launcher.minor.presenters.NativeInputManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NativeView {
    private static final String TAG = "NativeView";

    public static ViewHolder createVh(Context context) {
        return new ViewHolder(context);
    }

    public static AppViewHolder createAppVh(ViewGroup parent) {
        return new AppViewHolder(parent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Context mContext;
        private Drawable mDefaultCardImage;
        private ImageView mInputIconImg;
        private TextView mInputNameTv;
        private ViewGroup mInputLayout;
        private ImageView mInputFgImg;
        private ZoomHelper mZoomHelper;

        public ViewHolder(View itemView) {
            super(itemView);

            mContext = itemView.getContext();
            mDefaultCardImage =  ContextCompat.getDrawable(mContext, R.drawable.input_uart);
            mInputNameTv = itemView.findViewById(R.id.tv_title);
            mInputIconImg = itemView.findViewById(R.id.img_icon);
            mInputFgImg = itemView.findViewById(R.id.img_tvinput_foreground);
            mInputLayout = itemView.findViewById(R.id.vg_tvinput_layout);
            mZoomHelper = new ZoomHelper();

            itemView.setFocusable(true);
            setViewFocusListener(itemView);
        }

        public ViewHolder(Context context) {
            // Inflates with a null parent, so the root view gets no layout params from its XML
            // until it is added to a parent.
            this(LayoutInflater.from(context).inflate(R.layout.item_input, null, false));
        }

        private void setViewFocusListener(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Raises the tile above its siblings so the zoomed tile is not drawn under
                        // its neighbours.
                        view.bringToFront();
                        mZoomHelper.scaleTo(view);
                    } else {
                        mZoomHelper.scaleFrom(view);
                    }

                    if(mInputFgImg != null)
                        mInputFgImg.setSelected(hasFocus);
                }
            });
        }

        /**
         * Gives the content layout and the foreground image the same width and height and skips
         * either one if it is missing; the root view itself is not resized.
         */
        public void updateItemViewParam(int width, int height) {
            Log.v(TAG,"width = " + width + " height = " + height);
            if(mInputLayout != null) {
                ViewGroup.LayoutParams lp = mInputLayout.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mInputLayout.setLayoutParams(lp);
            }

            if(mInputFgImg != null) {
                ViewGroup.LayoutParams lp = mInputFgImg.getLayoutParams();
                lp.width = width ;
                lp.height = height;
                mInputFgImg.setLayoutParams(lp);
            }
        }

        public void bindNativeInput(NativeInputInfo inputInfo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One specific name turns the tile into a test trigger that stores a fixed
                    // sample ErrorBean through ErrorRecordManager and does not switch input. Any
                    // other name asks NativeInputManager to switch to this input. getName must be
                    // non-null.
                    if(inputInfo.getName().equals("测试埋点")) {
                        ErrorBean bean = new ErrorBean();
                        bean.setCode("500");
                        bean.setMessage("error");
                        bean.setHttpCode("500");
                        bean.setRequestUrl("http://ap.com");
                        bean.setRequestJson(" {\n" +
                                "\"a\": 1,\n" +
                                "\"b\": 2\n" +
                                "}");
                        bean.setResponseJson(" {\n" +
                                "\"code\": \"500\",\n" +
                                "\"message\": \"System Error\"\n" +
                                "}");
                        bean.setExceptionLog("response error");
                        bean.insertErrorTime();
                        ErrorRecordManager.getInstance().insert(bean);
                    } else {
                        NativeInputManager.getInstance().changeInput(inputInfo);
                    }
                }
            });

            Log.v(TAG, "inputInfo.getName() = " + inputInfo.getName());
            // Visibility is reset here because bindMoreInputIcon hides the name and holders are
            // reused for both kinds of tile.
            mInputNameTv.setVisibility(View.VISIBLE);
            mInputNameTv.setText(inputInfo.getName());
            // The icon comes from a resource id in the input info and is loaded at once rather
            // than through Glide.
            mInputIconImg.setImageDrawable(mContext.getDrawable(inputInfo.getImgResId()));
        }

        /**
         * Turns the tile into the "more" entry: it shows a fixed icon, hides the name, and on
         * click opens the all-apps screen with the flag set to true.
         */
        public void bindMoreInputIcon(NativeInputInfo otherNativeInput) {
            mInputIconImg.setImageResource(R.drawable.ic_more);
            mInputNameTv.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.startAllAppsActivity(mContext, true);
                }
            });
        }

    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private Context mContext;
        private Drawable mDefaultCardImage;
        private ImageView mAppIconImg;
        private ImageView mAppMoreImg;
        private ImageView mAppFgImg;

        private ZoomHelper mZoomHelper;

        public AppViewHolder(ViewGroup viewGroup) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apps, viewGroup, false));
        }

        public AppViewHolder(View itemView) {
            super(itemView);

            mContext = itemView.getContext();
            mAppIconImg = itemView.findViewById(R.id.img_item_src);
            mAppMoreImg = itemView.findViewById(R.id.img_item_more);
            mAppFgImg = itemView.findViewById(R.id.img_item_foreground);
            mDefaultCardImage =  ContextCompat.getDrawable(mContext, R.drawable.input_uart);

            itemView.setFocusable(true);
            mZoomHelper = new ZoomHelper();
            setViewFocusListener(itemView);
        }

        private void setViewFocusListener(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view.bringToFront();
                        mZoomHelper.scaleTo(view);
                    } else {
                        mZoomHelper.scaleFrom(view);
                    }

                    if(mAppFgImg != null)
                        mAppFgImg.setSelected(hasFocus);
                }
            });
        }

        /**
         * Resizes the icon and the foreground image to the same size; any view missing from the
         * layout is skipped.
         */
        public void updateItemViewParam(int width, int height) {
            if(mAppIconImg != null) {
                ViewGroup.LayoutParams lp = mAppIconImg.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mAppIconImg.setLayoutParams(lp);
            }

            if(mAppFgImg != null) {
                ViewGroup.LayoutParams lp = mAppFgImg.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mAppFgImg.setLayoutParams(lp);
            }
        }

        /***
         * Displaying all local program Icon
         *
         * @param itemInfo
         */
        public void bindLocalAppIcon(final AppInfo itemInfo) {
        // Loads the local icon with rounded corners and no placeholder or error image; the click
        // launches the app by package name and logs it through the same addActionRecord used for
        // catalog items.
        Glide.with(mContext)
                .load(itemInfo.getAppIconUri())
                .transform(new GlideRoundTransform(mContext))
                .into(mAppIconImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.launchApp(itemInfo.getPackageName());
                    addActionRecord(itemInfo);
                }
            });
        }

        public void bindAppIcon(final ItemInfo itemInfo) {
            // Hides the more-overlay, since a recycled holder may last have been the "more apps"
            // tile.
            mAppMoreImg.setVisibility(View.GONE);

            // set App Icon image Uri
            Glide.with(mContext)
                    .load(itemInfo.getImgUri())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mAppIconImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.launchApp(itemInfo.getRelated());
                    addActionRecord(itemInfo);
                }
            });
        }

        public void bindMoreAppIcon() {
            // Shows the more-overlay and opens the all-apps screen with the flag false, whereas
            // the input row's "more" tile passes true.
            mAppMoreImg.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.startAllAppsActivity(mContext, false);
                }
            });
        }

        /**
         * Builds the same click record as the poster row but without the focus fields; a null row
         * or page gives empty strings for column, page and etag.
         */
        private void addActionRecord(ItemInfo itemInfo) {
            RowInfo rowInfo = itemInfo.getRowInfo();
            PageInfo pageInfo = rowInfo == null ? null : rowInfo.getPageInfo();

            ActionBean bean = new ActionBean();
            bean.setAction("action_click");
            bean.insertActionTime();
            bean.setColumn(rowInfo == null ? "" : rowInfo.getTitle());
            bean.setPage(pageInfo == null ? "" : pageInfo.getName());
            bean.setLauncherEtag(pageInfo == null ? "" : pageInfo.getEtag());
            AppUtils.hasLocalApp(itemInfo.getRelated());
            bean.setAppStatus(itemInfo.getSource());
            bean.setEntityId(itemInfo.getRelated());
            bean.setEntityType(itemInfo.getTypeName());
            bean.setEntityName(itemInfo.getTitle());
            UserActionRecordManager.getInstance().insert(bean);
        }
    }
}
