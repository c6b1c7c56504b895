package g5;

/**
 * Two separate marker objects, each created once, so they can be told apart by reference.
 */
public abstract class p_2 {
    public static final x2.c_2 a = new x2.c_2(12, "NONE");
    public static final x2.c_2 b = new x2.c_2(12, "PENDING");
}
