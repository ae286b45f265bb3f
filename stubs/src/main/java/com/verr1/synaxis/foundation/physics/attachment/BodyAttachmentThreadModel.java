// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.attachment.BodyAttachmentThreadModel: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.attachment;

public enum BodyAttachmentThreadModel {
    /** Values are replaced whole, never changed in place. */
    IMMUTABLE,
    /** Values may be changed in place and then marked dirty. */
    MUTABLE
}
