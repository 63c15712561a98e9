// Stand-in of a NeoForge class (the loader is not to be had here): only what the mod and the stand-in use.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    /** Posted at the end of every server tick. */
    public static class Post extends ServerTickEvent {}
}
