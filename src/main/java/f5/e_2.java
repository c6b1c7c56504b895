package f5;

/** The buffered channel as b_2 reads it: e = its onUndeliveredElement handler. */
public class e_2 {
    public Object e;
}
