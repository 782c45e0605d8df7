// Stand-in for Minecraft's entity types: each field its own type, registered under
// minecraft:<its field name>.
package net.minecraft.world.entity;

/**
 * Each type holds nothing and is registered under its field name, unlike Minecraft's types, which
 * carry a factory and size and use their entity names.
 */
public final class EntityType<T> {
    public static final EntityType<?> f_20458_ = new EntityType<>();
    public static final EntityType<?> f_20468_ = new EntityType<>();
    public static final EntityType<?> f_20479_ = new EntityType<>();
    public static final EntityType<?> f_20481_ = new EntityType<>();
    public static final EntityType<?> f_20493_ = new EntityType<>();
    public static final EntityType<?> f_20495_ = new EntityType<>();
    public static final EntityType<?> f_20497_ = new EntityType<>();
    public static final EntityType<?> f_20501_ = new EntityType<>();
    public static final EntityType<?> f_20509_ = new EntityType<>();
    public static final EntityType<?> f_20512_ = new EntityType<>();
    public static final EntityType<?> f_20513_ = new EntityType<>();
    public static final EntityType<?> f_20518_ = new EntityType<>();
    public static final EntityType<?> f_20521_ = new EntityType<>();
    public static final EntityType<?> f_20523_ = new EntityType<>();
    public static final EntityType<?> f_20524_ = new EntityType<>();
    public static final EntityType<?> f_20526_ = new EntityType<>();
    public static final EntityType<?> f_20551_ = new EntityType<>();
    public static final EntityType<?> f_20554_ = new EntityType<>();
    public static final EntityType<?> f_20562_ = new EntityType<>();
    public static final EntityType<?> f_20566_ = new EntityType<>();
    public static final EntityType<?> f_20567_ = new EntityType<>();
    public static final EntityType<?> f_20568_ = new EntityType<>();
    public static final EntityType<?> f_217015_ = new EntityType<>();

    private EntityType() {
    }
}
