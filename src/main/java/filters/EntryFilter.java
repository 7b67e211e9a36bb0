package filters;

/**
 * Base of all query objects handed to ItemCache.query. Each store casts it to its own query class.
 */
public class EntryFilter {
}
