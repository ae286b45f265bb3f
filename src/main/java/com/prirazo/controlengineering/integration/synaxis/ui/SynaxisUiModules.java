/*
 * Builds UI behaviors that attach a module to one named page of a Synaxis LDLib screen. The page
 * name is turned into an element id once, when the behavior is built. Each time the behavior runs,
 * it looks up that element and hands it to the module. A missing page or any failure in the module
 * closes all of the context's subscriptions before the error is rethrown.
 */
package com.prirazo.controlengineering.integration.synaxis.ui;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehavior;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

public final class SynaxisUiModules {
    private SynaxisUiModules() {
    }

    public static LdLibUiBehavior onPage(String pageName, Consumer<UIElement> module) {
        Objects.requireNonNull(pageName, "pageName");
        Objects.requireNonNull(module, "module");
        // The id is computed once and captured by the lambda, for example "Main Page" becomes
        // "main_page" and then "page_main_page".
        String pageId = "page_" + sanitize(pageName);
        return context -> {
            try {
                UIElement page = context
                    .element(pageId)
                    .orElseThrow(() -> new IllegalStateException(
                        "Missing Synaxis UI page '" + pageName + "' (expected '" + pageId + "') for "
                            + context.blockEntity().getClass().getSimpleName()
                            + " at " + context.blockEntity().getBlockPos()));
                module.accept(page);
            } catch (RuntimeException | Error failure) {
                // Subscriptions registered before the failure are released so a half-built page
                // leaves no listeners behind; the original Throwable is rethrown unchanged.
                context.subscriptions().closeAll();
                throw failure;
            }
        };
    }

    /**
     * Lowercases with the root locale, then replaces each run of characters outside a to z, 0 to 9
     * and underscore with a single underscore, so "Flight-Ctrl 2" gives "flight_ctrl_2".
     */
    private static String sanitize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "_");
    }
}
