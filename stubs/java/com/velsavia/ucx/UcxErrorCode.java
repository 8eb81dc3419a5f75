/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package com.velsavia.ucx;

public enum UcxErrorCode {
    ADAPTER_NOT_FOUND,
    UNSPECIFIED
}
