// Stand-in for Minecraft's net.minecraft.client.CameraType: only what control_engineering calls, written from its calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT
}
