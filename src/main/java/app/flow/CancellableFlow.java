package app.flow;

/**
 * Subtype of ValueFlow that adds no members of its own.
 */
public interface CancellableFlow extends ValueFlow {
}
