// Stand-in for Aviation's dev.rew1nd.aviation.content.headphones.client.HeadphonesClient: only what control_engineering calls, written from its calls.
package dev.rew1nd.aviation.content.headphones.client;

public class HeadphonesClient {
    private static Profile profile = new Profile(1.0f);

    public static Profile profile() {
        return profile;
    }

    public static void setProfile(Profile newProfile) {
        profile = newProfile;
    }

    public record Profile(float volume) {
    }
}
