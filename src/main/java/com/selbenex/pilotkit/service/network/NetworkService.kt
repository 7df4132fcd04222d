package com.selbenex.pilotkit.service.network

import io.reactivex.rxjava3.core.Single
import java.net.URL

/**
 * This service interface provides functions useful for dealing with the network.
 */
interface NetworkService {

    /** will try to connect to the host via a socket connection at the specified url.
     *
     * @param url the url to which to try to connect.
     *
     * @return a [Single] which will emit either True if the host could be reached, or False if not.
     */
    fun hostIsReachable(url: URL): Single<Boolean>
}
