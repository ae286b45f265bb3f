/*
 * Sets up the UI behaviors of the bearing screen. For each of the yaw and pitch axes, the label
 * text, the value tooltip and the unit suffix follow the block entity's ANGLE_MODE, switching
 * between angle and speed translation keys and between "°" and "°/s". The speed parameter group is
 * shown only while MOTION_MODE is CONSTANT, and the smooth parameter group only while it is
 * SMOOTH. configure is the single entry point, and the private helpers build the per-axis
 * behaviors and translation keys.
 */
package com.prirazo.controlengineering.ui.device.cncbearing;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.component.cncbearing.CncBearingMotion;
import com.verr1.synaxis.foundation.ui.UiSchema;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibStateBindings;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehaviors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class CncBearingLayout {
    private CncBearingLayout() {}

    public static void configure(final UiSchema.Builder ui) {
        configureAxis(ui, "yaw");
        configureAxis(ui, "pitch");
        ui.behavior(LdLibUiBehaviors.showWhen(
            CncBearingBlockEntity.MOTION_MODE,
            CncBearingMotion.Mode.CONSTANT::equals,
            "motion_parameter_speed"
        ));
        ui.behavior(LdLibUiBehaviors.showWhen(
            CncBearingBlockEntity.MOTION_MODE,
            CncBearingMotion.Mode.SMOOTH::equals,
            "motion_parameter_smooth"
        ));
    }

    private static void configureAxis(final UiSchema.Builder ui, final String id) {
        ui.behavior(LdLibUiBehaviors.setLabelTextWhen(
            CncBearingBlockEntity.ANGLE_MODE,
            id + "_label",
            angleMode -> text(field(id, angleMode))
        ));
        ui.behavior(LdLibUiBehaviors.setValueTooltipWhen(
            CncBearingBlockEntity.ANGLE_MODE,
            id + "_widget",
            angleMode -> text(field(id, angleMode) + ".value_tooltip")
        ));
        ui.behavior(context -> {
            // The unit Label is taken as the first Label child of the axis widget. If the widget
            // or that child is absent, orElseThrow fails when the behavior runs.
            final UIElement widget = context.element(id + "_widget").orElseThrow();
            final Label unit = widget.getChildren().stream()
                .filter(Label.class::isInstance)
                .map(Label.class::cast)
                .findFirst()
                .orElseThrow();
            LdLibStateBindings.observe(
                context.subscriptions(),
                context.blockEntity(),
                CncBearingBlockEntity.ANGLE_MODE,
                angleMode -> {
                    // Boolean.TRUE.equals treats a null or false ANGLE_MODE as speed mode, so the
                    // unit falls back to "°/s".
                    final boolean angle = Boolean.TRUE.equals(angleMode);
                    unit.setText(Component.literal(angle ? "°" : "°/s").withStyle(ChatFormatting.BOLD));
                }
            );
        });
    }

    private static String field(final String id, final Boolean angleMode) {
        // For example, id "yaw" gives "yaw" when angleMode is true, and "yaw_speed" when it is
        // false or null; text then prefixes it to
        // gui.control_engineering.pan_tilt_bearing.yaw_speed.
        return Boolean.TRUE.equals(angleMode) ? id : id + "_speed";
    }

    private static Component text(final String key) {
        return Component.translatable("gui.control_engineering.pan_tilt_bearing." + key);
    }
}
