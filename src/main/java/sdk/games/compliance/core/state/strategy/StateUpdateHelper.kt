package sdk.games.compliance.core.state.strategy

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig

/** Which collectors are to be shown: the mandatory ones that the user has not answered yet. */
internal class StateUpdateHelper {
    fun markCollectorsToShow(config: ComplianceModuleConfig): Boolean {
        var changed = false
        config.subjectPreferenceCollectors?.forEach {
            val show = it.mandatoryToShow && config.subjectPreferences?.containsKey(it.id) != true
            if (it.show != show) {
                it.show = show
                changed = true
            }
        }
        return changed
    }
}
