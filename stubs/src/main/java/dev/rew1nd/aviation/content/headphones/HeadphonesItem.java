// Stand-in for Aviation's dev.rew1nd.aviation.content.headphones.HeadphonesItem: only what control_engineering calls, written from its calls.
package dev.rew1nd.aviation.content.headphones;

public class HeadphonesItem {
}
