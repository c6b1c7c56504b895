package g5;

/**
 * collect takes an h_2 collector and a completion object to resume.
 */
public interface g_2 {
    Object collect(h_2 collector, kotlin.coroutines.Continuation completion);
}
