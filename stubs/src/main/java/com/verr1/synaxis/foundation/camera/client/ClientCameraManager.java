// Stand-in for Synaxis's com.verr1.synaxis.foundation.camera.client.ClientCameraManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.camera.client;

public class ClientCameraManager {
}
