// Stand-in for Synaxis's com.verr1.synaxis.foundation.lua.SynaxisLuaScriptLoader: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.lua;

import java.nio.file.Path;

public final class SynaxisLuaScriptLoader {
    private SynaxisLuaScriptLoader() {
    }

    /** Resolves name (".lua" added when missing) under root; rejects absolute names and "..". */
    public static Path resolveLuaPath(Path root, String name) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Script name must not be blank");
        }
        String file = name.endsWith(".lua") ? name : name + ".lua";
        Path relative = Path.of(file);
        if (relative.isAbsolute()) {
            throw new IllegalArgumentException("Script name must be relative: " + name);
        }
        Path resolved = root.resolve(relative).normalize();
        if (!resolved.startsWith(root.normalize())) {
            throw new IllegalArgumentException("Script is outside its root: " + name);
        }
        return resolved;
    }

    public static String stripBom(String source) {
        return source != null && source.startsWith("\uFEFF") ? source.substring(1) : source;
    }
}
