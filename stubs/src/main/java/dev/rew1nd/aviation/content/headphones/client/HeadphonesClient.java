// Stand-in for Aviation's dev.rew1nd.aviation.content.headphones.client.HeadphonesClient: only what control_engineering calls, written from its calls.
package dev.rew1nd.aviation.content.headphones.client;

public class HeadphonesClient {
}
