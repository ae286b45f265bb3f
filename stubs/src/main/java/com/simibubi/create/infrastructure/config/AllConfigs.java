// Stand-in for Create's com.simibubi.create.infrastructure.config.AllConfigs: only what control_engineering calls, written from its calls.
package com.simibubi.create.infrastructure.config;

public class AllConfigs {
    private static final CClient CLIENT = new CClient();
    private static final CServer SERVER = new CServer();

    public static CClient client() {
        return CLIENT;
    }

    public static CServer server() {
        return SERVER;
    }

    public static class CClient {
        public final ConfigFloat chocolateTransparencyMultiplier = new ConfigFloat(1.0f);
    }

    public static class CServer {
        public final CKinetics kinetics = new CKinetics();
    }

    public static class CKinetics {
        public final ConfigInt maxRotationSpeed = new ConfigInt(256);
    }

    /**
     * Values live only in memory, starting at the default; Create's config entries are read from
     * config files.
     */
    public static class ConfigFloat {
        private final float defaultValue;
        private float value;

        public ConfigFloat(float defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public float getF() {
            return value;
        }

        public Double get() {
            return (double) value;
        }

        public void set(double value) {
            this.value = (float) value;
        }

        public float getDefault() {
            return defaultValue;
        }
    }

    public static class ConfigInt {
        private final int defaultValue;
        private int value;

        public ConfigInt(int defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public Integer get() {
            return value;
        }

        public void set(int value) {
            this.value = value;
        }

        public int getDefault() {
            return defaultValue;
        }
    }
}
