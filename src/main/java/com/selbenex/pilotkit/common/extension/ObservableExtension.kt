package com.selbenex.pilotkit.common.extension

import androidx.lifecycle.LiveData
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.livedata.ObservableLiveData
import com.selbenex.pilotkit.common.rx2.DistinctByDiffObservable
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Returns an Observable using the specified differ function to determine which of the items
 * in an Observable's sequence are distinct from their predecessors in the sequence
 */
fun <T : Any> Observable<T>.distinctByDiff(differ: (T, T) -> Boolean): Observable<T> {
    return DistinctByDiffObservable(differ, this)
}

/**
 * Subscribes to an Observable and forces a one-time execution
 */
fun <T : Any> Observable<T>.execute(
        onError: (Throwable) -> Unit = { DsLog.d(throwable = it) },
        onSuccess: (T) -> Unit = {}
): Disposable {
    // take(1) ends the subscription after the first item. If the source completes empty, neither
    // callback runs.
    return take(1).subscribe(onSuccess, onError)
}

/**
 * Strips out the Optional values that have a null value
 */
fun <T : Any> Observable<out Optional<T?>>.mapNotNull(): Observable<T> {
    // The !! relies on hasValue() filtering out every null value first.
    return filter { it.hasValue() }.map { it.value!! }
}

fun <T : Any> Flowable<out Optional<T?>>.mapNotNull(): Flowable<T> {
    return filter { it.hasValue() }.map { it.value!! }
}

/**
 * Converts emission of object to non-null Optional
 */
fun <T : Any> Observable<T>?.mapNull(): Observable<Optional<T>> {
    return this?.map { Optional(it) }.orNullOptional()
}

/**
 * Converts error into non-null Optional
 */
fun <T : Any> Observable<T>.mapOnError(): Observable<Optional<T>> {
    return map { Optional(it) }
        .onErrorReturnItem(Optional(null))
}

/**
 * Provides empty Observable if null
 */
fun <T : Any> Observable<T>?.orEmpty(): Observable<T> {
    return this ?: Observable.empty()
}

/**
 * Provides never Observable if null
 */
fun <T : Any> Observable<T>?.orNever(): Observable<T> {
    return this ?: Observable.never()
}

/**
 * Provides Observable of null Optional if null
 */
fun <T : Any> Observable<Optional<T>>?.orNullOptional(): Observable<Optional<T>> {
    return this ?: Observable.just(Optional(null))
}

/**
 * Provides covariant nullable Observable
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Observable<out Optional<out T?>>?.orNullOut(): Observable<out Optional<T?>> {
    // A null receiver falls back to a single empty Optional.
    return this as Observable<Optional<T?>>? ?: Observable.just(Optional(null))
}


/**
 * Converts emission of object to Optional
 */
fun <T : Any> Observable<T>?.orNull(): Observable<Optional<T>> {
    return this?.map { Optional(it) }.orNullOptional()
}

/**
 * Rounds Float items to nearest integer, protects against NaN values
 */
fun Observable<Float>.roundToInt(): Observable<Int> {
    // NaN items are dropped because Float.roundToInt throws on NaN.
    return filter { !it.isNaN() }.map { it.roundToInt() }
}

/**
 * Starts Observable with null
 */
fun <T : Any> Observable<T>?.startWithNull() : Observable<Optional<T>> {
    // For a null receiver, subscribers receive two empty Optionals: this one, then the one from
    // mapNull.
    return mapNull().startWithItem(Optional(null))
}

/**
 * Converts an Observable into a LiveData, while
 * removing duplicate consecutive items from the sequence
 */
@JvmName("toDistinctLiveData")
fun <T : Any> Observable<T>.toDistinctLiveData(): LiveData<T> {
    return this.distinctUntilChanged().toLiveData()
}

/**
 * Converts and Observable of Floats into a LiveData of Floats, whilst removing
 * any consecutive items deemed similar via tolerance
 */
fun Observable<Float>.toDistinctLiveData(tolerance: Float): LiveData<Float> {
    // The comparison is strict. With tolerance 0.5, 1.0 followed by 1.4 counts as a duplicate, but
    // 1.0 followed by 1.5 does not.
    return distinctByDiff { o1, o2 ->
        abs(o1 - o2) < tolerance
    }.toLiveData()
}

/**
 * Converts an Observable into a LiveData
 */
@JvmName("toLiveData")
fun <T : Any> Observable<T>.toLiveData(): LiveData<T> {
    return ObservableLiveData(this)
}

/**
 * Converts Observable into Single
 */
@JvmName("toSingle")
fun <T : Any> Observable<T>.toSingle(): Single<T> {
    // An empty source fails with NoSuchElementException, and items after the first are ignored.
    return take(1).singleOrError()
}

/**
 * Will apply a backoff function to the given Observable, that will continuously
 * delay resubmission of data with onError, applying a multiplication factor to create a natural backoff
 */
fun <T : Any> Observable<T>.backoff(
        initialDelay : Long,
        maxDelay : Long = Long.MAX_VALUE,
        unit : TimeUnit = TimeUnit.MILLISECONDS,
        factor : Float = 1f,
        maxRetries : Int = 5,
        scheduler: Scheduler? = null
): Observable<T> {
    // count is created per subscription to the returned Observable and is reset whenever the
    // source emits an item.
    return Observable.defer<T> {
        var count = 0
        this.doOnNext { count = 0 }.retryWhen { throwable ->
            throwable.flatMap {
                if (count < maxRetries){
                    // For example, initialDelay 100, factor 2 and maxRetries 5 give delays of 100,
                    // 200, 400, 800 and 1600, each capped at maxDelay. The default factor 1 keeps the
                    // delay constant.
                    val retryInterval = (initialDelay * factor.pow(count++)).toLong().coerceAtMost(maxDelay)
                    return@flatMap Observable.timer(retryInterval, unit, scheduler ?: Threads.defaultScheduler)
                }
                // Once the retries are used up, the original error ends the stream.
                return@flatMap Observable.error(it)
            }
        }
    }
}
