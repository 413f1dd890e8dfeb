// Stand-in for Forge 1.12.2's Mod.
package net.minecraftforge.fml.common;

public @interface Mod {
    String modid();
    String name() default "";
    String version() default "";
    String acceptableRemoteVersions() default "";

    @interface EventHandler {
    }
}
