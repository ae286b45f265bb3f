// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.anchor.AnchorConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.anchor;

import org.joml.Vector3dc;

/** Where (model space) drag and gravity act when they act at the anchor point. */
public record AnchorConfig(Vector3dc pointModel) {
}
