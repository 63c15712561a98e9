// Stand-in of a Minecraft class (the game is not to be had here): only what the mod and the stand-in use.
package net.minecraft.util;

@FunctionalInterface
public interface AbortableIterationConsumer<T> {
    Continuation accept(T value);

    enum Continuation {
        CONTINUE, ABORT;

        public boolean shouldAbort() { return this == ABORT; }
    }
}
