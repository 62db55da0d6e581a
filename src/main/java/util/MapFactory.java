package util;

import java.util.HashMap;
import java.util.Map;

public final class MapFactory {
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }
}
