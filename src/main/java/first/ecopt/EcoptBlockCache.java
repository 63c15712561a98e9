/*
 * Caches block states per chunk in an open-addressed table keyed by packed block position, so
 * repeated lookups can skip the section read. getBlockState probes the table without a lock and
 * accepts a hit only if Entry.valid still holds; otherwise it calls fill, which reads the section
 * and inserts under the table's monitor. Slots are written with release and read with acquire, so
 * a reader that sees an entry also sees its final fields.
 */
package first.ecopt;

import first.ecopt.duck.EcoptChunkCacheHolder;
import first.ecopt.duck.EcoptSectionStamp;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/** Fixed-size block-state cache attached to a chunk; sync only the brief fill. */
public final class EcoptBlockCache {

    private static final int SLOTS = 1024;
    /**
     * SLOTS must stay a power of two, because indexes wrap with this mask and slot() takes its
     * shift from the trailing zeros of SLOTS.
     */
    private static final int MASK = SLOTS - 1;
    /** Number of filled slots at which the table is cleared before the next fill. */
    private static final int LIMIT = SLOTS - (SLOTS >> 2);
    /** Ordered access to the slots of every table's entry array. */
    private static final VarHandle SLOT = MethodHandles.arrayElementVarHandle(Entry[].class);

    private EcoptBlockCache() {}

    public static final class Table {
        final Entry[] entries = new Entry[SLOTS];
        /**
         * Count of occupied slots, changed only while holding the table's monitor; replacing the
         * entry of a key already present leaves it unchanged.
         */
        int size;

        void clear() {
            for (int i = 0; i < SLOTS; i++)
                SLOT.setVolatile(entries, i, (Entry) null);
            size = 0;
        }
    }

    public static final class Entry {
        final long key;
        final BlockState state;
        final LevelChunkSection section;
        final int sectionIndex;
        final int sectionStamp;

        Entry(long key, BlockState state, LevelChunkSection section,
                int sectionIndex, int sectionStamp) {
            this.key = key;
            this.state = state;
            this.section = section;
            this.sectionIndex = sectionIndex;
            this.sectionStamp = sectionStamp;
        }

        /**
         * A hit holds only while the chunk still has the same section object at the recorded index
         * and that section reports the stamp recorded at fill time; a replaced section or a
         * changed stamp forces a refill.
         */
        boolean valid(LevelChunk chunk) {
            LevelChunkSection[] sections = chunk.getSections();
            return sectionIndex >= 0 && sectionIndex < sections.length
                    && sections[sectionIndex] == section
                    && ((EcoptSectionStamp) section).ecopt$sectionStamp() == sectionStamp;
        }
    }

    public static BlockState getBlockState(LevelChunk chunk, BlockPos pos) {
        Table table = ((EcoptChunkCacheHolder) chunk).ecopt$cache();
        if (table == null) {
            table = new Table();
            ((EcoptChunkCacheHolder) chunk).ecopt$setCache(table);
        }
        long key = pos.asLong();
        int slot = slot(key);
        for (int probe = 0; probe < SLOTS; probe++) {
            // An empty slot ends the linear probe sequence: the key is not cached.
            Entry entry = (Entry) SLOT.getAcquire(table.entries, slot);
            if (entry == null) return fill(chunk, pos, key, table);
            if (entry.key == key) {
                return entry.valid(chunk) ? entry.state
                        : fill(chunk, pos, key, table);
            }
            slot = (slot + 1) & MASK;
        }
        // Reached only after all 1024 slots were probed without finding an empty slot or the key,
        // so the block is read directly and not cached.
        return read(chunk, pos);
    }

    private static BlockState fill(LevelChunk chunk, BlockPos pos, long key, Table table) {
        int index = chunk.getSectionIndex(pos.getY());
        LevelChunkSection[] sections = chunk.getSections();
        // Positions outside the chunk's sections, or in a missing section, answer air and are not
        // cached.
        if (index < 0 || index >= sections.length || sections[index] == null)
            return Blocks.AIR.defaultBlockState();

        LevelChunkSection section = sections[index];
        // Masking with 15 gives the position inside the 16-block section, also for negatives: x =
        // -1 gives 15.
        BlockState state = section.getBlockState(
                pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
        Entry fresh = new Entry(key, state, section, index,
                ((EcoptSectionStamp) section).ecopt$sectionStamp());

        synchronized (table) {
            // Once 768 of the 1024 slots are used (SLOTS minus a quarter), the whole table is
            // emptied before inserting, which keeps probe runs short.
            if (table.size >= LIMIT) table.clear();
            int slot = slot(key);
            for (int probe = 0; probe < SLOTS; probe++) {
                Entry existing = (Entry) SLOT.getAcquire(table.entries, slot);
                if (existing == null) {
                    // Releasing the new entry publishes its prefilled fields.
                    SLOT.setRelease(table.entries, slot, fresh);
                    table.size++;
                    return state;
                }
                if (existing.key == key) {
                    // Replace the stale entry for this key in place.
                    SLOT.setRelease(table.entries, slot, fresh);
                    return state;
                }
                slot = (slot + 1) & MASK;
            }
            // With no free or matching slot, the table is emptied and the entry becomes its only
            // member, at its home slot.
            table.clear();
            SLOT.setRelease(table.entries, slot(key), fresh);
            table.size = 1;
        }
        return state;
    }

    private static BlockState read(LevelChunk chunk, BlockPos pos) {
        int index = chunk.getSectionIndex(pos.getY());
        LevelChunkSection[] sections = chunk.getSections();
        return index < 0 || index >= sections.length || sections[index] == null
                ? Blocks.AIR.defaultBlockState()
                : sections[index].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    private static int slot(long key) {
        long mixed = key ^ (key >>> 32);
        // Folds the key's high half into the low half, multiplies, and keeps the top 10 bits of
        // the low 32 bits, since the shift is 32 - 10 = 22; the cast applies before the shift, so
        // results lie in 0..1023.
        return (int) (mixed * 0x9E3779B1L) >>> 32 - Integer.numberOfTrailingZeros(SLOTS);
    }
}
