/*
 * Client-side link to the aviation headphones: it reads the volume of the current headphones
 * profile and switches a sound channel into headphone mode by casting it to that mod's channel
 * type.
 */
package com.prirazo.controlengineering.integration.aviation.client;

import com.mojang.blaze3d.audio.Channel;

import dev.rew1nd.aviation.content.headphones.client.HeadphoneChannel;
import dev.rew1nd.aviation.content.headphones.client.HeadphonesClient;

public final class AviationHeadphones {
    private AviationHeadphones() {
    }

    public static float volumeMultiplier() {
        return HeadphonesClient.profile().volume();
    }

    public static void prepareChannel(Channel channel) {
        ((HeadphoneChannel) channel).aviation$enableHeadphones();
    }
}
