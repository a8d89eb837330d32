/*
 * A Bindable holding one fixed Resource: getDelegate returns it, isActive always returns false,
 * and toString keeps Object's default form.
 */
package GarroNia.OPEN_BRACE;

public final class DelegatingBinding implements Bindable {
    public final Resource delegate;

    @Override
    public final boolean isActive() {
        return false;
    }

    public DelegatingBinding(Resource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Resource getDelegate() {
        return this.delegate;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
