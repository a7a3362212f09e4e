package app.text.codes;

/**
 * The kind of a key in a CodeMapParser map, told by the delimiter that ends it: an inner node's
 * code or a leaf's alternative code.
 */
public enum CodeType {
    PRIVATE(':', ','),
    REGISTRY('!', '?');

    public final char code;
    public final char altCode;

    CodeType(char code, char altCode) {
        this.code = code;
        this.altCode = altCode;
    }
}
