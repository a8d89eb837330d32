/*
 * Abstract base that implements RequestHandler and adds no members.
 */
package GarroNia.OPEN_BRACE;

public abstract class BaseRequestHandler implements RequestHandler {
}
