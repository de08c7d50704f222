package unnamed;

/**
 * Something a Link can point at.
 */
public interface LinkTarget {
}
