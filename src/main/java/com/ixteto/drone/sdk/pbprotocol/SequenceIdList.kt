/*
 * Keeps a bounded list of sequence ids under a read-write lock, so contains and size can run
 * together while add and clear run alone.
 */
package com.ixteto.drone.sdk.pbprotocol

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class SequenceIdList {

    private val list = arrayListOf<Int>()
    private val lock = ReentrantReadWriteLock()

    //添加一个值
    fun add(sequenceId: Int) {
        lock.writeLock().withLock {
            list.add(sequenceId)

            //超过1000个时只保留最近的200个值
            if (list.size > 1000) {
                // The trim runs when the 1001st value is added: removing indices 0 to 799 leaves
                // the newest 201 values in insertion order, duplicates included.
                list.subList(0, 800).clear()
            }
        }
    }

    //查询是否存在
    fun contains(sequenceId: Int): Boolean {
        return lock.readLock().withLock {
            list.contains(sequenceId)
        }
    }

    //数量
    fun size(): Int {
        return lock.readLock().withLock {
            list.size
        }
    }

    //清空
    fun clear() {
        lock.writeLock().withLock {
            list.clear()
        }
    }
}
