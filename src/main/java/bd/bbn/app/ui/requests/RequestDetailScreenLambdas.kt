/*
 * Keeps composable card content in a singleton object, so every reference to it yields the same
 * lambda instance.
 */
package bd.bbn.app.ui.requests

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import bd.bbn.app.R
import bd.bbn.app.ui.components.EmptyState
import bd.bbn.app.ui.icons.HugeIcon

/**
 * Strings are looked up inside the lambda, so they are resolved each time it is composed.
 */
internal object RequestDetailScreenLambdas {

    // Card content shown when a request has no responses yet.
    internal val noResponses: @Composable (ColumnScope.() -> Unit) = {
        EmptyState(
            HugeIcon.UserGroup,
            stringResource(id = R.string.no_responses_title),
            stringResource(id = R.string.no_responses_body),
        )
    }

}
