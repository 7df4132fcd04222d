/*
 * Animates the pager one page back, never below page zero.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPreviousPage(state: PagerState) {
  val prevPage = 0.coerceAtLeast(state.currentPage - 1)
  state.animateScrollToPage(prevPage)
}
