/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
 * serves. Only the members the launcher calls, written from those calls.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    /**
     * A position with no page (such as -1) selects nothing.
     */
    void onPageSelected(int position);
}
