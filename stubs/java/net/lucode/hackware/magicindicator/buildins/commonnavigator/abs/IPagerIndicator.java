/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
 * serves. Only the members the launcher calls, written from those calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A view the navigator lays behind the selected title, sized to it.
 */
public interface IPagerIndicator {
}
