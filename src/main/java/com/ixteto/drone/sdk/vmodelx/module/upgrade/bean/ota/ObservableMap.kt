/*
 * Wraps a ConcurrentHashMap as a read-only Map whose put, remove and clear also post the wrapper
 * itself to a LiveData, so observers re-read the whole map after each change. Reads go straight to
 * the backing map. postValue delivers on the main thread and may merge several quick changes into
 * one notification.
 */
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

class ObservableMap<K, V>(private val map: ConcurrentHashMap<K, V> = ConcurrentHashMap()): Map<K, V> {

    private val mapLiveData = MutableLiveData<ObservableMap<K, V>>()

    fun getLiveData(): LiveData<ObservableMap<K, V>> = mapLiveData

    override val entries: Set<Map.Entry<K, V>>
        get() = map.entries

    override val keys: Set<K>
        get() = map.keys

    override val size: Int
        get() {
            return map.size
        }
    override val values: Collection<V>
        get() = map.values

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun get(key: K): V? {
        return map[key]
    }

    override fun containsKey(key: K): Boolean {
        return map.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        return map.containsValue(value)
    }

    // Mutations notify observers with the map itself
    fun put(key: K, value: V): V? {
        val result = map.put(key, value)
        // Posted after the write, so an observer sees the new entry; the same instance is posted
        // every time.
        mapLiveData.postValue(this)
        return result
    }


    fun remove(key: K): V? {
        val result = map.remove(key)
        mapLiveData.postValue(this)
        return result
    }

    fun clear() {
        map.clear()
        mapLiveData.postValue(this)
    }

}
