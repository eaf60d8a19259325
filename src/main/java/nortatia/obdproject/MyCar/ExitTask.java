/*
 * Runs when the app exits after a double back press: it resets the back-press timestamp, closes
 * the connection through ConnectionManager and clears the stored main context, and only prints any
 * exception.
 */
package nortatia.obdproject.MyCar;

import ke.AppContext;
import ke.ConnectionManager;

public final class ExitTask implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            FirstAddMyCarActivity.lastBackPressTime = 0;
            new ConnectionManager().connected_Finish(true, "FirstAddMyCarActivity / onBackPressed");
            AppContext.setMainContext(null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }// end of method
}
