// Stand-in for Minecraft 1.12.2's EntityLivingBase.
package net.minecraft.entity;

public abstract class EntityLivingBase extends Entity {
    private float health = 20.0f;

    public float func_110143_aJ() { return health; }
    /**
     * Minecraft clamps this to 0..max health; this stub doesn't.
     */
    public void func_70606_j(float health) { this.health = health; }
}
