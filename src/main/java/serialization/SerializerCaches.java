/*
 * Builds four shared serializer caches once, in the static initializer, for the int, long, list
 * and map cases. Each pairs a SharedHolder with its own mapper. CacheSupport.available, read once,
 * decides the holder kind for all four: 15 and 16 when it is true, 17 and 18 when it is false.
 */
package serialization;

import app.animation.ConverterMapper;
import app.common.SharedHolder;

import serialization.base.CacheSupport;
import serialization.base.ParametrizedSerializerCache;
import serialization.base.SerializerCache;

public abstract class SerializerCaches {
    public static final ParametrizedSerializerCache listSerializer;
    public static final ParametrizedSerializerCache mapSerializer;
    public static final SerializerCache longSerializer;
    public static final SerializerCache intSerializer;

    static {
        ConverterMapper converterMapper = new ConverterMapper(26);
        boolean cacheAvailable = CacheSupport.available;
        intSerializer = cacheAvailable ? new SharedHolder(15, converterMapper) : new SharedHolder(17, converterMapper);

        ConverterMapper converterMapper2 = new ConverterMapper(27);
        longSerializer = cacheAvailable ? new SharedHolder(15, converterMapper2) : new SharedHolder(17, converterMapper2);

        // List and map use AdUnitSwitchMap with 0 and 1, unlike the ConverterMapper instances used
        // for int and long.
        AdUnitSwitchMap adUnitSwitchMap = new AdUnitSwitchMap(0);
        listSerializer = cacheAvailable ? new SharedHolder(16, adUnitSwitchMap) : new SharedHolder(18, adUnitSwitchMap);

        AdUnitSwitchMap adUnitSwitchMap2 = new AdUnitSwitchMap(1);
        mapSerializer = cacheAvailable ? new SharedHolder(16, adUnitSwitchMap2) : new SharedHolder(18, adUnitSwitchMap2);

    }

    public static void getSERIALIZERS_CACHE$annotations() {
    }
}
