// Stand-in for Synaxis's com.verr1.synaxis.foundation.permission.Permissions: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.permission;

public final class Permissions {
    private static final PermissionPolicy ALLOW_ALL = (player, target) -> true;

    private Permissions() {
    }

    public static PermissionPolicy allowAll() {
        return ALLOW_ALL;
    }
}
