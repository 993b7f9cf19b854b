/*
 * Sample source that packs many Java 5 constructs into one generic class. These include a static
 * import, an annotation with elements, constructor chaining, shift and increment operators,
 * for-each, assert, an anonymous class and a qualified inner-class creation. There are also a
 * switch on an enum, a labelled continue, synchronized, try-catch-finally, a class literal, a
 * qualified this and a generic method.
 */
package shop;

import java.util.ArrayList;
import java.util.List;
import static java.lang.Math.max;

/** A shop keeps its items. */
@Audited(level = 2, tags = {"a", "b"})
public class Shop<T extends Item> implements Catalog<T> {
    // the items
    private final List<T> items = new ArrayList<T>();
    // The brackets after counts make it int[][], while total, declared in the same statement, is a
    // plain int.
    private int[] counts[], total = 0;

    public Shop(String name) {
        this();
        total += name.length();
    }

    Shop() {
        super();
    }

    @Override
    public void add(T item, Object... extra) {
        items.add(item);
        total = max(total, items.size()) >> 1 >>> 2;
        if (total > 3 && items.size() >= 2) {
            total--;
        } else {
            total = total++ + ++total;
        }
        for (T t : items) {
            assert t != null : "null item";
        }
        Runnable r = new Runnable() {
            public void run() { add(null); }
        };
        Shop.Counter c = this.new Counter();
    }

    public List<? extends T> find(Kind kind) throws IllegalStateException {
        switch (kind) {
            case BOOK: return items;
            default:
                break;
        }
        outer:
        for (int i = 0, j = 1; i < 10; i++, j++) {
            if (i == j) continue outer;
        }
        try {
            synchronized (this) { total = (int) 1.5 + (total & 0xff); }
        } catch (RuntimeException e) {
            throw e;
        } finally {
            total = Shop.class.hashCode();
            total ^= 3;
        }
        total += Catalog.LIMIT;
        return null;
    }

    class Counter {
        int n = Shop.this.total;
    }

    static <K> K first(K[] all) { return all[0]; }
}
