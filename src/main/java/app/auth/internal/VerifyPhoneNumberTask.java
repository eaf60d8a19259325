/*
 * Wraps PhoneVerificationParams in a PhoneVerificationRequest at construction. In startTask it
 * links an OperationCallback to the task source, then sends that request with apiCallback through
 * the sender, under the operation name verifyPhoneNumber.
 */
package app.auth.internal;

import app.common.Preconditions;
import app.tasks.TaskSource;

public final class VerifyPhoneNumberTask extends AuthCommand {
  public final PhoneVerificationRequest phoneHelper;

  public VerifyPhoneNumberTask(PhoneVerificationParams params) {
    super(8);
    // A null params value is rejected before the request object is built.
    Preconditions.checkNotNull(params);
    this.phoneHelper = new PhoneVerificationRequest(params);
  }

  @Override
  public final String getOperationName() {
    return "verifyPhoneNumber";
  }

  @Override
  public final void doExecute() {}

  @Override
  public final void startTask(TaskSource taskSource, AuthCallbackSender sender) {
    this.taskCallback = new OperationCallback(this, taskSource);
    sender.verifyPhoneNumber(this.phoneHelper, this.apiCallback);
  }
}
