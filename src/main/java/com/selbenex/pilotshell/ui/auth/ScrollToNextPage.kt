/*
 * Animates the pager one page forward, capped at the last page.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToNextPage(state: PagerState) {
  val nextPage = (state.pageCount - 1).coerceAtMost(state.currentPage + 1)
  state.animateScrollToPage(nextPage)
}
