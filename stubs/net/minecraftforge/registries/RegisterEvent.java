// Stand-in for Forge's RegisterEvent: the mod bus delivers it once, when registries take entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public final class RegisterEvent extends Event {
}
