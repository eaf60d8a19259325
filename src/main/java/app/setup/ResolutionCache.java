/*
 * Finds five camera preview resolutions and caches them in the RESOLUTION shared preferences. It
 * fills the static width and height arrays either from the camera or from that cache. With no
 * cached value, it opens the camera, picks five sizes from the supported preview list, stores
 * them, and sets the app's resolution setting to the first one. When a cached value exists, it
 * only parses the cache.
 */
package app.setup;

import app.text.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import java.util.List;

/**
 * 카메라 해상도 캐시
 */
public final class ResolutionCache {
    public static int[] resolution_width = new int[5];
    public static int[] resolution_height = new int[5];

    public void setCameraResolution(Context context) {
        SharedPreferences res_pref;
        res_pref = context.getSharedPreferences("RESOLUTION",
                Context.MODE_PRIVATE);

        String numerical;
        numerical = res_pref.getString("RESOLUTION", "");

        if (numerical.equals("")) {
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                if (mCamera != null) {
                    Camera.Parameters mParams = mCamera.getParameters();
                    if (mParams != null) {
                        List<Camera.Size> prevSizes = mParams.getSupportedPreviewSizes();
                        if (prevSizes != null) {
                            // Picks five entries from the supported list: the first two, the
                            // middle one at index (n-1)/2, and the last two. With 7 sizes this
                            // gives indices 0, 1, 3, 5 and 6, and with 2 sizes it gives 0, 1, 0, 0
                            // and 1. Fewer than two sizes throw inside the try, the catch logs and
                            // releases the camera, and nothing is cached.
                            for (int i = 0; i < 2; i++) {
                                resolution_width[i] = prevSizes.get(i).width;
                                resolution_height[i] = prevSizes.get(i).height;
                            }

                            resolution_width[2] = prevSizes.get((prevSizes.size() - 1) / 2).width;
                            resolution_height[2] = prevSizes.get((prevSizes.size() - 1) / 2).height;

                            resolution_width[3] = prevSizes.get(prevSizes.size() - 2).width;
                            resolution_height[3] = prevSizes.get(prevSizes.size() - 2).height;

                            resolution_width[4] = prevSizes.get(prevSizes.size() - 1).width;
                            resolution_height[4] = prevSizes.get(prevSizes.size() - 1).height;

                            String pref_width =
                                    resolution_width[0] + "," +
                                            resolution_width[1] + "," +
                                            resolution_width[2] + "," +
                                            resolution_width[3] + "," +
                                            resolution_width[4];

                            String pref_height =
                                    resolution_height[0] + "," +
                                            resolution_height[1] + "," +
                                            resolution_height[2] + "," +
                                            resolution_height[3] + "," +
                                            resolution_height[4];

                            // The stored format is "w0,w1,w2,w3,w4/h0,h1,h2,h3,h4", and the else
                            // branch below splits it back in the same order.
                            String cameraResolution = pref_width + "/" + pref_height;
                            SharedPreferences pref = context.getSharedPreferences("RESOLUTION",
                                    Context.MODE_PRIVATE);
                            pref.edit().putString("RESOLUTION", cameraResolution).commit();
                            app.prefs.AppSettings.setResolution(context,
                                    resolution_width[0] + "x" + resolution_height[0]);
                        }
                    }
                    // Releases the camera once the sizes are read. The catch below also releases
                    // it when any step above throws.
                    mCamera.release();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                if (mCamera != null) {
                    mCamera.release();
                }
            }
        } else {
            // This branch is outside the try, so a cached string with fewer than five values per
            // half, or with non-numeric parts, throws out of this method.
            String width = numerical.split("/")[0];
            String height = numerical.split("/")[1];
            for (int i = 0; i < 5; i++) {
                resolution_width[i] = Integer.parseInt(width.split(",")[i]);
                resolution_height[i] = Integer.parseInt(height.split(",")[i]);
            }
        }
    }
}
