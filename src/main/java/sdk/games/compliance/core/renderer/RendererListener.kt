package sdk.games.compliance.core.renderer

import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData

/** What a collector page ended with. */
interface RendererListener {
    fun onSuccess(result: PreferenceCollectorResultData)
    fun onFailure(reason: String)
}
