/*
 * Input-source tile whose type is always INPUT. It carries a code, a display name, an image
 * resource id and optionally the platform TvInputInfo. ImgResources names the drawables meant for
 * the image id. The three-argument constructor chains through the no-argument one, so the owning
 * row starts null.
 */
package com.apps.tv.launcher.minor.bean;

import android.media.tv.TvInputInfo;

import com.apps.tv.launcher.minor.R;

public class NativeInputInfo extends ItemInfo {
    private String code;
    private String name;
    private int imgResId;
    private TvInputInfo tvInputInfo;

    public interface ImgResources{
        int IMG_TV = R.drawable.input_tv;
        int IMG_HDMI = R.drawable.input_hdmi;
        int IMG_AV = R.drawable.input_av;
        int IMG_USB = R.drawable.input_usb;
        int IMG_UART = R.drawable.input_uart;
    }

    public NativeInputInfo(){
        // Passes a null row, so the item stays detached until setRowInfo is called.
        this(null);
    }

    public NativeInputInfo(RowInfo rowInfo){
        super(rowInfo);
    }

    /**
     * The row is left null; callers attach it later with setRowInfo if needed.
     */
    public NativeInputInfo(String code, String name, int imgResId) {
        this();
        this.code = code;
        this.name = name;
        this.imgResId = imgResId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public TvInputInfo getTvInputInfo() {
        return tvInputInfo;
    }

    public void setTvInputInfo(TvInputInfo tvInputInfo) {
        this.tvInputInfo = tvInputInfo;
    }

    @Override
    public int getType() {
        return ItemType.INPUT;
    }
}
