package cz.mivovik.lekarny.util;

import android.content.Context;
import android.util.TypedValue;

public class ConvertUtils {

    /**
     * @return pixels of the given number of dp
     */
    public static int toDp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
