package g5;

/** The state flow that n_2 resumes collecting (kotlinx.coroutines.flow.StateFlowImpl). */
public interface o_2 extends kotlinx.coroutines.flow.StateFlow {
}
