package GarroNia.OPEN_BRACE;

/** Reply of a module query (module 0 answers an int[]). */
public final class QueryResult {
    public Object value;

    public QueryResult(Object value) {
        this.value = value;
    }
}
