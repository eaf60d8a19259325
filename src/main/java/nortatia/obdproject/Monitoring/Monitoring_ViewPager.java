/*
 * Wraps ViewPager so that swiping can be turned off through one static flag that every instance
 * shares. Both touch callbacks forward to ViewPager only while the flag is set. Otherwise they
 * report the event as unhandled, so the pager neither starts a swipe nor consumes touches.
 */
package nortatia.obdproject.Monitoring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class Monitoring_ViewPager  extends ViewPager {

    /**
     * Static, so one write affects every pager, and each constructor resets it to true,
     * re-enabling swiping for all instances.
     */
    public static boolean enable = true;

    public Monitoring_ViewPager(Context context) {
        super(context);
        enable = true;
    }

    public Monitoring_ViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        enable = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean check = false;
        try{
            // When disabled, super is skipped and false is returned, so no swipe is intercepted.
            if (this.enable) {
                check = super.onInterceptTouchEvent(ev);
            }
        }catch(Exception e){
            // Any exception from ViewPager's handling is printed and the event treated as not
            // intercepted.
            e.printStackTrace();
        }
        return check;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean check = false;
        try{
            if (this.enable) {
                check = super.onTouchEvent(ev);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return check;
    }
}
