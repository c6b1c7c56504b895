package app.flow;

/** The state flow that StateFlowCollect resumes collecting (kotlinx.coroutines.flow.StateFlowImpl). */
public interface StateFlowImpl extends kotlinx.coroutines.flow.StateFlow {
}
