package g5;

/**
 * Two separate marker objects, each created once, so they can be told apart by reference.
 */
public abstract class p_2 {
    public static final kotlinx.coroutines.internal.Symbol a = new kotlinx.coroutines.internal.Symbol("NONE");
    public static final kotlinx.coroutines.internal.Symbol b = new kotlinx.coroutines.internal.Symbol("PENDING");
}
