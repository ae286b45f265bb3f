// Stand-in for Let It Walk's dev.letitwalk.content.WalkerCoreBlockEntity: only what control_engineering calls, written from its calls.
package dev.letitwalk.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The brain of a walker: pilot input and the state of its moves. */
public class WalkerCoreBlockEntity extends BlockEntity {
    public boolean parked = true;
    public boolean flying;
    public boolean jetsLit;
    public boolean grabKeyHeld;
    public boolean flightKeyHeld;
    public boolean dashKeyHeld;
    public double dashCharge;
    public boolean jumpCharging;
    public double jumpCharge;
    public int jumpAim;
    public boolean jetJump;
    public int jetJumpTicks;
    public double mouseTurnRate;
    public double mouseTurn;
    public int mouseTurnTicks;
    public int inputKeys;
    public long inputTick;
    public double turn;
    public double leanRoll;
    public double leanPitch;
    public final int[] limb = new int[3];

    public WalkerCoreBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The core behind a host block entity, or null. */
    public static WalkerCoreBlockEntity of(BlockEntity host) {
        return host instanceof WalkerCoreBlockEntity core ? core : null;
    }

    public void receiveInput(int keys, long tick) {
        inputKeys = keys;
        inputTick = tick;
    }

    public void receiveTurn(double radians) {
        turn = radians;
    }

    public void receiveLean(double rollRadians, double pitchRadians) {
        leanRoll = rollRadians;
        leanPitch = pitchRadians;
    }

    public void receiveLimb(int limb, int x, int y) {
        this.limb[0] = limb;
        this.limb[1] = x;
        this.limb[2] = y;
    }

    public void syncToClients() {
        setChanged();
    }

    /** One tick of the walker; control_engineering's mixin hooks its head. */
    public void tick() {
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
    }
}
