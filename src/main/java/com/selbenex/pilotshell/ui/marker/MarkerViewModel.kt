/*
 * Gives the marker screen a shared image loader, a live list of mission symbols each paired with
 * the logged-in pilot, and a call that puts the map into marker-placing mode for one symbol. All
 * services are fetched through Koin's get().
 */
package com.selbenex.pilotshell.ui.marker

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import coil3.ImageLoader
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.marker.ViewSymbol
import io.reactivex.rxjava3.core.Observable
import org.koin.core.get

class MarkerViewModel : ViewModel(), PilotShellComponent {
    private val imageLoader: ImageLoader = get<ImageLoaderHolder>().loader
    fun getImageLoader(): ImageLoader { return imageLoader }
    
    /**
     * combineLatest waits until both a LoggedIn status and a symbol list have arrived; after that,
     * a new value from either side rebuilds the whole list, pairing every symbol with the second
     * component of the latest LoggedIn status.
     */
    private val symbols: LiveData<List<ViewSymbol>> = Observable.combineLatest(
            get<AuthService>().pilotStatus.ofType(PilotStatus.LoggedIn::class.java),
            get<HubService>().missionSymbols) {
        (_, pilot), symbols -> symbols.map { ViewSymbol(pilot, it) }
    }
        .toLiveData()
    fun getSymbols(): LiveData<List<ViewSymbol>> { return symbols }
    
    fun setTouchMode(symbol: OpsHubSymbol) = get<MapService>().setTouchMode(MapTouchMode.Marker(symbol))
}
