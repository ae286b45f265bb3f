// Stand-in for Synaxis's com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.blockentity;

import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.verr1.synaxis.foundation.command.CommandContext;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.permission.PermissionPolicy;
import com.verr1.synaxis.foundation.permission.Permissions;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.redstone.RedstoneSlot;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.ui.UiSchema;
import com.verr1.synaxis.foundation.ui.Unit;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibStateBindings;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehavior;
import com.verr1.synaxis.foundation.ui.ldlib.LdLibUiContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class NetworkBlockEntitySupport {
    public static final String STATE_TAG = "synaxis_state";
    public static final String FIELDS_TAG = "fields";
    public static final String REDSTONE_PAGE = "redstone";

    private final NetworkBlockEntityAccess owner;
    private final Hooks hooks;
    private final Set<StateKey<?>> dirty = new LinkedHashSet<>();
    private final Set<StateKey<?>> queued = new LinkedHashSet<>();
    private final Map<StateKey<?>, Object> replicas = new HashMap<>();
    private final Map<StateKey<?>, List<Consumer<Object>>> listeners = new HashMap<>();
    private final List<LdLibUiContext> sessions = new ArrayList<>();
    private StateSchema state;
    private CommandRegistry commands;
    private RedstoneControlProxy redstone;
    private UiSchema ui;
    private PermissionPolicy permissions;
    private boolean redstoneOpen = true;

    public NetworkBlockEntitySupport(NetworkBlockEntityAccess owner, Hooks hooks) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.hooks = Objects.requireNonNull(hooks, "hooks");
    }

    public interface Hooks {
        default void defineState(StateSchema.Builder state) {
        }

        default void defineCommands(CommandRegistry commands) {
        }

        default void defineRedstone(RedstoneControlProxy.Builder redstone) {
        }

        default void defineUi(UiSchema.Builder ui) {
        }

        default PermissionPolicy definePermissions() {
            return Permissions.allowAll();
        }
    }

    public void ensureDefined() {
        if (state != null) {
            return;
        }
        StateSchema.Builder stateBuilder = new StateSchema.Builder();
        hooks.defineState(stateBuilder);
        CommandRegistry registry = new CommandRegistry();
        hooks.defineCommands(registry);
        RedstoneControlProxy.Builder redstoneBuilder = new RedstoneControlProxy.Builder();
        hooks.defineRedstone(redstoneBuilder);
        UiSchema.Builder uiBuilder = new UiSchema.Builder();
        hooks.defineUi(uiBuilder);
        PermissionPolicy policy = Objects.requireNonNull(hooks.definePermissions(), "permissions");
        state = stateBuilder.build();
        commands = registry;
        redstone = redstoneBuilder.build();
        ui = uiBuilder.build();
        permissions = policy;
    }

    public StateSchema state() {
        ensureDefined();
        return state;
    }

    public CommandRegistry commands() {
        ensureDefined();
        return commands;
    }

    public UiSchema uiSchema() {
        ensureDefined();
        return ui;
    }

    public PermissionPolicy permissions() {
        ensureDefined();
        return permissions;
    }

    public RedstoneControlProxy redstone() {
        ensureDefined();
        if (redstoneOpen) {
            redstone.bind(owner.getLevel(), owner.getBlockPos());
        }
        return redstone;
    }

    public void afterInitialize() {
        ensureDefined();
        redstoneOpen = true;
        Level level = owner.getLevel();
        redstone.bind(level, owner.getBlockPos());
        if (level != null && !level.isClientSide()) {
            redstone.refreshDirectInputs();
            redstone.syncWirelessLinks();
        }
    }

    public void afterServerTick() {
        dirty.addAll(queued);
        List<StateKey<?>> flushed = new ArrayList<>(queued);
        queued.clear();
        flushed.forEach(this::notifyListeners);
        if (!dirty.isEmpty()) {
            dirty.clear();
            if (owner instanceof BlockEntity blockEntity) {
                blockEntity.setChanged();
            }
        }
    }

    public Set<StateKey<?>> dirtyKeys() {
        Set<StateKey<?>> keys = new LinkedHashSet<>(dirty);
        keys.addAll(queued);
        return keys;
    }

    public void markDirty(StateKey<?> key) {
        dirty.add(Objects.requireNonNull(key, "key"));
        notifyListeners(key);
    }

    public void queueDirty(StateKey<?> key) {
        queued.add(Objects.requireNonNull(key, "key"));
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateKey<T> key) {
        ensureDefined();
        Level level = owner.getLevel();
        if (level != null && level.isClientSide() && replicas.containsKey(key)) {
            return (T) replicas.get(key);
        }
        return state.field(key).map(StateSchema.Field::get).orElse(key.defaultValue());
    }

    public <T> boolean setState(StateKey<T> key, T value) {
        ensureDefined();
        boolean accepted = state.field(key).map(field -> field.set(value)).orElse(false);
        if (accepted) {
            markDirty(key);
        }
        return accepted;
    }

    public boolean isEditable(StateKey<?> key) {
        ensureDefined();
        return state.field(key).map(StateSchema.Field::isEditable).orElse(false);
    }

    /** Runs a registered command as player; false when unknown or refused by permissions. */
    public <T> boolean execute(Player player, CommandKey<T> key, T payload) {
        ensureDefined();
        try {
            return commands.dispatch(key, new CommandContext(this, player), payload);
        } catch (CommandContext.PermissionDenied denied) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> AutoCloseable observe(StateKey<T> key, Consumer<T> listener) {
        Consumer<Object> wrapped = value -> listener.accept((T) value);
        listeners.computeIfAbsent(key, ignored -> new ArrayList<>()).add(wrapped);
        return () -> {
            List<Consumer<Object>> list = listeners.get(key);
            if (list != null) {
                list.remove(wrapped);
            }
        };
    }

    private void notifyListeners(StateKey<?> key) {
        List<Consumer<Object>> list = listeners.get(key);
        if (list == null || list.isEmpty() || state == null) {
            return;
        }
        Object value = getState(key);
        List.copyOf(list).forEach(listener -> listener.accept(value));
    }

    public void writeAfterSuper(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        ensureDefined();
        writeFields(tag, field -> packet ? !field.syncTargets().isEmpty() : field.isPersistent());
    }

    public void writeSafeAfterSuper(CompoundTag tag, HolderLookup.Provider registries, Predicate<StateKey<?>> filter) {
        ensureDefined();
        writeFields(tag, field -> field.isPersistent() && filter.test(field.key()));
    }

    public void readAfterSuper(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        ensureDefined();
        if (!tag.contains(STATE_TAG)) {
            return;
        }
        CompoundTag fields = tag.getCompound(STATE_TAG).getCompound(FIELDS_TAG);
        for (StateSchema.Field<?> field : state.fields()) {
            readField(fields, field, packet);
        }
    }

    private void writeFields(CompoundTag tag, Predicate<StateSchema.Field<?>> include) {
        CompoundTag fields = new CompoundTag();
        for (StateSchema.Field<?> field : state.fields()) {
            if (include.test(field)) {
                writeField(fields, field);
            }
        }
        CompoundTag root = new CompoundTag();
        root.put(FIELDS_TAG, fields);
        tag.put(STATE_TAG, root);
    }

    private static <T> void writeField(CompoundTag fields, StateSchema.Field<T> field) {
        field.key().write(fields, field.get());
    }

    private <T> void readField(CompoundTag fields, StateSchema.Field<T> field, boolean packet) {
        if (!packet && !field.isPersistent()) {
            return;
        }
        T value = field.key().read(fields);
        if (value == null) {
            return;
        }
        if (packet) {
            replicas.put(field.key(), value);
        }
        if (field.hasSetter() && field.set(value) && packet) {
            notifyListeners(field.key());
        }
    }

    public void clearRuntimeLinksAndSessions() {
        if (redstone != null) {
            redstone.close();
        }
        redstoneOpen = false;
        for (LdLibUiContext session : List.copyOf(sessions)) {
            session.subscriptions().closeAll();
        }
        sessions.clear();
    }

    public int openSessions() {
        return sessions.size();
    }

    public boolean openSettings(ServerPlayer player) {
        Level level = owner.getLevel();
        if (player == null || level == null || level.isClientSide()
                || (owner instanceof BlockEntity blockEntity && blockEntity.isRemoved())) {
            return false;
        }
        createModularUI(player);
        return true;
    }

    public ModularUI createModularUI(BlockUIMenuType.BlockUIHolder holder) {
        return createModularUI(holder.player());
    }

    public ModularUI createModularUI(Player player) {
        ensureDefined();
        UIElement root = new UIElement().setId("synaxis_root");
        LdLibUiContext context = new LdLibUiContext(owner, root, player);
        boolean redstonePage = false;
        for (UiSchema.Page page : ui.pages()) {
            redstonePage |= page.id().equals(REDSTONE_PAGE);
            UIElement pageElement = addPage(root, page.id(), page.title());
            for (UiSchema.Group group : page.groups()) {
                UIElement groupElement = new UIElement().setId("page_" + page.id() + "_group_" + group.id());
                groupElement.addChild(new Label().setText(group.title()).setId("page_" + page.id() + "_group_" + group.id() + "_title"));
                pageElement.addChild(groupElement);
                for (UiSchema.Element<?> element : group.elements()) {
                    groupElement.addChild(buildElement(context, element));
                }
            }
        }
        if (!redstonePage && !redstone.slots().isEmpty()) {
            UIElement pageElement = addPage(root, REDSTONE_PAGE, Component.translatable("gui.synaxis.redstone.page.redstone"));
            for (RedstoneSlot slot : redstone.slots()) {
                UIElement row = new UIElement().setId("redstone_slot_" + slot.id());
                row.addChild(new Label().setText(slot.label()).setId("redstone_slot_" + slot.id() + "_label"));
                pageElement.addChild(row);
            }
        }
        context.indexBuiltElements();
        sessions.add(context);
        try {
            for (LdLibUiBehavior behavior : ui.behaviors()) {
                behavior.attach(context);
            }
        } catch (RuntimeException | Error failure) {
            sessions.remove(context);
            context.subscriptions().closeAll();
            throw failure;
        }
        return new ModularUI(root, player);
    }

    private static UIElement addPage(UIElement root, String id, Component title) {
        root.addChild(new Label().setText(title).setId("page_" + id + "_tab"));
        UIElement page = new UIElement().setId("page_" + id);
        root.addChild(page);
        return page;
    }

    private <T> UIElement buildElement(LdLibUiContext context, UiSchema.Element<T> element) {
        UIElement container = new UIElement().setId(element.id());
        Label label = new Label().setText(element.label());
        label.setId(element.id() + "_label");
        if (element.labelTooltip() != null) {
            label.style(style -> style.tooltips(element.labelTooltip()));
        }
        UIElement widget = switch (element.kind()) {
            case NUMBER, TEXT -> textWidget(context, element);
            case TOGGLE, OPTION -> selectorWidget(context, element);
            case READONLY -> readonlyWidget(context, element);
            case ACTION -> actionWidget(context, element);
        };
        widget.setId(element.id() + "_widget");
        if (element.valueTooltip() != null) {
            widget.style(style -> style.tooltips(element.valueTooltip()));
        }
        if (element.unit() != null) {
            widget.addChild(new Label().setText(element.unit()).setId(element.id() + "_unit"));
        }
        container.addChildren(label, widget);
        return container;
    }

    private <T> UIElement textWidget(LdLibUiContext context, UiSchema.Element<T> element) {
        TextField field = new TextField();
        LdLibStateBindings.observe(context.subscriptions(), owner, element.key(), value -> field.setText(display(element, value)));
        field.setTextResponder(text -> {
            Object parsed = text;
            if (element.kind() == UiSchema.Kind.NUMBER) {
                try {
                    double number = Double.parseDouble(text.strip());
                    if (element.min() != null) {
                        number = Math.max(element.min(), number);
                    }
                    if (element.max() != null) {
                        number = Math.min(element.max(), number);
                    }
                    parsed = number;
                } catch (NumberFormatException notNumber) {
                    return;
                }
            }
            send(context, element, parsed);
        });
        return field;
    }

    private <T> UIElement selectorWidget(LdLibUiContext context, UiSchema.Element<T> element) {
        Selector<Object> selector = new Selector<>();
        List<Object> candidates = element.kind() == UiSchema.Kind.TOGGLE
                ? List.of(Boolean.FALSE, Boolean.TRUE)
                : new ArrayList<>(element.options().values());
        selector.setCandidates(candidates);
        selector.setCandidateUIProvider(candidate -> new Label().setText(candidate == null
                ? Component.literal("---")
                : optionLabel(element, candidate)));
        LdLibStateBindings.observe(context.subscriptions(), owner, element.key(), value -> selector.setValue(value, false));
        selector.setOnValueChanged(value -> send(context, element, value));
        return selector;
    }

    @SuppressWarnings("unchecked")
    private static <T> Component optionLabel(UiSchema.Element<T> element, Object candidate) {
        if (element.kind() == UiSchema.Kind.TOGGLE) {
            return Component.literal(Boolean.TRUE.equals(candidate) ? "ON" : "OFF");
        }
        return element.optionLabel((T) candidate);
    }

    private <T> UIElement readonlyWidget(LdLibUiContext context, UiSchema.Element<T> element) {
        Label value = new Label();
        LdLibStateBindings.observe(context.subscriptions(), owner, element.key(),
                current -> value.setText(Component.literal(display(element, current))));
        return value;
    }

    private <T> UIElement actionWidget(LdLibUiContext context, UiSchema.Element<T> element) {
        return new Selector<Unit>().setCandidates(List.of(Unit.INSTANCE))
                .setCandidateUIProvider(unit -> new Label().setText(element.label()))
                .setOnValueChanged(unit -> send(context, element, Unit.INSTANCE));
    }

    private static String display(UiSchema.Element<?> element, Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double number && element.format() != null) {
            return String.format(Locale.ROOT, element.format(), number);
        }
        return String.valueOf(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(LdLibUiContext context, UiSchema.Element<?> element, Object value) {
        if (element.command() != null) {
            execute(context.player(), (CommandKey) element.command(), value);
        }
    }
}
