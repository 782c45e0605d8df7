// Stand-in for Minecraft's built-in registries: each stand-in block and entity type under
// minecraft:<its field name>.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = Registry.ofFields(Blocks.class, Block.class);
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Registry<EntityType<?>> f_256780_ = (Registry) Registry.ofFields(EntityType.class, EntityType.class);

    private BuiltInRegistries() {
    }
}
