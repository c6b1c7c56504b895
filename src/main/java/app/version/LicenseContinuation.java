package app.version;

public final class LicenseContinuation extends r4.c_2 {

  public VersionChecker savedChecker;

  public String savedValue;

  public Object result;

  public int label;

  public final VersionChecker owner;

  public LicenseContinuation(VersionChecker owner, p4.e_2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    label |= 0x80000000;
    return owner.checkLicense(this);
  }
}
