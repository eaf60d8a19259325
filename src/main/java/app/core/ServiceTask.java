/*
 * Measurement task that makes one proxy call chosen by type: type 0 begins ad unit exposure with
 * the argument as a String and the inherited timestamp, and any other type registers the argument
 * as an EventListenerProxy.
 */
package app.core;

import common.Preconditions;

public final class ServiceTask extends MeasurementTask {
  // Selects which proxy call execute() makes.
  public final int type;
  /**
   * Its expected class depends on type; a mismatch fails at the cast in execute.
   */
  public final Object argument;
  public final MeasurementClient client;
  
  public ServiceTask(MeasurementClient client, Object object, int i) {
    super(client, true);
    type = i;
	  this.client = client;
	  argument = object;
  }
  
  @Override
  public final void execute()
  {
	  switch (type)
	  {
		  case 0:
		  {
			  Preconditions.checkNotNull(client.proxy).beginAdUnitExposure( (String) argument, timestamp);

			  break;
		  }

		  default:
		  {
			  Preconditions.checkNotNull(client.proxy).registerOnMeasurementEventListener( (EventListenerProxy) argument);

			  break;
		  }

	  }
  }
}
