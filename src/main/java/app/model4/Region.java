package app.model4;

/**
 * Market regions, each a two-letter code.
 */
public enum Region {
    HK,
    VN,
    ID,  // Indonesia
    TH,; // Thailand
}
