/*
 * Declares the single hook a channel exposes to enable headphone handling.
 */
package com.prirazo.controlengineering.client.sound;

public interface ThrustCoreHeadphoneChannel {
    void controlEngineering$enableHeadphones();
}
