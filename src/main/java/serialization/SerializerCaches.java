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
        int n = 26;
        ConverterMapper converterMapper = new ConverterMapper(n);
        boolean bl = CacheSupport.available;
        // Each cache takes one holder kind when the flag is set and another when it is not. The
        // int cache and the long cache differ only in their ConverterMapper.
        intSerializer = bl ? new SharedHolder(15, converterMapper) : new SharedHolder(17, converterMapper);

        int n2 = 27;
        ConverterMapper converterMapper2 = new ConverterMapper(n2);
        longSerializer = bl ? new SharedHolder(15, converterMapper2) : new SharedHolder(17, converterMapper2);

        int n3 = 0;
        AdUnitSwitchMap adUnitSwitchMap = new AdUnitSwitchMap(n3);
        listSerializer = bl ? new SharedHolder(16, adUnitSwitchMap) : new SharedHolder(18, adUnitSwitchMap);

        int n4 = 1;
        AdUnitSwitchMap adUnitSwitchMap2 = new AdUnitSwitchMap(n4);
        mapSerializer = bl ? new SharedHolder(16, adUnitSwitchMap2) : new SharedHolder(18, adUnitSwitchMap2);

    }

    /**
     * Empty body, so calling it has no effect.
     */
    public static void getSERIALIZERS_CACHE$annotations() {
    }
}
