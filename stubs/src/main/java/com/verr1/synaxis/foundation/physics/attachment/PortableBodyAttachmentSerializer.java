// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.PortableBodyAttachmentSerializer: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

public class PortableBodyAttachmentSerializer<T> {
}
