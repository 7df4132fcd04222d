package com.sytenix.tasks.geocode

import com.sytenix.ApiKeyResource
import com.sytenix.ApiKeyResourceImpl
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.geometry.Point
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreLocatorTask
import com.sytenix.internal.platformextensions.createCoreDictionary
import com.sytenix.internal.wrapping.WrappingFactory
import java.util.concurrent.CancellationException

public class LocatorTask
  /**
   * API key and load state are both delegated to coreLocatorTask, so they are stored on the core
   * object and not on this wrapper.
   */
  internal constructor(internal val coreLocatorTask: CoreLocatorTask) :
  ApiKeyResource by ApiKeyResourceImpl(coreLocatorTask),
  Loadable by LoadableImplWithCore(coreLocatorTask) {
  // Each call creates a new core task for the URI. The internal constructor wraps an existing core
  // task instead.
  public constructor(uri: String) : this(CoreLocatorTask(uri))
  // A null conversion result is not stored, so a null locatorInfo is read from the core task again
  // on every access.
  private var _locatorInfo: LocatorInfo? = null
  /**
   * The locator information. It is read from the core task on first access and cached afterwards.
   */
  public val locatorInfo: LocatorInfo?
    get() = _locatorInfo
         ?: LocatorInfo.Factory.convertToPublic(coreLocatorTask.locatorInfo).also { _locatorInfo = it }
  
  /**
   * The URI of the locator.
   */
  public val uri: String
    get() = coreLocatorTask.uri
  
  /**
   * Returns the geocode results that match the given set of search values (field name to value).
   * `parameters` customizes the returned [GeocodeResult]s.
   */
  public suspend fun geocode(searchValues: Map<String, String>, parameters: GeocodeParameters? = null): Result<List<GeocodeResult>> =
          runCatching {  
              // runCatching also catches coroutine cancellation, so the onFailure below rethrows
              // CancellationException to keep cancellation working instead of returning it as a
              // failed Result. Any other error, including the NullPointerException from !! when no
              // wrapper is returned, comes back as a failed Result.
              CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.geocodeWithSearchValuesAndParameters(createCoreDictionary(searchValues, CoreElementType.STRING, CoreElementType.STRING), parameters?.coreGeocodeParameters))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
        }.onFailure { if (it is CancellationException) throw it }
  
  /**
   * Returns the geocode results that match `searchText`.
   * `parameters` customizes the returned [GeocodeResult]s.
   */
  public suspend fun geocode(searchText: String, parameters: GeocodeParameters? = null): Result<List<GeocodeResult>> =
          runCatching {  
              // Each result element is read as an array and converted into a list of public
              // results.
              CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.geocodeWithParameters(searchText, parameters?.coreGeocodeParameters))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
        }.onFailure { if (it is CancellationException) throw it }
  
  /**
   * Returns the geocode results for the given [SuggestResult].
   * `parameters` customizes the returned [GeocodeResult]s.
   */
  public suspend fun geocode(suggestResult: SuggestResult, parameters: GeocodeParameters? = null): Result<List<GeocodeResult>> =
          runCatching {  
              CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.geocodeWithSuggestResultAndParameters(suggestResult.coreSuggestResult, parameters?.coreGeocodeParameters))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
        }.onFailure { if (it is CancellationException) throw it }
  
  /**
   * Returns the geocode results for the given location.
   *
   * @param location the location to reverse geocode
   * @param parameters optional reverse geocode parameters; without them the plain reverse geocode is used
   */
  public suspend fun reverseGeocode(location: Point, parameters: ReverseGeocodeParameters? = null): Result<List<GeocodeResult>> =
          runCatching {  
              // Null parameters call the plain core reverseGeocode rather than passing a null
              // parameters object.
              if (parameters != null) 
                  CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.reverseGeocodeWithParameters(location.corePoint, parameters.coreReverseGeocodeParameters))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
                else 
                  CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.reverseGeocode(location.corePoint))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
        }.onFailure { if (it is CancellationException) throw it }
  
  /**
   * Requests suggestions for the given search text.
   */
  public suspend fun suggest(searchText: String, parameters: SuggestParameters? = null): Result<List<SuggestResult>> =
          runCatching {  
              // Null parameters call the plain core suggest rather than passing a null parameters
              // object.
              if (parameters != null) 
                  CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.suggestWithParameters(searchText, parameters.coreSuggestParameters))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
                else 
                  CoreTaskWrapper.Factory.convertToPublic(coreLocatorTask.suggest(searchText))!!.let { wrapper -> wrapper.await { coreElement -> coreElement.valueAsArray.convertToPublic() } }
        }.onFailure { if (it is CancellationException) throw it }
  
  /**
   * A factory for [LocatorTask] objects.
   */
  internal object Factory : WrappingFactory<CoreLocatorTask, LocatorTask>({ coreObject -> LocatorTask(coreObject) })
}
