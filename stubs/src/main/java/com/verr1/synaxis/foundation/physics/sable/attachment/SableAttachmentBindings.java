// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.sable.attachment.SableAttachmentBindings: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.sable.attachment;

public class SableAttachmentBindings {
}
