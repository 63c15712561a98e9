// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.server;

import java.util.List;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final List<Level> levels;

    public MinecraftServer(Level... levels) {
        this.levels = List.of(levels);
    }

    /** One server tick: every level ticks its entities, then the tick's end is posted. */
    public void tickServer() {
        for (Level level : levels) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
}
