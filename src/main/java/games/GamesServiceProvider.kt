/*
 * Supplies a new zzdq on each get call, after requiring the held instance to be an Activity and
 * calling zzbw.zzb().
 */
package games

import inject.InstanceHolder
import inject.ValueProvider

import android.app.Activity

import com.google.android.gms.internal.games_v2.zzaq
import com.google.android.gms.internal.games_v2.zzbw
import com.google.android.gms.internal.games_v2.zzdq

class GamesServiceProvider(@JvmField val activityHolder: InstanceHolder) : ValueProvider {
    override fun get(): Any {
        // Fails when no activity is held.
        val activity = activityHolder.instance as Activity

        // zzbw.zzb() runs before zzbw.zzc() is read for the returned value.
        zzbw.zzb()
        return zzdq(zzaq.zza(zzbw.zzc()))
    }
}
