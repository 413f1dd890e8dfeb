// Stand-in for Forge 1.12.2's LivingHurtEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;

/**
 * Lacks Forge's damage source and setAmount.
 */
public class LivingHurtEvent extends LivingEvent {
    private final float amount;

    public LivingHurtEvent(EntityLivingBase entity, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() { return amount; }
}
