package first.ecopt.duck;

/**
 * Extra state attached to a chunk section.
 */
public interface EcoptSectionStamp {
    /**
     * Integer stamp stored on the section; hasFluid below takes the current game time.
     */
    int ecopt$sectionStamp();

    /** Whether the section contains fluid at the given game time. */
    boolean ecopt$hasFluid(long gameTime);
}
