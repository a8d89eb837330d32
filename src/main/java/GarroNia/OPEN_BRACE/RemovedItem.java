/*
 * Wraps a Request as a removal record, printed as Removed[request].
 */
package GarroNia.OPEN_BRACE;

public final class RemovedItem {
  public final Request value;

  public RemovedItem(Request request) {
    this.value = request;
  }

  public final String toString() {
    return "Removed[" + String.valueOf(this.value) + ']';
  }
}
