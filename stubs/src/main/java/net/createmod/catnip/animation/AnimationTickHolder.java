// Stand-in for Catnip's net.createmod.catnip.animation.AnimationTickHolder: only what control_engineering calls, written from its calls.
package net.createmod.catnip.animation;

public class AnimationTickHolder {
}
