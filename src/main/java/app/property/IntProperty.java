/*
 * Integer property whose boxed set unboxes the value and passes it to setInt, which subclasses
 * implement.
 */
package app.property;

public abstract class IntProperty<T> extends Property<T, Integer> {

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T target, Integer value) {
        setInt(target, value);
    }

    public abstract void setInt(T target, int value);
}
