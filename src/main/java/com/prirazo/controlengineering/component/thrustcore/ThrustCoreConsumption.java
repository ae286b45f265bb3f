/*
 * Turns thrust into a wear multiplier and then into a damage-per-second rate scaled to a part's
 * maximum damage. Runtime applies that rate over time steps. It keeps a budget of available damage
 * that record draws down while adding the same amount to pending. A caller drains pending with
 * takePending and may overwrite the budget with publishAvailable. Non-finite or overflowing
 * results saturate to Double.MAX_VALUE instead of becoming infinite.
 */
package com.prirazo.controlengineering.component.thrustcore;

/**
 * Piecewise linear damage rate for the wear model.
 */
public final class ThrustCoreConsumption {
    /**
     * At a multiplier of 1, a full maxDamage is used up over 7200 seconds.
     */
    private static final double REFERENCE_SECONDS = 7200.0;
    private static final double LOW_THRUST = 500.0;
    private static final double MID_THRUST = 2000.0;
    private static final double HIGH_REFERENCE_THRUST = 4000.0;
    private static final double LOW_MULTIPLIER = 1.0;
    private static final double MID_MULTIPLIER = 4.0;
    private static final double HIGH_REFERENCE_MULTIPLIER = 24.0;

    private ThrustCoreConsumption() {}

    /**
     * Traced values: thrust 0 gives 0, 300 gives 1, 1250 gives 1 + 3 * 750 / 1500 = 2.5, 3000
     * gives 4 + 20 * 1000 / 2000 = 14, and 5000 gives (4 + 20 * 3000 / 2000) * 2 = 68. Infinite or
     * NaN thrust counts as maximal wear.
     */
    public static double multiplier(double thrust) {
        if (!Double.isFinite(thrust)) return Double.MAX_VALUE;
        double x = Math.abs(thrust);
        if (x == 0.0) return 0.0;
        if (x <= LOW_THRUST) return LOW_MULTIPLIER;
        if (x <= MID_THRUST) {
            return LOW_MULTIPLIER + (MID_MULTIPLIER - LOW_MULTIPLIER)
                    * (x - LOW_THRUST) / (MID_THRUST - LOW_THRUST);
        }
        // Continue the mid-to-high slope and double it beyond the high reference
        // thrust; overflow saturates to MAX_VALUE.
        double multiplier = MID_MULTIPLIER + (HIGH_REFERENCE_MULTIPLIER - MID_MULTIPLIER)
                * (x - MID_THRUST) / (HIGH_REFERENCE_THRUST - MID_THRUST);
        if (x > HIGH_REFERENCE_THRUST) multiplier *= 2.0;
        return Double.isFinite(multiplier) && multiplier > 0.0 ? multiplier : Double.MAX_VALUE;
    }

    /**
     * Example: maxDamage 7200 at thrust 1250 gives 7200 / 7200 * 2.5 = 2.5 damage per second. An
     * invalid or non-positive maxDamage, or zero thrust, yields no wear.
     */
    public static double damageRate(double thrust, double maxDamage) {
        if (!Double.isFinite(maxDamage) || maxDamage <= 0.0) return 0.0;
        double multiplier = multiplier(thrust);
        if (multiplier == 0.0) return 0.0;
        double rate = maxDamage / REFERENCE_SECONDS * multiplier;
        return Double.isFinite(rate) && rate > 0.0 ? rate : Double.MAX_VALUE;
    }

    /**
     * Wear state that accumulates pending damage while drawing down the
     * available budget.
     */
    public static final class Runtime {
        private boolean enabled;
        private boolean unlimited;
        private double maxDamage;
        private double available;
        private double pending;

        /**
         * Sets a limited budget. available is clamped into 0..maxDamage, pending damage is
         * discarded, and the enabled flag is left as it was.
         */
        public synchronized void load(double maxDamage, double available) {
            this.unlimited = false;
            this.maxDamage = finiteNonNegative(maxDamage);
            this.available = clampAvailable(available, this.maxDamage);
            this.pending = 0.0;
        }

        /**
         * In unlimited mode record does nothing and available reports positive infinity.
         */
        public synchronized void loadUnlimited() {
            this.unlimited = true;
            this.maxDamage = 0.0;
            this.available = 0.0;
            this.pending = 0.0;
        }

        public synchronized void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * A limited core can run only while some budget remains.
         */
        public synchronized boolean canRun() {
            return enabled && (unlimited || available > 0.0);
        }

        public synchronized double available() {
            return unlimited ? Double.POSITIVE_INFINITY : available;
        }

        public synchronized double pending() {
            return pending;
        }

        public synchronized double maxDamage() {
            return maxDamage;
        }

        /**
         * Returns early when disabled, unlimited, out of budget, or given a non-positive or
         * non-finite dt. available floors at zero, so the last step can add more to pending than
         * the budget that remained.
         */
        public synchronized void record(double thrust, double dt) {
            if (!enabled || unlimited || !Double.isFinite(dt) || dt <= 0.0 || available <= 0.0) {
                return;
            }
            double damage = damageRate(thrust, maxDamage) * dt;
            if (!Double.isFinite(damage) || damage < 0.0) damage = Double.MAX_VALUE;
            pending = saturatingAdd(pending, damage);
            available = Math.max(0.0, available - damage);
        }

        public synchronized double takePending() {
            double taken = pending;
            pending = 0.0;
            return taken;
        }

        /**
         * Clamped the same way as load, so a value above maxDamage is cut to maxDamage, and a zero
         * maxDamage forces zero.
         */
        public synchronized void publishAvailable(double value) {
            available = clampAvailable(value, maxDamage);
        }

        private static double finiteNonNegative(double value) {
            return Double.isFinite(value) && value > 0.0 ? value : 0.0;
        }

        private static double clampAvailable(double value, double maxDamage) {
            if (!Double.isFinite(value) || value <= 0.0) return 0.0;
            return maxDamage > 0.0 ? Math.min(value, maxDamage) : 0.0;
        }

        private static double saturatingAdd(double a, double b) {
            // Checks a >= MAX_VALUE - b before adding, so the sum caps at MAX_VALUE instead of
            // reaching infinity.
            if (!Double.isFinite(a) || !Double.isFinite(b) || a >= Double.MAX_VALUE - b) {
                return Double.MAX_VALUE;
            }
            return a + b;
        }
    }
}
