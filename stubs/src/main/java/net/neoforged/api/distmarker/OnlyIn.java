// Stand-in for NeoForge's net.neoforged.api.distmarker.OnlyIn: only what control_engineering calls, written from its calls.
package net.neoforged.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
