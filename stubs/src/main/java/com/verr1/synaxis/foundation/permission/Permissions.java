// Stand-in for Synaxis's com.verr1.synaxis.foundation.permission.Permissions: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.permission;

public class Permissions {
}
