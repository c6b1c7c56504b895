/*
 * Loads the installed-app list on the IO dispatcher into the activity's installedApps field, then
 * swaps the loading views for the list, applies an empty filter and focuses search with the soft
 * keyboard.
 */
package app.ui.handlers

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dordato.app.ui.AddAppActivity
import com.dordato.app.models.InstalledApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AddAppActivity.loadInstalledApps() {
    Log.d("SAT", "AddAppActivity: Starting to load installed apps in background...")

    installedApps = withContext(Dispatchers.IO) {
        (InstalledAppsLoader(this@loadInstalledApps, null) as suspend CoroutineScope.() -> List<InstalledApp>)(this)
    }

    Log.d("SAT", "AddAppActivity: Hiding loading spinner, showing list...")
    // withContext resumes on the caller's dispatcher, and these view changes need the main thread,
    // so the caller must be on it.
    loadingContainer.visibility = View.GONE
    manualSpinner.spinning = false
    manualSpinner.visibility = View.GONE
    progressIndicator.visibility = View.GONE
    recyclerView.visibility = View.VISIBLE

    Log.d("SAT", "Loaded ${installedApps.size} installed apps")
    AddAppActivity.filterApps(this, "")
    searchEditText.requestFocus()

    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
}
