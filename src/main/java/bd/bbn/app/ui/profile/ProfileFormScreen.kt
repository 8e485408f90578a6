/*
 * Renders a profile form in two screens, first-time setup and later editing, both driven by one
 * ProfileFormStateHolder. Each screen collects the holder's state, calls holder.MessagesEffect(),
 * and renders ProfileFields, which sends input to the holder's setters and shows errors from
 * state.errors by field key. Setup adds a terms checkbox, a language toggle and a sign-out action.
 * Both screens submit through holder.submit, and the edit screen calls onDone once state.saved
 * turns true.
 */
package bd.bbn.app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource

import bd.bbn.app.R
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.MessagesEffect
import bd.bbn.app.ui.components.BrandLogo
import bd.bbn.app.ui.components.CheckRow
import bd.bbn.app.ui.components.DetailScaffold
import bd.bbn.app.ui.components.DistrictSheet
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.LanguageToggle
import bd.bbn.app.ui.components.PickerField
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.components.AppTextField
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.District
import bd.bbn.shared.presentation.ProfileFormState
import bd.bbn.shared.presentation.ProfileFormStateHolder

import androidx.compose.runtime.LaunchedEffect

@Composable
fun ProfileSetupScreen(
    holder: ProfileFormStateHolder,
    locale: String,
    onLocaleChange: (String) -> Unit,
    onSignOut: () -> Unit,
) {
    val colors = AppTheme.colors
    val state by holder.collect()
    holder.MessagesEffect()

    // imePadding on the outer column keeps the footer above the keyboard. The inner column takes
    // weight(1f), so only the fields scroll while the footer stays pinned.
    Column(Modifier.fillMaxSize().background(colors.background).imePadding()) {
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.statusBars)
                .padding(horizontal = 24.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Top bar: language toggle pushed to the end.
            Row(Modifier.fillMaxWidth()) {
                Box(Modifier.weight(1f))
                LanguageToggle(locale, onLocaleChange)
            }
            BrandLogo(size = 64.dp)
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(stringResource(R.string.setup_title), color = colors.foreground, style = text(30.sp, FontWeight.Bold, lineHeight = 34.sp))
                Text(stringResource(R.string.setup_body), color = colors.muted, style = text(15.5.sp, lineHeight = 22.sp))
            }
            ProfileFields(state, holder, locale)
            // The checkbox value lives in the holder, not here. Its error uses the key
            // "accept_terms", which must match the key the holder writes into state.errors.
            CheckRow(state.acceptTerms, holder::setAcceptTerms, stringResource(R.string.accept_terms), error = state.errors["accept_terms"])
        }
        // The footer sits outside the scrolling column and only pads for the navigation bar,
        // because the status bar inset is already applied to the content above.
        Column(Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.navigationBars).padding(24.dp, 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The same submit handles validation and saving. Errors come back through state.errors
            // and the button shows loading while state.submitting is true.
            FullWidthButton(stringResource(R.string.continue_label), holder::submit, loading = state.submitting, trailingIcon = HugeIcon.ArrowForward)
            Spacer(Modifier.height(2.dp))
            TextAction(stringResource(R.string.sign_out), onSignOut, Modifier.align(Alignment.CenterHorizontally), colors.muted)
        }
    }
}

@Composable
fun ProfileEditScreen(holder: ProfileFormStateHolder, locale: String, onDone: () -> Unit) {
    val state by holder.collect()
    holder.MessagesEffect()
    // Keyed on state.saved, the effect reruns only when that flag changes, so recomposing while it
    // stays true does not call onDone again. It never calls onDone while saved is false.
    LaunchedEffect(state.saved) { if (state.saved) onDone() }
    DetailScaffold(
        title = stringResource(R.string.edit_profile),
        onBack = onDone,
        footer = { FullWidthButton(stringResource(R.string.save), holder::submit, loading = state.submitting) },
    ) { ProfileFields(state, holder, locale) }
}

@Composable
private fun ProfileFields(state: ProfileFormState, holder: ProfileFormStateHolder, locale: String) {
    // Whether the sheet is open is local UI state, not holder state. Because it is held with
    // remember, it resets to closed if ProfileFields leaves composition.
    var showDistricts by remember { mutableStateOf(false) }
    AppTextField(
        value = state.name, onValueChange = holder::setName,
        label = stringResource(R.string.your_name),
        placeholder = stringResource(R.string.your_name_hint),
        error = state.errors["name"],
        leadingIcon = HugeIcon.UserCircle,
        capitalization = KeyboardCapitalization.Words,
    )
    // The value is null while no district is chosen. Otherwise it shows the district's name for
    // the current locale. The error key is "district_id", not "district".
    PickerField(
        value = state.district?.name(locale),
        placeholder = stringResource(R.string.choose_district),
        onClick = { showDistricts = true },
        leadingIcon = HugeIcon.Location,
        label = stringResource(R.string.your_district),
        error = state.errors["district_id"],
    )
    if (showDistricts) {
        // The chosen district goes straight to holder.setDistrict, and the trailing lambda clears
        // showDistricts so the sheet stops being composed.
        DistrictSheet(state.districts, state.district, locale, holder::setDistrict) { showDistricts = false }
    }
}
