package first.ecopt.duck;

import java.util.List;

/**
 * Exposes the backing list of every instance stored in a ClassInstanceMultiMap.
 */
public interface AllInstancesHolder {
    /**
     * Returns the map's own list rather than a copy, so it reflects later changes.
     */
    List<?> ecopt$allInstances();
}
