/*
 * Tells Android's BackupManager that data changed each time the app lifecycle owner pauses. load
 * must run first, since it sets the context and registers the observer.
 */
package com.ixtenix.felis.backup

import android.app.backup.BackupManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import backup.Backup
import injection.ComponentRegistry

class BackupImpl : Backup {
	private lateinit var context: Context
	private val appLifecycleObserver = object : DefaultLifecycleObserver {
		override fun onPause(owner: LifecycleOwner) {
			notifyDataChanged()
		}
	}

	override fun load(arg: Context) {
		this.context = arg
		ComponentRegistry.component.lifecycleOwner().lifecycle.addObserver(appLifecycleObserver)
	}

	private fun notifyDataChanged() {
		BackupManager(context).dataChanged()
	}
}
