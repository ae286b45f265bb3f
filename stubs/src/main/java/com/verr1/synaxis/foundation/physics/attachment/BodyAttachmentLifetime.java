// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentLifetime: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

public enum BodyAttachmentLifetime {
    /** Lives only while the body is loaded. */
    TRANSIENT,
    /** Saved with the body through a serializer. */
    PERSISTENT
}
