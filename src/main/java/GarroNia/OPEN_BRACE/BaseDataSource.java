/*
 * Abstract subtype of Base that declares no members of its own.
 */
package GarroNia.OPEN_BRACE;

public abstract class BaseDataSource extends Base {}
