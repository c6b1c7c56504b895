package g5;

/**
 * emit takes one value and a completion object to resume.
 */
public interface h_2 {
    Object emit(Object value, kotlin.coroutines.Continuation completion);
}
