/*
 * An abstract class that implements Comparable<Item> by comparing names.
 */
package shop;

public abstract class Item implements Comparable<Item> {
    protected String name;
    public int compareTo(Item o) { return name.compareTo(o.name); }
}
