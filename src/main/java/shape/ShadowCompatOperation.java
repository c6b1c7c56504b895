package shape;

/** A shadow drawing step of a shape path (Material's ShapePath.ShadowCompatOperation, package-private there). */
public abstract class ShadowCompatOperation {
}
