package x2;

/** The path listener of a shape drawable (Material's MaterialShapeDrawable path listener); b is its drawable. */
public final class c_2 {
    public final shape.g_2 b;

    public c_2(shape.g_2 drawable) {
        this.b = drawable;
    }
}
