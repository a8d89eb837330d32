/*
 * Contract with two methods: reset(), and getCount(), which returns an int.
 */
package GarroNia.OPEN_BRACE;

public interface CountSource {

    void reset();

    int getCount();

}
