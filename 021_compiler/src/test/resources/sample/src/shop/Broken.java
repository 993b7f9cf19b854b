/*
 * Parses to a syntax error, because the initializer after = is empty.
 */
package shop;

public class Broken {
    void f() {
        int x = ;
    }
}
