// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.block.TweakedLecternControllerBlockEntity: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.block;

import com.getitemfromblock.create_tweaked_controllers.compat.ComputerCraft.TweakedLecternPeripheral;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A lectern holding a tweaked controller: the controller stack, its user and the last received input. */
public class TweakedLecternControllerBlockEntity extends SmartBlockEntity {
    private static final Set<UUID> USERS = new HashSet<>();

    private ItemStack controller = ItemStack.EMPTY;
    private UUID user;
    private short buttonStates;
    private int axisStates;
    private final float[] fullAxis = new float[6];
    private TweakedLecternPeripheral peripheral;

    public TweakedLecternControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public static boolean playerIsUsingLectern(Player player) {
        return USERS.contains(player.getUUID());
    }

    public static boolean playerInRange(Player player, Level level, BlockPos pos) {
        return player.level() == level && player.distanceToSqr(Vec3.atCenterOf(pos)) < 64;
    }

    public ItemStack getController() {
        return controller;
    }

    public void setController(ItemStack newController) {
        controller = newController;
    }

    public boolean hasUser() {
        return user != null;
    }

    public UUID getUserUUID() {
        return user;
    }

    public boolean isUsedBy(Player player) {
        return hasUser() && user.equals(player.getUUID());
    }

    public void tryStartUsing(Player player) {
        if (!hasUser() && !playerIsUsingLectern(player) && playerInRange(player, level, worldPosition)) {
            user = player.getUUID();
            USERS.add(user);
            setChanged();
        }
    }

    public void tryStopUsing(Player player) {
        if (isUsedBy(player)) {
            USERS.remove(user);
            user = null;
            setChanged();
        }
    }

    public void AssignPeripheral(TweakedLecternPeripheral peripheral) {
        this.peripheral = peripheral;
    }

    public TweakedLecternPeripheral GetPeripheral() {
        return peripheral;
    }

    public void ReceiveButtonStates(short states) {
        buttonStates = states;
    }

    public void ReceiveAxisStates(int states) {
        axisStates = states;
    }

    public void ReceiveFullStates(float[] states) {
        System.arraycopy(states, 0, fullAxis, 0, Math.min(states.length, fullAxis.length));
    }

    public boolean GetButton(int index) {
        return (buttonStates >> index & 1) != 0;
    }

    public float GetAxis(int index) {
        return index >= 0 && index < fullAxis.length ? fullAxis[index] : 0;
    }

    public int GetAxisStates() {
        return axisStates;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (!controller.isEmpty()) {
            tag.put("Controller", controller.save(registries));
        }
        if (user != null) {
            tag.putUUID("User", user);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        controller = tag.contains("Controller")
                ? ItemStack.parseOptional(registries, tag.getCompound("Controller")) : ItemStack.EMPTY;
        user = tag.hasUUID("User") ? tag.getUUID("User") : null;
    }
}
