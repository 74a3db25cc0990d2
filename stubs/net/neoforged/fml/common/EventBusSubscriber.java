// Stand-in for NeoForge's @EventBusSubscriber (loader code, not rebuilt); its sides use Forge's Dist of the stand-in.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    String modid() default "";

    Bus bus() default Bus.GAME;

    enum Bus {
        /** The game bus, NeoForge.EVENT_BUS. */
        GAME,
        /** The mod's own event bus. */
        MOD
    }
}
