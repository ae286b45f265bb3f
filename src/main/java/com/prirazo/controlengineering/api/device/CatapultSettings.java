/*
 * Settings surface of a catapult device: its name, suspension and free-rotation toggles, release
 * distance, horizontal angle, guide display and terminal speed, plus capture, release and launch
 * requests that take no arguments. The trigger face and the wireless frequency inventory are each
 * kept per CatapultAction, and frequencyContentsChanged reports an edit to that action's
 * inventory.
 */
package com.prirazo.controlengineering.api.device;

import com.prirazo.controlengineering.component.catapult.CatapultAction;

import net.neoforged.neoforge.items.ItemStackHandler;

public interface CatapultSettings {
    String deviceName();

    void setDeviceName(String name);

    boolean simulateSuspension();

    void setSimulateSuspension(boolean simulate);

    boolean freeRotation();

    void setFreeRotation(boolean freeRotation);

    void requestCapture();

    void requestRelease();

    void requestLaunch();

    double releaseDistance();

    void setReleaseDistance(double distance);

    double horizontalAngle();

    void setHorizontalAngle(double angle);

    boolean visualizeGuide();

    void setVisualizeGuide(boolean visualize);

    double terminalSpeed();

    void setTerminalSpeed(double speed);

    String triggerFace(CatapultAction action);

    void setTriggerFace(CatapultAction action, String face);

    ItemStackHandler wirelessFrequency(CatapultAction action);

    void frequencyContentsChanged(CatapultAction action);
}
