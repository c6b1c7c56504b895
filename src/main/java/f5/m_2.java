package f5;

/** The channel segment as f_2 builds it: id, previous segment, h = its channel, pointers. */
public class m_2 {
    public final long id;
    public final m_2 prev;
    public final Object h;
    public final int pointers;

    public m_2(long id, m_2 prev, Object h, int pointers) {
        this.id = id;
        this.prev = prev;
        this.h = h;
        this.pointers = pointers;
    }
}
