/*
 * Ordered list of RowInfo rows making up one page, plus a name and an etag string. getItem checks
 * bounds and returns null out of range. isExistInputRow scans for a row whose item type is 1, the
 * INPUT code. loadData appends five generated rows, one for each entry of ROW_ITEM_TYPE.
 */
package com.apps.tv.launcher.minor.bean;

import java.util.ArrayList;
import java.util.List;

public class PageInfo {

    private String mName = "";
    private String mEtag = "";
    // Row item types used by the test rows
    private int [] ROW_ITEM_TYPE = new int[]{0, 2, 3, 1, 4};

    private List<RowInfo> mList;

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getEtag() {
        return mEtag;
    }

    public void setEtag(String mEtag) {
        this.mEtag = mEtag;
    }

    public PageInfo() {
        mList = new ArrayList<>();
    }

    public List<RowInfo> getRowList() {
        return mList;
    }

    public void clear() {
        mList.clear();
    }

    public int getSize() {
        return mList.size();
    }

    /**
     * Returns null instead of throwing for positions below 0 or at or past getSize(). For example,
     * position 5 in a five-row page gives null.
     */
    public RowInfo getItem(int position) {
        RowInfo rowInfo = null;
        if (position >= 0 && position < getSize()) {
            rowInfo = mList.get(position);
        }
        return rowInfo;
    }

    public void addRow(RowInfo rowInfo) {
        mList.add(rowInfo);
    }

    /**
     * Appends rather than replaces: two calls give ten rows unless clear runs first.
     */
    public void loadData(){
        loadTestData();
    }

    public boolean isExistInputRow(){
        boolean isExist = false;
        // Stops at the first match; null rows are skipped.
        for (int i = 0; i < getSize(); i++) {
            RowInfo rowInfo = getItem(i);
            if(rowInfo != null){
                if(1 == rowInfo.getItemType()){
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    private void loadTestData(){
        RowInfo rowInfo;
        // The loop runs i from 0 to 4, which matches the five entries of ROW_ITEM_TYPE; a longer
        // loop would overrun the array.
        for (int i = 0; i < 5; i++) {
            rowInfo = new RowInfo(this);
            rowInfo.setTitle("title "+i);
            rowInfo.setItemType(ROW_ITEM_TYPE[i]);
            rowInfo.loadTestData();
            mList.add(rowInfo);
        }
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "mName='" + mName + '\'' +
                ", mList=" + mList +
                '}';
    }
}
