// Stand-in for Aviation's dev.rew1nd.aviation.content.headphones.client.HeadphoneChannel: only what control_engineering calls, written from its calls.
package dev.rew1nd.aviation.content.headphones.client;

public interface HeadphoneChannel {
    void aviation$enableHeadphones();
}
