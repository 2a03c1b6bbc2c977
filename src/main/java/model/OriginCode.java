package model;

/** One row of the login reply's origin table: a system code with its English and local descriptions. */
public class OriginCode {
    public final String code;
    public final String englishDesc;
    public final String localDesc;

    public OriginCode(String code, String englishDesc, String localDesc) {
        this.code = code;
        this.englishDesc = englishDesc;
        this.localDesc = localDesc;
    }
}
