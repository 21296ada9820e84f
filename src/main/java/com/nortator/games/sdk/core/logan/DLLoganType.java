/*
 * Two log levels, INFO and ERROR, with no data or behaviour of their own.
 */
package com.nortator.games.sdk.core.logan;

public enum DLLoganType {
    INFO,
    ERROR
}
