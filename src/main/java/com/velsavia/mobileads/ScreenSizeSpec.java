/*
 * Holds a fixed width and height and describes them as screenSize text for ViewSpec; create simply
 * calls the constructor.
 */
package com.velsavia.mobileads;

class ScreenSizeSpec extends ViewSpec {

    private final int width;
    private final int height;

    ScreenSizeSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ScreenSizeSpec create(int width, int height) {
        return new ScreenSizeSpec(width, height);
    }

    @Override
    public String getDescription() {
        return "screenSize: { width: " + width + ", height: " + height + " }";
    }
}
