/*
 * Suspends while the pager animates from its current page to the next one.
 */
package bd.bbn.app.ui.auth

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToNextPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage + 1)
}
