package lookup;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.Map;

import util.MapFactory;

public final class StringIdCache {
    public final Map<String, Integer> ids = MapFactory.newMap();

    /**
     * Returns the same generated view id for a name on every call; a null name gets -1.
     */
    public final int getId(String name) {
        if (name == null) {
            return View.NO_ID;
        }
        Integer id = ids.get(name);
        if (id == null) {
            // Assign a freshly generated view id to names seen for the first time
            id = ViewCompat.generateViewId();
            ids.put(name, id);
        }
        return id;
    }
}
