package app.ui.animation

import android.view.View

/**
 * Switches between screen states that share one set of [views]: the views a state names are
 * shown, every other view of the set is hidden (GONE).
 */
class ViewToggler(private val views: List<View>) {

    fun showOnly(shown: Array<View>) {
        for (view in views) {
            view.animate().cancel()
            view.visibility = if (shown.contains(view)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows [animated] and animates them to [scale] and [alpha] over [duration] ms.
     */
    fun animateViews(animated: Array<View>, duration: Long, scale: Float, alpha: Float) {
        for (view in animated) {
            view.visibility = View.VISIBLE
            view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .alpha(alpha)
                .setDuration(duration)
                .start()
        }
    }
}
