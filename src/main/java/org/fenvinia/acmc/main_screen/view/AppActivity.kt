package org.fenvinia.acmc.main_screen.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: onCreate sets the layout given by [getContentView], then [initView]
 * wires its views.
 */
abstract class AppActivity : AppCompatActivity() {

    abstract fun getContentView(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        initView()
    }

    /**
     * Typed non-null as the screens use it: the ids they look up are in their own layout. An id
     * missing from it throws NullPointerException.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
