package ads.privacy

import android.content.Context

/** The compliance settings made for a context (ContextFunction); no caller reads a member of it. */
class ComplianceConfig(context: Context)
