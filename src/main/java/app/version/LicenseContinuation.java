/*
 * Resumes VersionChecker.checkVersion: it keeps the resume value in result, sets the top bit of
 * label and re-enters checkVersion passing itself, so label and the saved fields persist between
 * resumptions.
 */
package app.version;

public final class LicenseContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public VersionChecker savedChecker;

  public String savedValue;

  public Object result;

  public int label;

  public final VersionChecker owner;

  public LicenseContinuation(VersionChecker owner, kotlin.coroutines.Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    label |= 0x80000000;
    return owner.checkVersion(this);
  }
}
