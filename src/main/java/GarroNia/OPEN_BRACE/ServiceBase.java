/*
 * Concrete class extending ServiceNode with no members of its own.
 */
package GarroNia.OPEN_BRACE;

public class ServiceBase extends ServiceNode {}
