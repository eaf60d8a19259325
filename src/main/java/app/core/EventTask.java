/*
 * Measurement task that asks the client's proxy for one value, chosen by type, and hands the
 * result to a BundleReceiver; when the fallback runs instead, the receiver gets null.
 */
package app.core;

import common.Preconditions;

public final class EventTask extends MeasurementTask {
  // Selects which proxy call execute() makes.
  public final int type;
  public final BundleReceiver receiver;
  public final MeasurementClient client;
  
  public EventTask(MeasurementClient client, BundleReceiver receiver, int i)
  {
	  super(client, true);
	  type = i;
	  this.client = client;
	  this.receiver = receiver;
  }
  
  @Override
  public final void execute()
  {
	  // Type 0 asks for the GMP app id, 1 generates an event id, and any other value asks for the
	  // current screen class; client.proxy goes through Preconditions.checkNotNull first.
	  switch (type)
	  {
		  case 0:
		  {
			  Preconditions.checkNotNull(client.proxy).getGmpAppId(receiver);
			  break;
		  }

		  case 1:
		  {
			  Preconditions.checkNotNull(client.proxy).generateEventId(receiver);
			  break;
		  }

		  default:
		  {
			  Preconditions.checkNotNull(client.proxy).getCurrentScreenClass(receiver);
			  break;
		  }
	  }
  }
  
  @Override
  public final void runFallback() {
	  // Every type gets the same null answer.
	  switch (type) {
		  case 0:
			  this.receiver.receive(null);
			  break;
		  case 1:
			  this.receiver.receive(null);
			  break;
		  default:
			  this.receiver.receive(null);
			  break;
	  }
  }
}
