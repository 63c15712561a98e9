package first.ecopt.mixin;

import first.ecopt.EcoptClassFilters;
import first.ecopt.EcoptTicks;
import first.ecopt.duck.AllInstancesHolder;
import first.ecopt.duck.EcoptSectionLists;
import first.ecopt.duck.EcoptVisitable;
import first.ecopt.duck.SectionPosHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.util.ClassInstanceMultiMap;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntitySection;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Speeds up per-section entity range queries with a spatial grid that is built lazily, so the
 * index costs nothing on sections that are not queried repeatedly within a tick.
 *
 * First small query of a tick for a section: a plain linear scan over the section's
 * ClassInstanceMultiMap list.
 *
 * From the second small query onwards within the same tick: an 8x8x8 grid of two-block cells
 * is built once and kept until the next tick, a membership change or an entity's move longer
 * than a cell (see EntityMixin). A query then only tests entities that share a cell with the
 * padded query box, and every reported entity still passes the real intersection test.
 *
 * Entities spanning several cells are deduplicated per query through their query stamp;
 * entities without a stamp slot are kept in a separate list that every indexed query scans.
 * The section also keeps its own lists of possibly hard and possibly pushable entities.
 */
@Mixin(EntitySection.class)
public abstract class EntitySectionMixin implements SectionPosHolder, EcoptSectionLists {

    @Shadow @Final private ClassInstanceMultiMap<EntityAccess> storage;

    /**
     * Section position as passed by the storage on creation. Until it is set, every query takes
     * the linear scan, because grid cells and the cover test are measured from the section origin.
     */
    @Unique private long ecopt$sectionPos;
    @Unique private boolean ecopt$hasSectionPos;

    /* ---- hard / pushable per-section lists ---- */
    @Unique private List<Entity> ecopt$hard;
    @Unique private List<Entity> ecopt$pushable;

    /* ---- lazy spatial index ---- */
    @Unique private long ecopt$stamp;
    /**
     * Small queries seen so far in the tick held by ecopt$stamp. It is reset whenever the tick
     * changes.
     */
    @Unique private int ecopt$queries;
    @Unique private boolean ecopt$indexValid;
    /**
     * The three arrays are allocated together on the first build and reused afterwards. Cells
     * never touched stay null.
     */
    @Unique private List<EntityAccess>[] ecopt$cells;   // 512 reusable buckets, built on demand
    @Unique private int[] ecopt$usedCells;              // indices filled this build
    /**
     * Comparing a cell's mark with the current build id tells whether the cell was touched in this
     * build, so all 512 slots never need resetting.
     */
    @Unique private int[] ecopt$cellMark;               // build id that last touched each cell
    @Unique private int ecopt$buildId;
    @Unique private int ecopt$usedCount;
    @Unique private List<EntityAccess> ecopt$unstamped;  // entities without a query stamp, scanned by every indexed query

    /**
     * Returns a shared empty list while nothing has been added, so callers never see null.
     */
    @Override public List<Entity> ecopt$hardEntities() { return ecopt$hard == null ? List.of() : ecopt$hard; }
    @Override public List<Entity> ecopt$pushables() { return ecopt$pushable == null ? List.of() : ecopt$pushable; }

    @Override public void ecopt$dropIndex() { this.ecopt$indexValid = false; }

    @Override public long ecopt$sectionPos() { return ecopt$sectionPos; }

    @Override
    public void ecopt$setSectionPos(final long sectionPos) {
        this.ecopt$sectionPos = sectionPos;
        this.ecopt$hasSectionPos = true;
        // A new origin makes any grid built against the old one meaningless.
        this.ecopt$indexValid = false;
        // Zero never equals a nonzero tick stamp, so the next small query starts a fresh count.
        this.ecopt$stamp = 0L;
    }

    @Inject(method = "add", at = @At("HEAD"))
    private void ecopt$onAdd(final EntityAccess entity, final CallbackInfo ci) {
        // Runs at HEAD, so the grid is dropped even if vanilla then rejects the add.
        this.ecopt$indexValid = false;
        if (entity instanceof Entity e && !e.isSpectator()) {
            if (EcoptClassFilters.maybeHard(e)) {
                if (this.ecopt$hard == null) this.ecopt$hard = new ArrayList<>(4);
                // The contains check keeps both lists free of duplicates when the same entity is
                // added twice. Spectators are never listed.
                if (!this.ecopt$hard.contains(e)) this.ecopt$hard.add(e);
            }
            if (EcoptClassFilters.maybePushable(e)) {
                if (this.ecopt$pushable == null) this.ecopt$pushable = new ArrayList<>(4);
                if (!this.ecopt$pushable.contains(e)) this.ecopt$pushable.add(e);
            }
        }
    }

    /**
     * Runs at RETURN so the lists change only when vanilla reports the entity was really removed.
     * The grid is dropped either way.
     */
    @Inject(method = "remove", at = @At("RETURN"))
    private void ecopt$onRemove(final EntityAccess entity, final CallbackInfoReturnable<Boolean> cir) {
        this.ecopt$indexValid = false;
        if (Boolean.TRUE.equals(cir.getReturnValue()) && entity instanceof Entity e) {
            if (this.ecopt$hard != null) this.ecopt$hard.remove(e);
            if (this.ecopt$pushable != null) this.ecopt$pushable.remove(e);
        }
    }

    /**
     * Replace the per-section getEntities with an accelerated scan.
     *
     * <p>Cell size is two blocks: fine enough that a query only touches entities in its own area,
     * coarse enough that even an entity several blocks across lands in only a few cells. The grid
     * builds lazily on the second query of a tick, so sections queried once only get a linear scan.
     */
    @Inject(method = "getEntities(Lnet/minecraft/world/phys/AABB;Lnet/minecraft/util/AbortableIterationConsumer;)Lnet/minecraft/util/AbortableIterationConsumer$Continuation;",
            at = @At("HEAD"), cancellable = true)
    private void ecopt$fastGetEntities(final AABB bounds, final AbortableIterationConsumer<EntityAccess> consumer,
                                       final CallbackInfoReturnable<AbortableIterationConsumer.Continuation> cir) {
        final List<EntityAccess> all = (List<EntityAccess>) ((AllInstancesHolder) this.storage).ecopt$allInstances();
        if (all.isEmpty()) return; // nothing to do; let vanilla return CONTINUE
        cir.setReturnValue(this.ecopt$scan(bounds, consumer, all));
    }

    @Unique
    private AbortableIterationConsumer.Continuation ecopt$scan(final AABB bounds, final AbortableIterationConsumer<EntityAccess> consumer,
                                                               final List<EntityAccess> all) {
        final long stamp = EcoptTicks.current();
        // Small means no axis is longer than 8 blocks, half a section. Larger boxes would touch
        // most cells and gain nothing from the grid.
        final boolean small = bounds.getXsize() <= 8.0 && bounds.getYsize() <= 8.0 && bounds.getZsize() <= 8.0;

        // A zero tick stamp, a box too large, or no known origin all fall back to the linear scan
        // and leave the per-tick counter untouched.
        if (!this.ecopt$hasSectionPos || !small || stamp == 0L) {
            return this.ecopt$scanLinear(bounds, consumer, all);
        }

        // New tick invalidates the index and the query counter.
        if (stamp != this.ecopt$stamp) {
            this.ecopt$stamp = stamp;
            this.ecopt$queries = 0;
            this.ecopt$indexValid = false;
        }
        this.ecopt$queries++;

        // First query of the tick is a plain scan; the grid pays off from the second.
        if (this.ecopt$queries < 2) {
            return this.ecopt$scanLinear(bounds, consumer, all);
        }

        if (!this.ecopt$indexValid) {
            this.ecopt$buildIndex(all);
            this.ecopt$indexValid = true;
        }
        return this.ecopt$scanIndexed(bounds, consumer);
    }

    @Unique
    private AbortableIterationConsumer.Continuation ecopt$scanLinear(final AABB bounds, final AbortableIterationConsumer<EntityAccess> consumer,
                                                                     final List<EntityAccess> all) {
        // When the box encloses the whole 16-block section, every stored entity is passed on
        // without an intersection test.
        final boolean covers = this.ecopt$hasSectionPos && this.ecopt$covers(bounds);
        for (int i = 0, n = all.size(); i < n; i++) {
            final EntityAccess entity = all.get(i);
            if ((covers || entity.getBoundingBox().intersects(bounds)) && consumer.accept(entity).shouldAbort()) {
                return AbortableIterationConsumer.Continuation.ABORT;
            }
        }
        return AbortableIterationConsumer.Continuation.CONTINUE;
    }

    @Unique
    private void ecopt$buildIndex(final List<EntityAccess> all) {
        // The first build allocates all storage. Later builds clear only the cells recorded as
        // used by the previous build.
        if (this.ecopt$cells == null) {
            @SuppressWarnings("unchecked")
            final List<EntityAccess>[] fresh = new List[512];
            this.ecopt$cells = fresh;
            this.ecopt$usedCells = new int[512];
            this.ecopt$cellMark = new int[512];
            this.ecopt$usedCount = 0;
            this.ecopt$unstamped = new ArrayList<>();
        } else {
            final int[] used = this.ecopt$usedCells;
            for (int i = 0, n = this.ecopt$usedCount; i < n; i++) this.ecopt$cells[used[i]].clear();
            this.ecopt$usedCount = 0;
            this.ecopt$unstamped.clear();
        }
        // The build id is incremented before any cell is marked, so marks from earlier builds
        // never match.
        final int buildId = ++this.ecopt$buildId;
        // Section origin in blocks is the section coordinate times 16. For example, section x = -2
        // gives ox = -32.
        final double ox = SectionPos.x(this.ecopt$sectionPos) << 4;
        final double oy = SectionPos.y(this.ecopt$sectionPos) << 4;
        final double oz = SectionPos.z(this.ecopt$sectionPos) << 4;

        for (int i = 0, n = all.size(); i < n; i++) {
            final EntityAccess entity = all.get(i);
            if (!(entity instanceof EcoptVisitable)) {
                // No query stamp slot, so it can't be deduplicated; it goes to the always-scanned list.
                this.ecopt$unstamped.add(entity);
                continue;
            }
            final AABB bb = entity.getBoundingBox();
            // Both ends are clamped, so a box reaching past the section still lands in the edge
            // cells.
            final int x0 = ecopt$cell(bb.minX, ox), x1 = ecopt$cell(bb.maxX, ox);
            final int y0 = ecopt$cell(bb.minY, oy), y1 = ecopt$cell(bb.maxY, oy);
            final int z0 = ecopt$cell(bb.minZ, oz), z1 = ecopt$cell(bb.maxZ, oz);
            for (int cx = x0; cx <= x1; cx++) {
                for (int cy = y0; cy <= y1; cy++) {
                    for (int cz = z0; cz <= z1; cz++) {
                        // Packs three 3-bit cell coordinates into 0..511. For example, (1, 2, 3)
                        // gives 1 + 16 + 192 = 209.
                        final int index = cx | (cy << 3) | (cz << 6);
                        List<EntityAccess> cell = this.ecopt$cells[index];
                        if (cell == null) {
                            cell = new ArrayList<>(8);
                            this.ecopt$cells[index] = cell;
                        }
                        if (this.ecopt$cellMark[index] != buildId) {
                            this.ecopt$cellMark[index] = buildId;
                            // Each index is recorded at most once per build, so ecopt$usedCount
                            // never exceeds 512.
                            this.ecopt$usedCells[this.ecopt$usedCount++] = index;
                        }
                        cell.add(entity);
                    }
                }
            }
        }
    }

    @Unique
    private AbortableIterationConsumer.Continuation ecopt$scanIndexed(final AABB bounds, final AbortableIterationConsumer<EntityAccess> consumer) {
        // A fresh id per query, so stamps left by earlier queries never suppress an entity here.
        final long query = EcoptTicks.nextQueryId();
        final double ox = SectionPos.x(this.ecopt$sectionPos) << 4;
        final double oy = SectionPos.y(this.ecopt$sectionPos) << 4;
        final double oz = SectionPos.z(this.ecopt$sectionPos) << 4;

        // Pad the query box by one cell in every direction.
        final int x0 = ecopt$cell(bounds.minX - 2.0, ox), x1 = ecopt$cell(bounds.maxX + 2.0, ox);
        final int y0 = ecopt$cell(bounds.minY - 2.0, oy), y1 = ecopt$cell(bounds.maxY + 2.0, oy);
        final int z0 = ecopt$cell(bounds.minZ - 2.0, oz), z1 = ecopt$cell(bounds.maxZ + 2.0, oz);

        for (int cx = x0; cx <= x1; cx++) {
            for (int cy = y0; cy <= y1; cy++) {
                for (int cz = z0; cz <= z1; cz++) {
                    final int index = cx | (cy << 3) | (cz << 6);
                    final List<EntityAccess> cell = this.ecopt$cells[index];
                    // A null cell has never held an entity in any build, so it is skipped.
                    if (cell != null && ecopt$deliver(cell, bounds, consumer, query).shouldAbort()) {
                        return AbortableIterationConsumer.Continuation.ABORT;
                    }
                }
            }
        }
        // Entities here have no stamp and are not placed in any cell, so each is seen exactly once
        // per query.
        if (!this.ecopt$unstamped.isEmpty() && ecopt$deliver(this.ecopt$unstamped, bounds, consumer, query).shouldAbort()) {
            return AbortableIterationConsumer.Continuation.ABORT;
        }
        return AbortableIterationConsumer.Continuation.CONTINUE;
    }

    /** Intersection-test one bucket, visiting each entity at most once per query. */
    @Unique
    private AbortableIterationConsumer.Continuation ecopt$deliver(final List<EntityAccess> cell, final AABB bounds,
                                                                  final AbortableIterationConsumer<EntityAccess> consumer, final long query) {
        for (int i = 0, n = cell.size(); i < n; i++) {
            final EntityAccess entity = cell.get(i);
            if (entity instanceof EcoptVisitable v) {
                // Already handled through another cell during this query.
                if (v.ecopt$queryStamp() == query) continue;
                // The stamp is set before the intersection test, so an entity that misses the box
                // is not tested again in later cells.
                v.ecopt$setQueryStamp(query);
            }
            if (entity.getBoundingBox().intersects(bounds) && consumer.accept(entity).shouldAbort()) {
                return AbortableIterationConsumer.Continuation.ABORT;
            }
        }
        return AbortableIterationConsumer.Continuation.CONTINUE;
    }

    /** Cell index along one axis for a world coordinate, clamped to the section. */
    @Unique
    private static int ecopt$cell(final double boundsCoord, final double origin) {
        // Flooring before the shift keeps negative offsets correct. An offset of 5.7 gives cell 2,
        // and -0.5 gives -1, which is clamped to 0. An offset of 17 gives 8, which is clamped to
        // 7.
        final int cell = Mth.floor(boundsCoord - origin) >> 1;
        return cell < 0 ? 0 : (cell > 7 ? 7 : cell);
    }

    @Unique
    private boolean ecopt$covers(final AABB bounds) {
        final double minX = SectionPos.x(this.ecopt$sectionPos) << 4;
        final double minY = SectionPos.y(this.ecopt$sectionPos) << 4;
        final double minZ = SectionPos.z(this.ecopt$sectionPos) << 4;
        // True only when the box contains the full 16-block cube of the section on all three axes.
        return bounds.minX <= minX && bounds.minY <= minY && bounds.minZ <= minZ
            && bounds.maxX >= minX + 16.0 && bounds.maxY >= minY + 16.0 && bounds.maxZ >= minZ + 16.0;
    }
}
