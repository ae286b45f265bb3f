// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.PortableBodyAttachmentSerializer: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

/** Saves and loads a persistent attachment value. */
public interface PortableBodyAttachmentSerializer<T> {
}
