/*
 * A settings screen for one mount type, given by the "type" argument, that can record where the
 * user is in the ParentSettingNode tree and later navigate back there. captureRestorationState
 * turns the current node into its root id plus the child ids below the root.
 * restoreRestorationState observes the view model's settingNode until a node under that same root
 * arrives, then resolves the path and navigates.
 */
package com.selbenex.dji5system.ui.setting

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class AccessorySettingFragment : AbstractSettingFragment() {
    /**
     * The view model is built from this fragment's arguments with the "type" key, the same key
     * captureRestorationState reads.
     */
    override val viewModel by viewModels<AccessorySettingViewModel> {
        AccessorySettingViewModel::class.getFactory(
            arguments,
            "type"
        )
    }

    /**
     * 現在のナビゲーション状態を取得
     * @return AccessoryRestorationState、または null（引数または現在のノードが取得できない場合）
     */
    fun captureRestorationState(): AccessoryRestorationState? {
        // Bundle.getInt returns 0 when the key is absent, so null is returned here only when there
        // are no arguments at all.
        val type = arguments?.getInt("type") ?: return null
        val currentNode = viewModel.settingNode.value as? ParentSettingNode ?: return null

        // タブIDを取得
        val tabId = currentNode.getRoot().id

        // ルートノードからのパスを取得
        val path = collectNodePath(currentNode)
            .drop(1) // ルートノード自体を除く

        // With current node B under A under root R, tabId is R's id and path is [A, B]. At the
        // root itself the path is empty, and restoring leaves the user at the root.
        return AccessoryRestorationState(
            tabId = tabId,
            path = path,
            mountTypeOrdinal = type
        )
    }

    /**
     * 保存した状態を復元
     * @param state 復元する状態
     */
    fun restoreRestorationState(state: AccessoryRestorationState) {
        // 設定ノードの変更を監視するObserverを作成
        val observer = object : androidx.lifecycle.Observer<com.selbenex.pilotkit.model.setting.type.ParentSettingNode?> {
            override fun onChanged(node: com.selbenex.pilotkit.model.setting.type.ParentSettingNode?) {
                if (node != null) {
                    val currentTabId = node.getRoot().id
                    // Nodes under another root are ignored, and the observer stays registered
                    // until a node of the saved tab arrives.
                    if (currentTabId == state.tabId) {
                        // ルートノードからパスをたどってノードを取得
                        val targetNode = findNodeByPath(
                            root = node.getRoot(),
                            path = state.path
                        )

                        // Navigation is skipped if the user is already at the target or the path
                        // no longer resolves. The observer is removed either way, so the restore
                        // is attempted only once.
                        if (targetNode != null && targetNode.id != node.id) {
                            viewModel.navigateTo(targetNode)
                        }

                        // 対象タブで処理したらObserverを削除
                        viewModel.settingNode.removeObserver(this)
                        return
                    }
                }
            }
        }

        // Observerを登録
        viewModel.settingNode.observe(viewLifecycleOwner, observer)
    }

    /**
     * ノードからルートまでのパスを収集
     */
    private fun collectNodePath(node: com.selbenex.pilotkit.model.setting.type.ParentSettingNode): List<String> {
        val path = mutableListOf<String>()
        // Parent links are followed upward, so ids are collected leaf first and then reversed.
        var current: com.selbenex.pilotkit.model.setting.type.ParentSettingNode? = node
        while (current != null) {
            path.add(current.id)
            current = current.parent
        }
        return path.reversed() // ルートから現在までの順序に変換
    }

    /**
     * IDのパスからノードを検索
     */
    private fun findNodeByPath(
        root: com.selbenex.pilotkit.model.setting.type.ParentSettingNode,
        path: List<String>
    ): com.selbenex.pilotkit.model.setting.type.ParentSettingNode? {
        var current = root
        for (targetId in path) {
            // Only ParentSettingNode children with the matching id count. A missing step returns
            // null, and an empty path returns the root.
            val child = current.children.firstOrNull {
                it is com.selbenex.pilotkit.model.setting.type.ParentSettingNode && it.id == targetId
            } as? com.selbenex.pilotkit.model.setting.type.ParentSettingNode ?: return null
            current = child
        }
        return current
    }
}
