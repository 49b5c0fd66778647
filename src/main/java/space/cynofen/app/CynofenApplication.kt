/*
 * Holds the app-wide AppContainer, built once when the application process starts.
 */
package space.cynofen.app

import android.app.Application

class CynofenApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
