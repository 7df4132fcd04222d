/*
 * Records a position in the accessory settings tree: the root tab id, the ids below the root, and
 * the mount type ordinal. It produces a callback that, when given a dialog, waits for the matching
 * AccessorySettingFragment's view to be created and passes it this state to restore. The lifecycle
 * listener goes on the dialog's child FragmentManager, either at once if the dialog is already
 * added or at its first onStart.
 */
package com.selbenex.dji5system.ui.setting

import android.os.Bundle
import com.selbenex.pilotkit.ui.AbstractDialog

/**
 * 付属機器設定の遷移状態を保持するデータクラス
 * UI状態を復元するために使用
 *
 * @param tabId ルートノードのタブID
 * @param path ルートノードからのIDパス
 * @param mountTypeOrdinal マウントタイプの ordinal 値
 */
data class AccessoryRestorationState(
    val tabId: String,
    val path: List<String>,
    val mountTypeOrdinal: Int
) {
    /**
     * AbstractDialog にアタッチして、AccessorySettingFragment へのコールバックを登録する
     */
    fun createOnCreateCallback(): (AbstractDialog) -> Unit {
        // The returned lambda does nothing until it is called with a dialog. Passing true
        // registers the listener recursively, so AccessorySettingFragments nested inside other
        // child fragments are also seen.
        return { dialog ->
            // 子 FragmentManager でビューが作成された時のコールバックを登録
            val registerCallback = {
                dialog.childFragmentManager.registerFragmentLifecycleCallbacks(
                    object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                        override fun onFragmentViewCreated(
                            fm: androidx.fragment.app.FragmentManager,
                            f: androidx.fragment.app.Fragment,
                            v: android.view.View,
                            savedInstanceState: Bundle?
                        ) {
                            // AccessorySettingFragment が作成された時のみ処理
                            if (f is AccessorySettingFragment) {
                                // 対象のフラグメントかチェック
                                val fragmentType = f.arguments?.getInt("type", -1)
                                // A fragment of another mount type leaves the listener in place.
                                // It is removed only on the first match, so later matching
                                // fragments are not restored again.
                                if (fragmentType == mountTypeOrdinal) {
                                    // コールバックを登録解除
                                    fm.unregisterFragmentLifecycleCallbacks(this)
                                    // 復元処理を実行
                                    f.restoreRestorationState(this@AccessoryRestorationState)
                                }
                            }
                        }
                    },
                    true
                )
            }

            // Fragment が既に追加済みかチェック、または追加を待つ
            if (dialog.isAdded) {
                // 既に追加済みの場合は即座に登録
                registerCallback()
            } else {
                // まだ追加されていない場合は、追加後に登録するためObserverを使用
                dialog.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                    // The child FragmentManager can only be used once the dialog is attached, so
                    // registration waits until the dialog starts. The observer removes itself so
                    // that a second onStart does not register a duplicate listener.
                    override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
                        // 一度だけ実行
                        dialog.lifecycle.removeObserver(this)
                        registerCallback()
                    }
                })
            }
        }
    }
}
