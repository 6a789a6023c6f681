/*
 * Stand-in replacement for the Reprint fingerprint library (com.github.ajalt.reprint), not served
 * by any registry: why a fingerprint authentication failed. Written from this app's callers.
 */
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    /** The device has no fingerprint sensor (or the library was not initialised). */
    NO_HARDWARE,
    /** The sensor is present but cannot be used now. */
    HARDWARE_UNAVAILABLE,
    /** No fingerprint is enrolled on the device. */
    NO_FINGERPRINTS_REGISTERED,
    /** The sensor could not read the finger (dirty, partial, too fast ...); not fatal. */
    SENSOR_FAILED,
    /** Too many failed attempts: the sensor is locked out. */
    LOCKED_OUT,
    /** The sensor waited too long for a finger. */
    TIMEOUT,
    /** A finger was read but not recognised; not fatal. */
    AUTHENTICATION_FAILED,
    /** Any other error. */
    UNKNOWN
}
