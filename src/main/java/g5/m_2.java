package g5;

/**
 * Subtype of g_2 that adds no members of its own.
 */
public interface m_2 extends g_2 {
}
