/*
 * Reads Fire Control's client radar state by reflection and turns it into an immutable
 * StabilizedTurretRadarBridge.Snapshot. snapshot() first gets a RadarAccess record of Method
 * handles, which is resolved once and then kept in a static field. It then calls the static
 * getters with a null receiver and calls the per-contact instance getters on each list element.
 * Missing classes, missing methods, or methods with the wrong static-ness or return type raise
 * IncompatibleApiException. Exceptions thrown inside the invoked code become RadarReadException,
 * while Errors pass through unchanged.
 */
package com.prirazo.controlengineering.integration.firecontrol.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** Reflective seam for Create: Fire Control's client radar cache. */
final class FireControlRadarSource {
    private static final String RADAR_STATE_CLASS =
            "com.hooya.stabilizedturret.client.ClientRadarState";
    private static final String RADAR_CONTACT_CLASS =
            "com.hooya.stabilizedturret.client.ClientRadarState$Contact";

    /**
     * Stays null when resolution throws, because the assignment in access() happens only after
     * resolve() returns, so the next call tries resolution again.
     */
    private static RadarAccess access;

    private FireControlRadarSource() {
    }

    static StabilizedTurretRadarBridge.Snapshot snapshot() {
        RadarAccess radar = access();
        List<StabilizedTurretRadarBridge.Contact> contacts =
                copyContacts(invokeList(radar.getContacts()));
        // A null vector falls back to a default below: origin becomes Vec3.ZERO, forward becomes
        // (0, 0, -1) and up becomes (0, 1, 0), the same values as Snapshot.EMPTY.
        Vec3 origin = invokeReference(radar.getOrigin(), null, Vec3.class);
        Vec3 forward = invokeReference(radar.getForward(), null, Vec3.class);
        Vec3 up = invokeReference(radar.getUp(), null, Vec3.class);
        return new StabilizedTurretRadarBridge.Snapshot(
                invokeBoolean(radar.isActive()),
                invokeBoolean(radar.isAircraftMode()),
                invokeDouble(radar.getRange()),
                invokeDouble(radar.getAircraftHalfAngle()),
                origin == null ? Vec3.ZERO : origin,
                forward == null ? new Vec3(0.0, 0.0, -1.0) : forward,
                up == null ? new Vec3(0.0, 1.0, 0.0) : up,
                invokeReference(radar.getLockedTarget(), null, UUID.class),
                invokeReference(radar.getSelectedTarget(), null, UUID.class),
                contacts);
    }

    /**
     * A null or empty source yields List.of(). A contact is dropped when it is null or when its id
     * or center is null, so three contacts with one null center give a two-element list. The
     * result is unmodifiable through List.copyOf.
     */
    private static List<StabilizedTurretRadarBridge.Contact> copyContacts(List<?> source) {
        if (source == null || source.isEmpty()) {
            return List.of();
        }
        ArrayList<StabilizedTurretRadarBridge.Contact> contacts = new ArrayList<>(source.size());
        RadarAccess radar = access();
        for (Object contact : source) {
            UUID id = contact == null ? null : invokeReference(radar.contactId(), contact, UUID.class);
            Vec3 center = contact == null ? null : invokeReference(radar.contactCenter(), contact, Vec3.class);
            if (id != null && center != null) {
                contacts.add(new StabilizedTurretRadarBridge.Contact(id, center));
            }
        }
        return List.copyOf(contacts);
    }

    private static RadarAccess access() {
        RadarAccess current = access;
        if (current == null) {
            current = RadarAccess.resolve();
            access = current;
        }
        return current;
    }

    /**
     * Passing false loads the class without running its static initializers, and the lookup uses
     * this class's loader.
     */
    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className, false, FireControlRadarSource.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError | SecurityException error) {
            throw new IncompatibleApiException("Missing Create: Fire Control API class: " + className, error);
        }
    }

    /**
     * getMethod finds only public methods, including inherited ones, that take no parameters. The
     * return type must match exactly, so a method returning Boolean is rejected when boolean.class
     * is expected.
     */
    private static Method method(Class<?> owner, String methodName, Class<?> returnType, boolean isStatic) {
        Method method;
        try {
            method = owner.getMethod(methodName);
        } catch (NoSuchMethodException | SecurityException error) {
            throw new IncompatibleApiException(
                    "Missing Create: Fire Control API method: " + owner.getName() + "#" + methodName, error);
        }
        if (Modifier.isStatic(method.getModifiers()) == isStatic && method.getReturnType() == returnType) {
            return method;
        }
        throw new IncompatibleApiException(
                "Incompatible Create: Fire Control API method: " + owner.getName() + "#" + methodName);
    }

    /**
     * Method.invoke boxes primitive results, and method() has already checked the primitive return
     * type, so these unboxing casts hold. A null return would make the unboxing throw
     * NullPointerException.
     */
    private static boolean invokeBoolean(Method method) {
        return (Boolean) invoke(method, null);
    }

    private static double invokeDouble(Method method) {
        return (Double) invoke(method, null);
    }

    private static List<?> invokeList(Method method) {
        return (List<?>) invoke(method, null);
    }

    /**
     * Class.cast lets null through, so a getter that returns null gives null here instead of
     * throwing.
     */
    private static <T> T invokeReference(Method method, Object receiver, Class<T> returnType) {
        return returnType.cast(invoke(method, receiver));
    }

    /**
     * Access and argument problems are treated as an API mismatch. An exception thrown inside the
     * target is unwrapped: an Error is rethrown as is, and any other cause is wrapped as
     * RadarReadException, which the bridge treats as a failure it can retry.
     */
    private static Object invoke(Method method, Object receiver) {
        try {
            return method.invoke(receiver);
        } catch (IllegalAccessException | IllegalArgumentException error) {
            throw new IncompatibleApiException("Cannot access Create: Fire Control API method: " + method, error);
        } catch (InvocationTargetException error) {
            Throwable cause = error.getCause();
            if (cause instanceof Error invocationError) {
                throw invocationError;
            }
            throw new RadarReadException("Create: Fire Control API invocation failed: " + method, cause);
        }
    }

    private record RadarAccess(
            Method getContacts,
            Method getOrigin,
            Method getForward,
            Method getUp,
            Method isActive,
            Method isAircraftMode,
            Method getRange,
            Method getAircraftHalfAngle,
            Method getLockedTarget,
            Method getSelectedTarget,
            Method contactId,
            Method contactCenter) {

        /**
         * Both classes are loaded before any lookup, so a missing class fails before any method
         * check. The aircraftHalfAngle handle is read from getAircraftHorizontalHalfAngle, and id
         * and center are instance methods of the contact class.
         */
        private static RadarAccess resolve() {
            Class<?> radarState = loadClass(RADAR_STATE_CLASS);
            Class<?> radarContact = loadClass(RADAR_CONTACT_CLASS);
            return new RadarAccess(
                    method(radarState, "getContacts", List.class, true),
                    method(radarState, "getOrigin", Vec3.class, true),
                    method(radarState, "getForward", Vec3.class, true),
                    method(radarState, "getUp", Vec3.class, true),
                    method(radarState, "isActive", boolean.class, true),
                    method(radarState, "isAircraftMode", boolean.class, true),
                    method(radarState, "getRange", double.class, true),
                    method(radarState, "getAircraftHorizontalHalfAngle", double.class, true),
                    method(radarState, "getLockedTarget", UUID.class, true),
                    method(radarState, "getSelectedTarget", UUID.class, true),
                    method(radarContact, "id", UUID.class, false),
                    method(radarContact, "center", Vec3.class, false));
        }
    }

    /**
     * StabilizedTurretRadarBridge catches this type to turn the integration off for the rest of
     * the session.
     */
    static final class IncompatibleApiException extends RuntimeException {
        private IncompatibleApiException(String message) {
            super(message);
        }

        private IncompatibleApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The bridge handles this as an ordinary RuntimeException: it falls back to an empty snapshot
     * and tries the read again on a later tick.
     */
    static final class RadarReadException extends RuntimeException {
        private RadarReadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
