/*
 * Runs a version check for the main activity and nothing else.
 */
package app.ui.handlers

import com.dordato.app.ui.MainActivity
import app.version.VersionChecker

suspend fun MainActivity.mainStartupTask() {
    VersionChecker(this).checkVersion()
}
