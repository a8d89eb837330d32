/*
 * Callback that receives a width and height pair when they change.
 */
package GarroNia.OPEN_BRACE;

public interface IntPairCallback {

    void onChanged(int width, int height);
}
