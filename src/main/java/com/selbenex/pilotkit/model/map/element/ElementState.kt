package com.selbenex.pilotkit.model.map.element

enum class ElementState {
    Normal, // element can be activated (selected), in that state there is no markers
    Editing, // element is selected and its attribute is being changed - in that state selected element has markers in edit mode
    Active, // element is selected and ready to drag, in that state selected element has markers in default mode
    Inactive,  // element can be activated (selected), in that state the current element is dimmed what let user know which elements can be selected when certain state is active
    Selecting,  // element can be selected, in that state choosing element has markers in selection mode
    Selected;  // element has some transparency and is unlikely to disrupt user by moving, in that state there are markers indicating that this element is a part of some group

    /**
     * True for Active, Editing and Selected; Selecting returns false despite its name.
     */
    fun isSelected()= SELECTED_SET.contains(this)

    /**
     * True for Selecting, Active and Inactive; Normal, Editing and Selected return false.
     */
    fun isSelectingActiveOrInactive() = SELECTING_ACTIVE_INACTIVE_SET.contains(this)

    /**
     * Built once, so each check is a set lookup with no new allocation.
     */
    private companion object {
        val SELECTED_SET = setOf(Active, Editing, Selected)
        val SELECTING_ACTIVE_INACTIVE_SET = setOf(Selecting, Active, Inactive)
    }
}
