/*
 * Replaces the iterator and find methods of ClassInstanceMultiMap and exposes its flat instance
 * list through AllInstancesHolder. Iteration walks the shared allInstances list directly, while
 * find fills the byClass map lazily: it scans that list once per type and keeps the result for
 * later calls.
 */
package first.ecopt.mixin;

import first.ecopt.duck.AllInstancesHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ClassInstanceMultiMap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClassInstanceMultiMap.class)
public abstract class ClassInstanceMultiMapMixin implements AllInstancesHolder {

    /**
     * Vanilla fields read in place: allInstances holds every entry and byClass maps a queried type
     * to its list.
     */
    @Shadow @Final private List allInstances;
    @Shadow @Final private Map byClass;
    @Shadow @Final private Class baseClass;

    @Override
    public List<?> ecopt$allInstances() {
        return this.allInstances;
    }

    /**
     * Iterates the flat instance list directly.
     */
    @Inject(method = "iterator", at = @At("HEAD"), cancellable = true)
    private void ecopt$fastIterator(CallbackInfoReturnable<Iterator> cir) {
        List list = this.allInstances;
        // An empty map gets the shared empty iterator, so no new iterator object is made for it.
        cir.setReturnValue(list.isEmpty() ? Collections.emptyIterator() : list.iterator());
    }

    /**
     * Builds and caches the per-class list lazily; types outside the base class fall through to vanilla.
     */
    @Inject(method = "find", at = @At("HEAD"), cancellable = true)
    private void ecopt$fastFind(Class type, CallbackInfoReturnable cir) {
        if (!this.baseClass.isAssignableFrom(type)) {
            // Returning without setting a value lets the vanilla find run for any type outside the
            // base class.
            return;
        }
        Map cache = this.byClass;
        List found = (List) cache.get(type);
        if (found == null) {
            List all = this.allInstances;
            int n = all.size();
            // Capacity guesses a quarter of all entries, with a floor of four: 40 entries give 10,
            // and 8 entries give 4.
            found = new ArrayList(Math.max(4, n >> 2));
            for (int i = 0; i < n; i++) {
                Object entry = all.get(i);
                if (type.isInstance(entry)) {
                    found.add(entry);
                }
            }
            cache.put(type, found);
        }
        cir.setReturnValue(found);
    }
}
