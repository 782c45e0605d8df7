// Stand-in for Minecraft's BaseSpawner: what it spawns next.
package net.minecraft.world.level;

public final class BaseSpawner {
    public SpawnData f_45444_;
}
