/*
 * Extends ViewPager with a per-instance enabled flag, changed through setEnable, that gates both
 * touch callbacks. While the flag is false the pager returns false without calling ViewPager, so
 * swipes never begin and the event is left for other views.
 */
package nortatia.obdproject.RealBoard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class Real_ViewPager extends ViewPager {

    // 스크롤이 가능한 상태
    public boolean enabled = true;

    // 생성자
    public Real_ViewPager(Context context) {
        super(context);
    }

    // 생성자
    public Real_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 스크롤 동작이 컨텐츠로 전달되었으면 super로 반환
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean check = false;
        try {
            // Short-circuiting means super runs only when enabled; an exception from it is ignored
            // silently and leaves check false.
            if (enabled && super.onInterceptTouchEvent(event)) {
                check = true;
            }
        }catch(Exception e){
        }
        return check;
    }

    // 스크롤이 가능하면 super로 반환
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (enabled && super.onTouchEvent(event)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // Reached only when ViewPager's handling throws, so a failed event counts as not consumed.
        return false;
    }

    // 스크롤 가능하도록 설정
    public void setEnable(boolean enable) {
        // Read on each later touch event, so the change takes effect from the next gesture.
        enabled = enable;
    }
}
