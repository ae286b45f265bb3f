// Stand-in for Minecraft's net.minecraft.world.item.Items: only what control_engineering calls, written from its calls.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item BUCKET = new Item(new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
}
