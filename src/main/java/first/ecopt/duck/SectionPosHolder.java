package first.ecopt.duck;

/**
 * Stores the packed section position of an object.
 */
public interface SectionPosHolder {
    long ecopt$sectionPos();

    /**
     * Stores the value as given; the caller does the packing.
     */
    void ecopt$setSectionPos(long sectionPos);
}
