// Stand-in for Gearwork's com.verr1.gearwork.wheel.attachment.WheelAttachments: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.wheel.attachment;

import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentLifetime;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentRegistry;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentThreadModel;
import com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentType;
import com.verr1.synaxis.foundation.physics.sable.attachment.SableAttachmentBindings;

import net.minecraft.resources.ResourceLocation;

public final class WheelAttachments {
    public static final BodyAttachmentType<WheelBodyAttachment> WHEEL_BODY = new BodyAttachmentType<>(
            ResourceLocation.fromNamespaceAndPath("gearwork", "wheel_body"),
            BodyAttachmentLifetime.TRANSIENT,
            BodyAttachmentThreadModel.MUTABLE,
            WheelBodyAttachment::new);

    static {
        BodyAttachmentRegistry.register(WHEEL_BODY);
        SableAttachmentBindings.transientType(WHEEL_BODY);
    }

    private WheelAttachments() {
    }
}
