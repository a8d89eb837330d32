/*
 * Provider that reports the class it targets as a wildcard Class reference.
 */
package GarroNia.OPEN_BRACE;

public interface TypedClassProvider extends BaseProvider {
   Class<?> getTargetClass();
}
