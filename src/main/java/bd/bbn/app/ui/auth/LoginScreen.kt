/*
 * Draws the two-step sign-in screen: a dark animated backdrop with the logo and language toggle,
 * and a rounded sheet below it holding either the phone step or the code step. All data comes from
 * LoginStateHolder. The steps read LoginState fields such as phone, code, error, loading and step,
 * and send user input back through holder callbacks like onPhoneChange, sendCode, onCodeChange,
 * verify and backToPhone. state.step picks which step is shown, and AnimatedContent slides between
 * them. Keyboard visibility is read once at the top and passed down, so the sheet, the hint and
 * each step's action button react to it.
 */
package bd.bbn.app.ui.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.collect
import bd.bbn.app.ui.components.AppTextField
import bd.bbn.app.ui.components.BrandMark
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.LanguageToggle
import bd.bbn.app.ui.components.LightStatusBarIcons
import bd.bbn.app.ui.components.NetworkBackdrop
import bd.bbn.app.ui.components.OtpInput
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.messageText
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.presentation.LoginState
import bd.bbn.shared.presentation.LoginStateHolder

import kotlinx.coroutines.delay

/**
 * Sign-in flow, driven entirely by [LoginStateHolder].
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LoginScreen(holder: LoginStateHolder, locale: String, onLocaleChange: (String) -> Unit) {
    val colors = AppTheme.colors
    // Through `by` delegation, every read of state below sees the latest value collect() returns,
    // so a new emission from the holder recomposes the screen.
    val state by holder.collect()

    // The network backdrop is always dark, so the status bar floats over it in light icons
    // on every step.
    LightStatusBarIcons()

    // Measured from the live window, so it's right under split-screen or on any device.
    BoxWithConstraints(
        modifier =
            Modifier
                .fillMaxSize()
                .background(colors.ink)
                // Lift the whole screen above the keyboard.
                .imePadding(),
    ) {
        // isImeVisible belongs to the experimental layout API, which is why the function opts in.
        // Because imePadding already shrinks the box, maxHeight is the space above the keyboard.
        // On an 800 dp window with the keyboard closed the sheet may grow to 580 dp. If the
        // keyboard leaves 500 dp, the cap is 388 dp.
        val keyboardOpen = WindowInsets.isImeVisible
        // Leave room above the sheet for the logo; less of it while the keyboard is up.
        val sheetMaxHeight = maxHeight - (if (keyboardOpen) 112.dp else 220.dp)

        // A Column measures unweighted children before weighted ones. The sheet therefore takes
        // its natural height up to its cap, and the weighted backdrop fills whatever remains above
        // it.
        Column(modifier = Modifier.fillMaxSize()) {
            // Entry animations. rememberSaveable: a configuration change doesn't replay them.
            var entered by rememberSaveable { mutableStateOf(false) }
            // Keyed on Unit, this runs once when the screen first enters composition. It flips all
            // three animation targets to 1 together, and their different delays stagger them.
            // After a restore, entered is already true, so each animation starts at its target and
            // nothing plays.
            LaunchedEffect(Unit) { entered = true }
            // logo, network and sheet each animate from 0 to 1. With the start delays they finish
            // at 700 ms, 1100 ms and 900 ms.
            val logo by animateFloatAsState(
                if (entered) 1f else 0f,
                tween(durationMillis = 700, easing = EaseOutBack),
                label = "logoIn",
            )
            // No easing is given, so the backdrop fades with tween's default curve.
            val network by animateFloatAsState(
                if (entered) 1f else 0f,
                tween(durationMillis = 900, delayMillis = 200),
                label = "networkIn",
            )
            // This value also drives the sheet's translationY. At 0.5 the sheet sits half its own
            // height below its resting place.
            val sheet by animateFloatAsState(
                if (entered) 1f else 0f,
                tween(durationMillis = 750, delayMillis = 150, easing = EaseOutCubic),
                label = "sheetIn",
            )

            // The backdrop takes the space left above the sheet and fades in.
            NetworkBackdrop(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .graphicsLayer { alpha = network },
            ) { logoSize ->
                Row(
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd)
                            .windowInsetsPadding(WindowInsets.statusBars)
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // dark = true because the toggle always sits over the dark backdrop, in the
                    // same way the status bar icons are kept light.
                    LanguageToggle(locale = locale, onChange = onLocaleChange, dark = true)
                }

                // The backdrop supplies logoSize to its content. The mark is centred in whatever
                // space the weight leaves, so it moves up as the sheet grows.
                BrandMark(
                    modifier =
                        Modifier
                            .align(Alignment.Center)
                            .graphicsLayer {
                                // EaseOutBack overshoots past 1 near the end. Alpha is clamped
                                // because it cannot exceed full opacity.
                                alpha = logo.coerceIn(0f, 1f)
                                // Scale is not clamped, so the logo grows from 0.82 to 1.0 and
                                // briefly past it. At an overshoot of 1.1 it reaches 1.018 before
                                // settling.
                                scaleX = 0.82f + logo * 0.18f
                                scaleY = 0.82f + logo * 0.18f
                            },
                    size = logoSize,
                    dark = true,
                )
            }

            // The sheet rises from below as the network settles behind it.
            Column(
                modifier =
                    Modifier
                        // Slides up from below by its own height.
                        .graphicsLayer { translationY = (1f - sheet) * size.height }
                        .fillMaxWidth()
                        // The ceiling keeps the logo on screen; scrolling keeps the form off the
                        // keyboard.
                        .heightIn(max = sheetMaxHeight)
                        .background(colors.surface, RoundedCornerShape(topStart = 34.dp, topEnd = 34.dp))
                        .verticalScroll(rememberScrollState())
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(horizontal = 24.dp, vertical = if (keyboardOpen) 20.dp else 28.dp),
            ) {
                // Slides forward to the code step and back to the phone step.
                AnimatedContent(
                    targetState = state.step,
                    transitionSpec = {
                        val forward = targetState == LoginState.Step.Code
                        (
                            slideInHorizontally { width -> if (forward) width / 3 else -width / 3 } +
                                fadeIn()
                        ).togetherWith(
                            slideOutHorizontally { width -> if (forward) -width / 3 else width / 3 } +
                                fadeOut(),
                        )
                    },
                    label = "loginStep",
                ) { step ->
                    when (step) {
                        // Both steps get the same state, holder and keyboard flag. The step comes
                        // from AnimatedContent's lambda, so the outgoing content keeps rendering
                        // its own step while it slides away.
                        LoginState.Step.Phone -> PhoneStep(state, holder, keyboardOpen)
                        LoginState.Step.Code -> CodeStep(state, holder, keyboardOpen)
                    }
                }
            }
        }
    }
}

/**
 * Phone-entry step. It shows the number field and the send button, and hides the sign-up hint
 * while typing.
 */
@Composable
private fun PhoneStep(state: LoginState, holder: LoginStateHolder, keyboardOpen: Boolean) {
    val colors = AppTheme.colors
    // Keeps the action button in view while the keyboard is open.
    val actionVisible = rememberVisibleWhileTyping(keyboardOpen)

    Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.login_title), color = colors.foreground, style = text(26.sp, FontWeight.Bold))
            Text(
                stringResource(R.string.login_body),
                color = colors.muted,
                style = text(15.sp, lineHeight = 21.sp),
            )
        }

        // The field shows state.error itself. Pressing the keyboard's Go key calls the same
        // sendCode as the button, so both paths behave the same.
        AppTextField(
            value = state.phone,
            onValueChange = holder::onPhoneChange,
            label = stringResource(R.string.phone_label),
            placeholder = "01XXXXXXXXX",
            error = state.error,
            prefix = "+88",
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Go,
            onImeAction = holder::sendCode,
        )

        // The button only checks that the phone is not blank. Any further validation and the
        // loading flag come from the holder. The requester modifier lets
        // rememberVisibleWhileTyping scroll this button into view.
        FullWidthButton(
            text = stringResource(R.string.send_code),
            onClick = holder::sendCode,
            enabled = state.phone.isNotBlank(),
            loading = state.loading,
            trailingIcon = HugeIcon.ArrowForward,
            modifier = Modifier.bringIntoViewRequester(actionVisible),
        )

        // Hidden while the keyboard is open.
        AnimatedVisibility(visible = !keyboardOpen) {
            // AnimatedVisibility gives the sheet back this line's height while the keyboard is up,
            // alongside the smaller vertical padding.
            Text(
                stringResource(R.string.no_account_hint),
                color = AppTheme.colors.muted,
                style = text(12.sp, lineHeight = 17.sp),
            )
        }
    }
}

/**
 * Code-entry step. It shows the number the code was sent to, the OTP input, the verify button, and
 * links to change the number or resend.
 */
@Composable
private fun CodeStep(state: LoginState, holder: LoginStateHolder, keyboardOpen: Boolean) {
    val colors = AppTheme.colors
    val actionVisible = rememberVisibleWhileTyping(keyboardOpen)

    Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.code_title), color = colors.foreground, style = text(26.sp, FontWeight.Bold))
            // The phone from state is formatted into the resource string, so it shows exactly what
            // the user typed on the previous step.
            Text(
                stringResource(R.string.code_sent_to, state.phone),
                color = colors.muted,
                style = text(15.sp, lineHeight = 21.sp),
            )
        }

        // The error sits on its own line under the code input.
        OtpInput(value = state.code, onValueChange = holder::onCodeChange, length = LoginStateHolder.CODE_LENGTH, isError = state.error != null)
        // Unlike the phone field, OtpInput only receives an error flag. The message is turned into
        // text here through messageText() and drawn below the input.
        state.error?.let {
            Text(messageText()(it), color = colors.destructive, style = text(14.sp))
        }

        // Verify is enabled only when the code has exactly CODE_LENGTH characters. A code one
        // character short keeps it disabled.
        FullWidthButton(
            text = stringResource(R.string.verify),
            onClick = holder::verify,
            enabled = state.code.length == LoginStateHolder.CODE_LENGTH,
            loading = state.loading,
            modifier = Modifier.bringIntoViewRequester(actionVisible),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The screen only calls backToPhone. Once the holder sets step back to Phone, the
            // transition above runs in the backward direction.
            TextAction(
                text = stringResource(R.string.use_another_number),
                onClick = holder::backToPhone,
                color = colors.muted,
            )
            // Resend calls the same sendCode as the phone step, using the phone still held in
            // state.
            TextAction(
                text = stringResource(R.string.resend_code),
                onClick = holder::sendCode,
            )
        }
    }
}

/**
 * Returns a requester that brings its target into view shortly after the keyboard opens.
 * Does nothing when the keyboard closes.
 */
@Composable
private fun rememberVisibleWhileTyping(keyboardOpen: Boolean): BringIntoViewRequester {
    // remember keeps one requester across recompositions, so the modifier and the effect below
    // refer to the same object.
    val requester = remember { BringIntoViewRequester() }

    // Keyed on keyboardOpen, this effect restarts each time the flag changes. If the keyboard
    // closes within 250 ms of opening, the pending delay is cancelled and no scroll happens.
    LaunchedEffect(keyboardOpen) {
        if (!keyboardOpen) return@LaunchedEffect

        // Give the keyboard time to open before scrolling.
        delay(250)
        // bringIntoView asks the scrollable parents, here the sheet's verticalScroll, to scroll
        // until the target is visible.
        requester.bringIntoView()
    }

    // The caller must attach this requester through Modifier.bringIntoViewRequester, or
    // bringIntoView has nothing to scroll to.
    return requester
}
