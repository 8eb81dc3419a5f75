/*
 * Builds the list of TV input sources shown by the launcher and switches to a chosen one. loadData
 * rebuilds the shared mList from TvInputManager: it filters some inputs, assigns icons by label,
 * puts a synthetic USB entry first and moves HDMI1-3 into positions 1-3. changeInput launches the
 * USB player app for the USB entry. For other inputs it starts the input's setup intent if there
 * is one, otherwise hands off to TvInputUtil. getInstance uses the no-argument constructor, so
 * init must run before loadData or changeInput do anything.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.util.Log;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.bean.NativeInputInfo;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.apps.tv.launcher.minor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeInputManager {
    private static final String TAG = "NativeInputManager";
    /**
     * getInputList returns this list itself, so callers see, and can disturb, what loadData and
     * clearList do to it.
     */
    private List<NativeInputInfo> mList = new ArrayList<NativeInputInfo>();
    private Context mContext;
    private TvInputManager mTvInputManager;
    private static NativeInputManager mInstance;

    private NativeInputManager() {
    }

    private NativeInputManager(Context context) {
        this.mContext = context;
        this.mTvInputManager = (TvInputManager) mContext.getSystemService(Context.TV_INPUT_SERVICE);
    }

    public static NativeInputManager getInstance() {
        if (mInstance == null) {
            synchronized (NativeInputManager.class) {
                if (mInstance == null) mInstance = new NativeInputManager();
            }
        }
        return mInstance;
    }

    /**
     * Stores the context as given (not the application context) and fetches TvInputManager;
     * without this, mTvInputManager stays null.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mTvInputManager = (TvInputManager) mContext.getSystemService(Context.TV_INPUT_SERVICE);
    }

    public void changeInput(NativeInputInfo info) {

        LogUtil.d("changeInput-->" + info.getName());
        if (mTvInputManager != null) {
            // The USB entry is recognised by the name "USB", the same name loadData gives the
            // entry it inserts at index 0.
            if (info.getName().equals("USB")) {
                // 查询已安装的启动器应用中是否有 USB 播放器
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                PackageManager packageManager = mContext.getPackageManager();
                List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
                boolean isInstalled = false;
                // The launcher activities are scanned for the USB player package. Only when it is
                // found is its launch intent started; otherwise a toast is shown.
                for (ResolveInfo ri : appList) {
                    if (ri.activityInfo.packageName.equals("com.apps.usbmediaplayer")) {
                        isInstalled = true;
                    }
                }
                if (isInstalled) {
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.apps.usbmediaplayer");

                    if (null != mContext) {
                        mContext.startActivity(launchIntent);
                    }
                } else {
                    ToastUtils.showToast("Sorry, no USB app was detected！");
                }
            } else {
                final TvInputInfo tvInputInfo = info.getTvInputInfo();
                // A setup intent takes priority. It gets FLAG_ACTIVITY_NEW_TASK because mContext
                // may not be an activity.
                final Intent intent = tvInputInfo.createSetupIntent();
                Log.v(TAG, "changeInput-->intent=" + intent);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(intent);

                } else {
                    //HDMI
                    if (TvInputInfo.TYPE_HDMI == tvInputInfo.getType()) {
                        TvInputUtil.startHDMI(getIndex(info.getName()), mContext);
                    } else {//AV TV SATELLITE ATV DTV
                        TvInputUtil.startTvInput(mContext, tvInputInfo.getId());
                    }
                }
            }
        }

    }

    private int getIndex(String name) {
        // Checks run in order "1", "2", "3": "HDMI2" gives 1 and "HDMI3" gives 2. "HDMI1", a name
        // with no digit, or "HDMI12" (it contains "1") all give 0.
        return name.contains("1") ? 0 : name.contains("2") ? 1 : name.contains("3") ? 2 : 0;
    }


    public void clearList() {
        mList.clear();
    }

    public int getSize() {
        return mList.size();
    }

    public NativeInputInfo getInputInfo(int index) {
        // An out-of-range index returns null rather than throwing.
        if (index < 0 || index >= getSize()) return null;
        else return mList.get(index);
    }

    public List<NativeInputInfo> getInputList() {
        return mList;
    }

    public void loadData() {
        clearList();
        List<TvInputInfo> listTVI = null;
        if (null != mTvInputManager) {
            listTVI = mTvInputManager.getTvInputList();
        }
        // With no manager or a null list, mList is left empty, with no USB entry.
        if (null == listTVI) return;

        for (int i = 0; i < listTVI.size(); i++) {
            NativeInputInfo inputInfo = new NativeInputInfo();

            TvInputInfo tvInputInfo = listTVI.get(i);
            if (tvInputInfo.loadLabel(mContext).toString() != null) {
                inputInfo.setCode(tvInputInfo.getId());
                inputInfo.setTvInputInfo(tvInputInfo);
                // The icon is chosen by exact label match; any label not listed, such as "HDMI4",
                // gets the default HDMI signal icon.
                if (tvInputInfo.loadLabel(mContext).toString().equals("AV")) {
                    inputInfo.setImgResId(R.drawable.unselect_input_av);
                } else if (tvInputInfo.loadLabel(mContext).toString().equals("HDMI1") || tvInputInfo.loadLabel(mContext).toString().equals("HDMI2") || tvInputInfo.loadLabel(mContext).toString().equals("HDMI3")) {
                    inputInfo.setImgResId(R.drawable.unselect_input_hdmi);
                } else if (tvInputInfo.loadLabel(mContext).toString().equals("SATELLITE") || tvInputInfo.loadLabel(mContext).toString().equals("CABLE")
                        || tvInputInfo.loadLabel(mContext).toString().equals("ANTENNA") || tvInputInfo.loadLabel(mContext).toString().equals("ATV") || tvInputInfo.loadLabel(mContext).toString().equals("DTV")
                        || tvInputInfo.loadLabel(mContext).toString().equals("TV")) {
                    inputInfo.setImgResId(R.drawable.unselect_input_tv);
                } else {
                    inputInfo.setImgResId(R.drawable.ic_signal_hdmi);   //default
                }
                //预览输入源、名称为NULL的和Google Videos的不添加到输入源列表中
                if (tvInputInfo.getId().indexOf("VideoPreviewInputService") == -1 && !tvInputInfo.loadLabel(mContext).toString().equals("NULL") && tvInputInfo.getId().indexOf("com.google.android.videos") == -1) {
                    inputInfo.setName(tvInputInfo.loadLabel(mContext).toString());
                    mList.add(inputInfo);
                }
            }
        }


        for (int j = 0; j < mList.size(); j++) {
            NativeInputInfo inputInfo = mList.get(j);
            if (inputInfo.getCode().indexOf("VideoPreviewInputService") != -1) {
                mList.remove(j);
                mList.add(mList.size(), inputInfo);
            }
        }

        //添加USB，默认放在第一个
        NativeInputInfo usbInputInfo = new NativeInputInfo();
        usbInputInfo.setName("USB");
        usbInputInfo.setCode("com.apps.usbmediaplayer");
        usbInputInfo.setImgResId(R.drawable.usb_media_icon);

        // USB is inserted after filtering, so it is always first and shifts every system input up
        // by one.
        mList.add(0, usbInputInfo);

        // Example: [USB, AV, TV, HDMI2, HDMI1]. At i=3, HDMI2 swaps into 2, giving [USB, AV,
        // HDMI2, TV, HDMI1]. At i=4, HDMI1 swaps into 1, giving [USB, HDMI1, HDMI2, TV, AV]. The
        // size checks keep HDMI2 and HDMI3 from swapping into positions past the end.
        for (int i = 0; i < mList.size(); i++) {
            NativeInputInfo inputInfo = mList.get(i);
            if (inputInfo.getName().equals("HDMI1")) {
                Collections.swap(mList, 1, i);
            } else if (inputInfo.getName().equals("HDMI2") && mList.size() > 2) {
                Collections.swap(mList, 2, i);
            } else if (inputInfo.getName().equals("HDMI3") && mList.size() > 3) {
                Collections.swap(mList, 3, i);
            }
        }
    }

    /**
     * Replaces the list with five fixed entries without querying the system; the next loadData
     * discards them.
     */
    public void testLoadData() {
        mList.clear();
        mList.add(new NativeInputInfo("av", "AV", R.drawable.input_av));
        mList.add(new NativeInputInfo("tv", "TV", R.drawable.input_tv));
        mList.add(new NativeInputInfo("usb", "USB", R.drawable.input_usb));
        mList.add(new NativeInputInfo("uart", "UART", R.drawable.input_uart));
        mList.add(new NativeInputInfo("hdmi", "HDMD", R.drawable.input_hdmi));
    }


    private boolean isHdmi(String name) {
        return false;
    }

    /**
     * Each override only delegates to the base TvInputCallback.
     */
    public class MyInputCallback extends TvInputManager.TvInputCallback {

        @Override
        public void onInputStateChanged(String inputId, int state) {
            super.onInputStateChanged(inputId, state);

        }

        @Override
        public void onInputAdded(String inputId) {
            super.onInputAdded(inputId);
        }

        @Override
        public void onInputRemoved(String inputId) {
            super.onInputRemoved(inputId);
        }

        @Override
        public void onInputUpdated(String inputId) {
            super.onInputUpdated(inputId);
        }

        @Override
        public void onTvInputInfoUpdated(TvInputInfo inputInfo) {
            super.onTvInputInfoUpdated(inputInfo);
        }
    }

}
