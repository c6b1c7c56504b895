package shape;

/** The path listener of a shape drawable (Material's MaterialShapeDrawable path listener). */
public final class DrawablePathListener {
    public final ShadowDrawable drawable;

    public DrawablePathListener(ShadowDrawable drawable) {
        this.drawable = drawable;
    }
}
