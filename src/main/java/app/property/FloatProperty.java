/*
 * Float property whose boxed set unboxes the value and passes it to setFloat, which subclasses
 * implement.
 */
package app.property;

public abstract class FloatProperty<T> extends Property<T, Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T target, Float value) {
        this.setFloat(target, value);
    }

    public abstract void setFloat(T target, float value);
}
