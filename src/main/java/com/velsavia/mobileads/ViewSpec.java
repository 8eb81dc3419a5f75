package com.velsavia.mobileads;

/**
 * A part of the ad request that describes the view, e.g. ScreenSizeSpec.
 */
abstract class ViewSpec {

    public abstract String getDescription();
}
