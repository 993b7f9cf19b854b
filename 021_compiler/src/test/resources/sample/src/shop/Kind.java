/*
 * An enum with constructor arguments and an interface, plus an annotated constant whose body
 * overrides label.
 */
package shop;

/* kinds of items */
public enum Kind implements java.io.Serializable {
    BOOK("b"), @Deprecated MUSIC("m") {
        String label() { return "music"; }
    };
    private final String code;
    Kind(String code) { this.code = code; }
    String label() { return code; }
}
