/*
 * Stores output settings for both output types across 8 channels each. Every channel has enable
 * flags and min/max ranges for wired and wireless output, plus a two-slot item handler for
 * frequency items. The constructor links each handler's content changes to the callback, passing
 * the type and 1-based channel. Setters return whether they changed anything. writeFrequencies and
 * readFrequencies persist only the item handlers, under keys such as real_3. The static helpers
 * map values to redstone strengths.
 */
package com.prirazo.controlengineering.component.converter;

import com.prirazo.controlengineering.util.SignalStrength;

import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class DigitalToRedstoneConverterOutputConfiguration {
    public static final int CHANNEL_COUNT = 8;

    /**
     * Indexed as [type ordinal][channel - 1], always fully populated by the constructor.
     */
    private final Channel[][] channels;

    public DigitalToRedstoneConverterOutputConfiguration(
            BiConsumer<DigitalToRedstoneConverterOutputType, Integer> frequencyChanged
    ) {
        Objects.requireNonNull(frequencyChanged, "frequencyChanged");
        channels = new Channel[DigitalToRedstoneConverterOutputType.values().length][CHANNEL_COUNT];
        for (DigitalToRedstoneConverterOutputType type : DigitalToRedstoneConverterOutputType.values()) {
            for (int channel = 1; channel <= CHANNEL_COUNT; channel++) {
                // A per-iteration copy of the loop variable, because the lambda can only capture
                // an effectively final value.
                int selectedChannel = channel;
                channels[type.ordinal()][channel - 1] = new Channel(
                        type,
                        () -> frequencyChanged.accept(type, selectedChannel)
                );
            }
        }
    }

    public Channel channel(DigitalToRedstoneConverterOutputType type, int channel) {
        Objects.requireNonNull(type, "type");
        if (channel < 1 || channel > CHANNEL_COUNT) {
            throw new IllegalArgumentException("DR converter output channel must be between 1 and 8");
        }
        return channels[type.ordinal()][channel - 1];
    }

    public void reset() {
        for (DigitalToRedstoneConverterOutputType type : DigitalToRedstoneConverterOutputType.values()) {
            for (int channel = 1; channel <= CHANNEL_COUNT; channel++) {
                Channel settings = channel(type, channel);
                settings.wirelessEnabled = false;
                settings.wiredEnabled = false;
                // Ranges return to the type defaults, which are 0 to 15 for both types.
                settings.wiredMin = settings.wirelessMin = type.defaultMinimum();
                settings.wiredMax = settings.wirelessMax = type.defaultMaximum();
                // ItemStackHandler.setStackInSlot reports a content change, so reset triggers the
                // callback once per slot, 32 times in all.
                settings.frequency.setStackInSlot(0, ItemStack.EMPTY);
                settings.frequency.setStackInSlot(1, ItemStack.EMPTY);
            }
        }
    }

    public CompoundTag writeFrequencies(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        for (DigitalToRedstoneConverterOutputType type : DigitalToRedstoneConverterOutputType.values()) {
            for (int channel = 1; channel <= CHANNEL_COUNT; channel++) {
                // Keys run from boolean_1 through real_8, one compound per handler.
                tag.put(type.id() + "_" + channel, channel(type, channel).frequency.serializeNBT(registries));
            }
        }
        return tag;
    }

    public void readFrequencies(CompoundTag tag, HolderLookup.Provider registries) {
        for (DigitalToRedstoneConverterOutputType type : DigitalToRedstoneConverterOutputType.values()) {
            for (int channel = 1; channel <= CHANNEL_COUNT; channel++) {
                String key = type.id() + "_" + channel;
                // A missing key, or one that is not a compound, leaves that handler's current
                // items untouched.
                if (tag.contains(key, Tag.TAG_COMPOUND)) {
                    channel(type, channel).frequency.deserializeNBT(registries, tag.getCompound(key));
                }
            }
        }
    }

    /**
     * Maps value linearly so that atZero gives 0 and atFifteen gives 15, clamped beyond either
     * end; a reversed range inverts the slope. Non-finite inputs, or an empty range where both
     * ends are equal, give 0.
     */
    public static int strength(double value, double atZero, double atFifteen) {
        if (!Double.isFinite(value) || !Double.isFinite(atZero) || !Double.isFinite(atFifteen)
                || atZero == atFifteen) {
            return 0;
        }
        // Example: with atZero 0 and atFifteen 10, a value of 4 gives a unit of 0.4. With atZero
        // 10 and atFifteen 0, the same value gives (4-10)/(0-10) = 0.6.
        if (atZero < atFifteen) {
            if (value <= atZero) {
                return 0;
            }
            if (value >= atFifteen) {
                return 15;
            }
        } else {
            if (value >= atZero) {
                return 0;
            }
            if (value <= atFifteen) {
                return 15;
            }
        }
        double span = atFifteen - atZero;
        // When the difference overflows to infinity, as with -1e308 and 1e308, halving both terms
        // keeps the ratio finite.
        double unit = Double.isFinite(span) ? (value - atZero) / span
                : (value * 0.5 - atZero * 0.5) / (atFifteen * 0.5 - atZero * 0.5);
        return SignalStrength.fromUnit(unit);
    }

    public static int booleanStrength(boolean value, double whenFalse, double whenTrue) {
        // whenFalse and whenTrue are already in redstone units, so dividing by 15 turns them into
        // a fraction; 15 becomes 1.0.
        double selected = value ? whenTrue : whenFalse;
        return Double.isFinite(selected) ? SignalStrength.fromUnit(selected / 15.0) : 0;
    }

    public static final class Channel {
        private final DigitalToRedstoneConverterOutputType type;

        /**
         * Wired and wireless outputs keep independent flags and ranges.
         */
        private boolean wiredEnabled;
        private boolean wirelessEnabled;
        private double wiredMin;
        private double wiredMax;
        private double wirelessMin;
        private double wirelessMax;
        private final ItemStackHandler frequency;

        private Channel(
                DigitalToRedstoneConverterOutputType type,
                Runnable frequencyChanged
        ) {
            this.type = type;
            wiredMin = wirelessMin = type.defaultMinimum();
            wiredMax = wirelessMax = type.defaultMaximum();
            // Two frequency slots, each limited to one item, with every content change forwarded
            // to the configuration's callback.
            frequency = new ItemStackHandler(2) {
                @Override
                public int getSlotLimit(int slot) {
                    return 1;
                }

                @Override
                protected void onContentsChanged(int slot) {
                    frequencyChanged.run();
                }
            };
        }

        public boolean wiredEnabled() {
            return wiredEnabled;
        }

        public boolean wirelessEnabled() {
            return wirelessEnabled;
        }

        public double wiredMin() {
            return wiredMin;
        }

        public double wiredMax() {
            return wiredMax;
        }

        public double wirelessMin() {
            return wirelessMin;
        }

        public double wirelessMax() {
            return wirelessMax;
        }

        public ItemStackHandler frequency() {
            return frequency;
        }

        /**
         * True when either slot holds an item.
         */
        public boolean hasFrequency() {
            return !frequency.getStackInSlot(0).isEmpty()
                    || !frequency.getStackInSlot(1).isEmpty();
        }

        public boolean setWiredEnabled(boolean value) {
            if (wiredEnabled == value) {
                return false;
            }
            wiredEnabled = value;
            return true;
        }

        public boolean setWirelessEnabled(boolean value) {
            if (wirelessEnabled == value) {
                return false;
            }
            wirelessEnabled = value;
            return true;
        }

        /**
         * Min and max are never checked against each other, so min may exceed max; strength
         * handles that as an inverted range.
         */
        public boolean setWiredMin(double value) {
            if (!finiteChange(wiredMin, value)) {
                return false;
            }
            wiredMin = value;
            return true;
        }

        public boolean setWiredMax(double value) {
            if (!finiteChange(wiredMax, value)) {
                return false;
            }
            wiredMax = value;
            return true;
        }

        public boolean setWirelessMin(double value) {
            if (!finiteChange(wirelessMin, value)) {
                return false;
            }
            wirelessMin = value;
            return true;
        }

        public boolean setWirelessMax(double value) {
            if (!finiteChange(wirelessMax, value)) {
                return false;
            }
            wirelessMax = value;
            return true;
        }

        private boolean finiteChange(double previous, double value) {
            // Rejects non-finite values and unchanged values. For BOOLEAN, a value must also be a
            // whole number from 0 to 15, so 7.0 passes while 7.5 and 16 fail. REAL accepts any
            // finite value.
            return Double.isFinite(value) && Double.compare(previous, value) != 0
                    && (type != DigitalToRedstoneConverterOutputType.BOOLEAN
                    || value >= 0.0 && value <= 15.0 && value == Math.rint(value));
        }
    }
}
