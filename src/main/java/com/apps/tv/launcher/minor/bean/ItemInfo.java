/*
 * Base record for one tile in a row. It holds display text, an image as either a local resource id
 * or a URI, a source name, type codes, a size and a back-reference to the owning RowInfo. AppInfo
 * and NativeInputInfo override getType to return a fixed ItemType. Plain instances return whatever
 * setType stored, which is 0 (APPS) by default. Static helpers compare a source string
 * case-insensitively against known names, and getTypeName turns the type code into a short label.
 */
package com.apps.tv.launcher.minor.bean;

import android.net.Uri;

public class ItemInfo {

    private RowInfo rowInfo;
    private String title;
    private String description;
    private int localResId;
    private Uri imgUri;
    private String source;
    private int type;
    private int subCategory;
    private int width;
    private int height;
    private int pendingType;
    private String related;

    /**
     * Codes returned by getType and switched on by the row adapter. The value 6 is not assigned.
     */
    public interface ItemType{
        int APPS = 0;
        int INPUT = 1;
        int BANNER = 2;
        int VIDEO = 3;
        int RECENT = 4;
        int GALLERY = 5;
        int FAVORITE = 7;
    }
    public interface PendingType{
        int WEBSITE = 0;
        int APP = 1;
        int APP_SPEC_YOUTUBE = 2;
        int APP_SPEC_PRIMEVIDEO = 3;
    }

    public ItemInfo() {
    }

    public ItemInfo(RowInfo rowInfo) {
        this.rowInfo = rowInfo;
    }

    public RowInfo getRowInfo() {
        return rowInfo;
    }

    public void setRowInfo(RowInfo rowInfo) {
        this.rowInfo = rowInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLocalResId() {
        return localResId;
    }

    public void setLocalResId(int localResId) {
        this.localResId = localResId;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPendingType() {
        return pendingType;
    }

    public void setPendingType(int pendingType) {
        this.pendingType = pendingType;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    /**
     * A null source gives false, because equalsIgnoreCase is called on the literal.
     */
    public static boolean isYoutubeSource(String source) {
        return "youtube".equalsIgnoreCase(source);
    }

    public static boolean isRecommend(String source) {
        return "Recommend".equalsIgnoreCase(source);
    }

    public static boolean isPrimeVideoSource(String source) {
        return "primevideo".equalsIgnoreCase(source);
    }

    public String getTypeName(){
        // Goes through getType(), so subclasses report their fixed type. FAVORITE (7) and unknown
        // codes map to an empty string.
        switch (getType()){
            case ItemType.APPS:
                return "app";
            case ItemType.BANNER:
                return "banner";
            case ItemType.INPUT:
                return "tv_input";
            case ItemType.GALLERY:
                return "gallery";
            case ItemType.RECENT:
                return "recent";
            case ItemType.VIDEO:
                return "video";
            default:
                return "";
        }
    }

    public void pendingClick(){

    }

    @Override
    public String toString() {
        // A null row or null string field prints as "null".
        return "ItemInfo{" +
                "rowInfo=" + rowInfo +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", localResId=" + localResId +
                ", imgUri=" + imgUri +
                ", source='" + source + '\'' +
                ", type=" + type +
                ", subCategory=" + subCategory +
                ", width=" + width +
                ", height=" + height +
                ", pendingType=" + pendingType +
                ", related='" + related + '\'' +
                '}';
    }
}
