/*
 * Holds a shared-flow slot array plus index and count fields for subclasses.
 */
package app.flow;

public abstract class BufferState {
    public kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot[] slots;
    public int index = 0;
    public int count = 0;
}
