package dalravex.cardrec;

/**
 * Outcome of one card scan, stored by the capture screen and reported by RecCardManager.
 */
public enum Status {
    SCAN_SUCCESS, SCAN_CANCEL, SCAN_FAILED
}
