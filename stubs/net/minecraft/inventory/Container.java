// Stand-in for Minecraft 1.12.2's Container.
package net.minecraft.inventory;

public class Container {
    public void func_75142_b() {
        // There is no client here to send changes to.
    }
}
