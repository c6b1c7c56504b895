/*
 * Function object that turns a MonitoredApp into its appName.
 */
package app.apps

import com.dordato.app.models.MonitoredApp

object AppNameMapper : (MonitoredApp) -> String {
    override fun invoke(app: MonitoredApp): String = app.appName
}
