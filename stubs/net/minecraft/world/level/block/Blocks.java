// Stand-in for Minecraft's Blocks (host code, not rebuilt): the blocks callers name, each registered as "minecraft:<name>".
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A fixed table: full opaque cubes, see-through cubes (glass, leaves), plants and fire that do not
 * collide, and a few shaped or hazardous blocks.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register(new Block("air", Shapes.m_83040_(), false, false, Fluids.f_76191_, Set.of()));
    /** STONE */
    public static final Block f_50069_ = cube("stone", true);
    /** GRASS_BLOCK: the top layer of the console's ground */
    public static final Block f_50440_ = cube("grass_block", true);
    /** SMOOTH_STONE */
    public static final Block f_50470_ = cube("smooth_stone", true);
    /** COBBLESTONE */
    public static final Block f_50652_ = cube("cobblestone", true);
    /** SAND */
    public static final Block f_49992_ = cube("sand", true);
    /** OBSIDIAN */
    public static final Block f_50080_ = cube("obsidian", true);
    /** CRYING_OBSIDIAN */
    public static final Block f_50723_ = cube("crying_obsidian", true);
    /** ANCIENT_DEBRIS */
    public static final Block f_50722_ = cube("ancient_debris", true);
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = cube("magma_block", true);
    /** GLASS */
    public static final Block f_50058_ = cube("glass", false);
    /** OAK_LEAVES */
    public static final Block f_50050_ = cube("oak_leaves", false, BlockTags.f_13035_);
    /** OAK_DOOR: the wooden door units open (no caller places one; tests may) */
    public static final Block f_50154_ = register(new DoorBlock("oak_door"));
    /** LADDER */
    public static final Block f_50155_ = register(new LadderBlock("ladder"));
    /** LAVA */
    public static final Block f_49991_ = shaped("lava", Shapes.m_83040_(), false, Fluids.f_76195_);
    /** FIRE */
    public static final Block f_50083_ = plant("fire");
    /** SOUL_FIRE */
    public static final Block f_50084_ = plant("soul_fire");
    /** CACTUS */
    public static final Block f_50128_ = shaped("cactus", Block.m_49796_(1, 0, 1, 15, 15, 15), true, Fluids.f_76191_);
    /** CAMPFIRE */
    public static final Block f_50683_ = shaped("campfire", Block.m_49796_(0, 0, 0, 16, 7, 16), true, Fluids.f_76191_);
    /** SOUL_CAMPFIRE */
    public static final Block f_50684_ = shaped("soul_campfire", Block.m_49796_(0, 0, 0, 16, 7, 16), true, Fluids.f_76191_);
    /** POWDER_SNOW: whoever walks in sinks, so it does not collide */
    public static final Block f_152499_ = plant("powder_snow");
    /** SWEET_BERRY_BUSH */
    public static final Block f_50685_ = plant("sweet_berry_bush");
    /** GRASS (the short plant) */
    public static final Block f_50034_ = plant("grass");
    /** TALL_GRASS */
    public static final Block f_50359_ = plant("tall_grass");
    /** FERN */
    public static final Block f_50035_ = plant("fern");
    /** LARGE_FERN */
    public static final Block f_50360_ = plant("large_fern");
    /** DEAD_BUSH */
    public static final Block f_50036_ = plant("dead_bush");
    /** VINE */
    public static final Block f_50191_ = plant("vine");
    /** CAVE_VINES */
    public static final Block f_152538_ = plant("cave_vines");
    /** CAVE_VINES_PLANT */
    public static final Block f_152539_ = plant("cave_vines_plant");
    /** GLOW_LICHEN */
    public static final Block f_152475_ = plant("glow_lichen");
    /** HANGING_ROOTS (SRG name guessed) */
    public static final Block f_152548_ = plant("hanging_roots");
    /** SEAGRASS */
    public static final Block f_50037_ = plant("seagrass");
    /** TALL_SEAGRASS */
    public static final Block f_50038_ = plant("tall_seagrass");
    /** KELP */
    public static final Block f_50575_ = plant("kelp");
    /** KELP_PLANT */
    public static final Block f_50576_ = plant("kelp_plant");

    private Blocks() {
    }

    @SafeVarargs
    private static Block cube(String name, boolean opaque, TagKey<Block>... tags) {
        return register(new Block(name, Shapes.m_83144_(), true, opaque, Fluids.f_76191_, Set.of(tags)));
    }

    /** Plants, fire and powder snow: nothing to collide with. */
    private static Block plant(String name) {
        return shaped(name, Shapes.m_83040_(), false, Fluids.f_76191_);
    }

    private static Block shaped(String name, VoxelShape collision, boolean solid, Fluid fluid) {
        return register(new Block(name, collision, solid, false, fluid, Set.of()));
    }

    private static Block register(Block block) {
        String path = block.m_7705_().substring("block.minecraft.".length());
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }
}
