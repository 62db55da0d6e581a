/*
 * Wraps creation of an Android BlendModeColorFilter from a color int and blend mode.
 */
package graphics;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ColorFilters {

    public static BlendModeColorFilter create(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}
