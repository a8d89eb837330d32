/*
 * Abstract base that makes DataRecord implementations Java-serializable and adds no members.
 */
package GarroNia.OPEN_BRACE;

import java.io.Serializable;

public abstract class BaseRecord implements DataRecord, Serializable {
}
