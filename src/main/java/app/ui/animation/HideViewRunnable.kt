package app.ui.animation

import android.view.View

/**
 * Hides [view] (GONE) when run, e.g. at the end of a fade-out animation.
 */
class HideViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.GONE
    }
}
