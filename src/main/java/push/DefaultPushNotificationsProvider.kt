package push

import android.content.Context
import com.ixtenix.funnetworks.push.PushHandler

/** Firebase Messaging: the token is fetched and kept by PushHandler. */
class DefaultPushNotificationsProvider : PushNotificationsProvider {
    override fun load(context: Context) = Unit

    override fun initialize(context: Context) = PushHandler.checkToken(context)
}
