/*
 * Pairs a category with whether it is currently selected in the view.
 */
package com.selbenex.evidencemedia.model.ui

import com.selbenex.evidencemedia.model.prepare.Category

data class ViewCategory(val isSelected: Boolean, val value: Category)
