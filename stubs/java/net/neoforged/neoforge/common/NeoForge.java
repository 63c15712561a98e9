// Stand-in of a NeoForge class (the loader is not to be had here): only what the mod and the stand-in use.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game's event bus. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
