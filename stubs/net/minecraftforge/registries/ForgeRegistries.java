// Stand-in for Forge's ForgeRegistries (loader code, not rebuilt): the registers of items, entity types and blocks.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new Register<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Register<>();
    public static final IForgeRegistry<Item> ITEMS = new Register<>();

    /** Both directions are kept, so getKey of a registered object is a map lookup. */
    private static final class Register<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new HashMap<>();

        @Override
        public void register(ResourceLocation key, V value) {
            V old = byKey.put(key, value);
            if (old != null) keys.remove(old);
            keys.put(value, key);
        }

        @Override
        public ResourceLocation getKey(V value) {
            return keys.get(value);
        }

        @Override
        public V getValue(ResourceLocation key) {
            return byKey.get(key);
        }
    }
}
