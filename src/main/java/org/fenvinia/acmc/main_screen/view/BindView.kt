package org.fenvinia.acmc.main_screen.view

import android.app.Activity
import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate for a view of the activity's layout: looked up by [id] on first read (so not
 * before setContentView), then kept. Assigning replaces the kept view.
 */
class BindView<T : View>(private val id: Int) : ReadWriteProperty<Activity, T> {
    private var view: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return view ?: thisRef.findViewById<T>(id)!!.also { view = it }
    }

    override fun setValue(thisRef: Activity, property: KProperty<*>, value: T) {
        view = value
    }
}
