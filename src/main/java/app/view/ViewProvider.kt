package app.view

import android.view.View

/**
 * Provides a View instance.
 */
interface ViewProvider {

    /**
     * Returns the view.
     *
     * @return The view instance, never null.
     */
    fun getView(): View

}
