/*
 * Supplies the AppUsersApi by taking the factory's object, casting it to S_2 and asking its b()
 * for that class.
 */
package app.inject

import api.AppUsersApi
import auth.DependencyProvider
import pr.S_2

class ServiceProvider(private val factory: DependencyProvider) : Provider<AppUsersApi> {
    override fun get(): AppUsersApi {
        return (factory.get() as S_2).b(AppUsersApi::class.java)
    }
}
