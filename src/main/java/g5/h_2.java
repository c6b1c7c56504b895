package g5;

/**
 * emit takes one value and a completion object to resume.
 */
public interface h_2 {
    Object emit(Object value, p4.e_2 completion);
}
