package com.apps.tv.launcher.minor.bean;

/**
 * One page title: its code and the label shown.
 */
public class IndicatorInfo {
    private String code;
    private String label;

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
