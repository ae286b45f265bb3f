// Stand-in for Gearwork's com.verr1.gearwork.wheel.attachment.WheelBodyAttachment: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.attachment;

public class WheelBodyAttachment {
}
