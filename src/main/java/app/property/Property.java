/*
 * Named accessor for a value of type V on a target object. set throws
 * UnsupportedOperationException unless a subclass overrides it, so properties are read-only by
 * default.
 */
package app.property;

public abstract class Property<T,  V> {
    private final String name;
    private final Class<V> type;

    public Property(Class<V> type, String name) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void set(T target, V value) {
        throw new UnsupportedOperationException("Property " + this.getName() + " is read-only");
    }

    public abstract V getValue(T target);

}
