/*
 * Shared base for activities: on API level 34 (UPSIDE_DOWN_CAKE) and above it makes the window's
 * content fit inside the system bars before the normal activity creation runs.
 */
package nortatia.obdproject.Base;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        }
        super.onCreate(savedInstanceState);
    }
}
