/*
 * A node in a tree of settings that links down to its children and up to its parent, so the tree
 * can be searched downward by id or climbed to its root.
 */
package com.selbenex.pilotkit.model.setting.type

interface ParentSettingNode : SettingNode {
    val children: List<SettingNode>
    val parent: ParentSettingNode?

    fun getNested(id: String): ParentSettingNode? {
        // Searches depth-first: only ParentSettingNode children are checked, a match deep in an
        // earlier child wins over later siblings, and an empty tree gives null.
        children.forEach {
            if (it is ParentSettingNode) {
                if (it.id == id) return it

                val nested: ParentSettingNode? = it.getNested(id)
                if (nested != null) return nested
            }
        }

        return null
    }

    fun getRoot(): ParentSettingNode {
        // Follows parent links recursively, and a node without a parent is its own root.
        return parent?.getRoot() ?: this
    }
}
