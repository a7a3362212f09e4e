package ads.hub;

import com.ixtenix.felis.lanvitec.hub.data.EmbeddedPromotionActionType;

// Maps enum ordinals to the branch numbers of a switch.
public abstract class PromotionActionSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[EmbeddedPromotionActionType.values().length];
        try {
            // Only AD gets branch 1; every other constant stays 0. The catch keeps class
            // initialisation from failing if AD is absent at runtime.
            mapping[EmbeddedPromotionActionType.AD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
