/*
 * Turns a Resource of type Z into a Resource of type R, given Options.
 */
package GarroNia.OPEN_BRACE;

public interface ResourceTransformer<Z, R> {
    Resource<R> transform(Resource<Z> resource, Options options);
}
