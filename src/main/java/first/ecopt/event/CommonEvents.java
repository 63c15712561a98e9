package first.ecopt.event;

import first.ecopt.EcoptTicks;
import first.ecopt.EntityCollisionOptimization;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Advances the tick counter at the end of every server tick.
 */
@EventBusSubscriber(modid = EntityCollisionOptimization.MODID)
public final class CommonEvents {
    /**
     * Runs on Post, so the counter advances once per server tick, after that tick's work.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        EcoptTicks.bump();
    }
}
