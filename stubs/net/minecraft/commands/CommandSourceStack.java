// Stand-in for Minecraft's command source: a level, a position, a permission level and a listener
// that receives the success and failure messages a command sends.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    /** Receives each message; failure tells a failure from feedback. */
    public interface Listener {
        void message(Component message, boolean failure);
    }

    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final Listener listener;

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel, Listener listener) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.listener = listener;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_81352_(Component message) {
        listener.message(message, true);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        listener.message(message.get(), false);
    }
}
