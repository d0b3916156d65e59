package org.fenvinia.acmc.main_screen.view

import android.os.Bundle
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
}
