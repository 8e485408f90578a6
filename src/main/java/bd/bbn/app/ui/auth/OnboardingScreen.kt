/*
 * Shows a four-page introduction and hands control back to the caller through onFinish. SLIDES is
 * the single table that drives the screen: the pager draws each entry's artwork over a dark
 * network backdrop, and a light bottom panel cross-fades the matching title and body. One
 * PagerState is shared by the pager, the copy, the dots, the backdrop density and the main button.
 * The button scrolls forward one page with a coroutine, and on the last page it finishes instead.
 * The skip action finishes from any earlier page, and the locale values are passed through
 * unchanged to the language toggle.
 */
package bd.bbn.app.ui.auth

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bd.bbn.app.R
import bd.bbn.app.ui.components.BrandLogo
import bd.bbn.app.ui.components.AppButton
import bd.bbn.app.ui.components.NetworkBackdrop
import bd.bbn.app.ui.components.BloodBadge
import bd.bbn.app.ui.components.LanguageToggle
import bd.bbn.app.ui.components.LightStatusBarIcons
import bd.bbn.app.ui.components.Pill
import bd.bbn.app.ui.components.TextAction
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.BloodGroup
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

/**
 * One onboarding page: string resource ids for its title and body, plus a lambda that draws its
 * artwork. Its position in SLIDES is its page index.
 */
private data class Slide(
    @StringRes val title: Int,
    @StringRes val body: Int,
    val art: @Composable () -> Unit,
)

/**
 * List order is page order. The page count, the dot count and the last-page check all derive from
 * this list's size, so adding an entry adds a page everywhere.
 */
private val SLIDES =
    listOf(
        Slide(R.string.onboarding_welcome_title, R.string.onboarding_welcome_body) { WelcomeArt() },
        Slide(R.string.onboarding_request_title, R.string.onboarding_request_body) { RequestArt() },
        Slide(R.string.onboarding_notify_title, R.string.onboarding_notify_body) { NotifyArt() },
        Slide(R.string.onboarding_private_title, R.string.onboarding_private_body) { PrivateArt() },
    )

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(
    locale: String,
    onLocaleChange: (String) -> Unit,
    onFinish: () -> Unit,
) {
    val c = AppTheme.colors
    LightStatusBarIcons()

    // The page count is read from SLIDES.size, which is 4, so the pager and SLIDES indices always
    // line up.
    val pagerState = rememberPagerState(pageCount = { SLIDES.size })
    // animateScrollToPage is a suspend function, so the button's click handler needs this
    // composition-bound scope to launch it.
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition as currentPage changes. With four slides it is true only
    // when currentPage is 3, and it switches both the skip action and the button label.
    val isLast = pagerState.currentPage == SLIDES.lastIndex

    Column(Modifier.fillMaxSize().background(c.ink)) {
        // ── Visual well: the network backdrop with the pager above it. ──
        NetworkBackdrop(Modifier.fillMaxWidth().weight(1f), dense = pagerState.currentPage == 0) {
            Row(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Language toggle, styled for the dark backdrop.
                LanguageToggle(locale, onLocaleChange, dark = true)
                // This weighted spacer takes the free width, pushing the skip action to the far
                // end of the row.
                Spacer(Modifier.weight(1f))
                // On the last page the skip action is left out, and the main button calls onFinish
                // there instead.
                if (!isLast) {
                    TextAction(
                        stringResource(R.string.skip),
                        onFinish,
                        color = c.inkForeground.copy(alpha = 0.8f),
                    )
                }
            }

            // The 56dp top padding keeps the artwork clear of the toggle row, which is overlaid at
            // the top of the same backdrop.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().padding(top = 56.dp),
            ) { page ->
                // Pages fade and shrink as they move away from the current one.
                val offset =
                    (pagerState.currentPage - page + pagerState.currentPageOffsetFraction)
                        .absoluteValue.coerceIn(0f, 1f)
                Box(
                    modifier =
                        Modifier.fillMaxSize().graphicsLayer {
                            // At offset 0.75 alpha is 1 - 0.6 = 0.4. At full offset it bottoms out
                            // at 0.2, so neighbouring pages stay faintly visible.
                            alpha = 1f - 0.8f * offset
                            // The scale shrinks by at most 12%. At offset 0.75 it is 1 - 0.09 =
                            // 0.91.
                            val s = 1f - 0.12f * offset
                            scaleX = s
                            scaleY = s
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Indexing SLIDES with page is in range because the pager's count is
                    // SLIDES.size.
                    SLIDES[page].art()
                }
            }
        }

        // ── Content surface: copy, dots, the CTA ──
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .background(c.surface, RoundedCornerShape(topStart = 34.dp, topEnd = 34.dp))
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(horizontal = 24.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // The copy cross-fades whenever the current page changes.
            AnimatedContent(
                targetState = pagerState.currentPage,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "slideText",
            ) { page ->
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // page here is AnimatedContent's own state, not pagerState.currentPage, so the
                    // outgoing copy keeps its own text while it fades out.
                    Text(
                        stringResource(SLIDES[page].title),
                        style = text(27.sp, FontWeight.Bold, 32.sp),
                        color = c.foreground,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        stringResource(SLIDES[page].body),
                        style = text(15.5.sp, lineHeight = 22.sp),
                        color = c.muted,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            Spacer(Modifier.height(24.dp))
            // The dots read the same pager state, so they track swipes as well as button presses.
            PageDots(pagerState)
            Spacer(Modifier.height(24.dp))

            // On earlier pages the click scrolls to currentPage + 1, which cannot pass the last
            // index because the last page takes the onFinish branch. The label switches between
            // next and get started through the same isLast check.
            AppButton(
                text = stringResource(if (isLast) R.string.get_started else R.string.next),
                onClick = {
                    if (isLast) onFinish()
                    else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                },
                modifier = Modifier.fillMaxWidth(),
                trailingIcon = HugeIcon.ArrowForward,
            )
        }
    }
}

@Composable
private fun PageDots(state: PagerState) {
    // Dot colours come from the theme, so they follow light and dark palettes.
    val c = AppTheme.colors
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // One dot per pager page. The selected dot is a pill and the others are circles, all 8dp
        // tall.
        repeat(state.pageCount) { i ->
            val selected = i == state.currentPage
            // The width animates between 26dp and 8dp. With four pages the row is 26 + 3×8 + 3×6
            // spacing = 68dp wide.
            val width by animateDpAsState(if (selected) 26.dp else 8.dp, label = "dot")
            // The colour animates alongside the width, so the selected dot fades to the brand
            // colour while it stretches.
            val color by animateColorAsState(if (selected) c.brand else c.border, label = "dotColor")
            Box(
                Modifier.height(8.dp).width(width).background(color, CircleShape)
            )
        }
    }
}

// ── Slide artwork ──

/** Welcome — the brand logo. */
@Composable
private fun WelcomeArt() {
    // dark is set because this art sits on the ink backdrop rather than on the light surface.
    BrandLogo(size = 88.dp, dark = true)
}

/** The "ask" metaphor: a request card with an urgency signal. */
@Composable
private fun RequestArt() {
    // Colours for this artwork are taken from the theme.
    val c = AppTheme.colors
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The sample request card is fixed at 280dp and tilted 3° anticlockwise. The shadow is
        // applied before the background with the same 24dp shape, so it follows the rounded
        // corners.
        Column(
            modifier =
                Modifier.width(280.dp)
                    .rotate(-3f)
                    .shadow(24.dp, RoundedCornerShape(24.dp))
                    .background(c.surface, RoundedCornerShape(24.dp))
                    .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A fixed sample blood group drawn at 50dp.
                BloodBadge(group = BloodGroup.B_POS, size = 50.dp)
                Spacer(Modifier.width(12.dp))
                // The weighted column takes the width left over after the badge and spacer, so
                // long titles wrap instead of pushing the card wider.
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.onboarding_card_title),
                        style = text(17.sp, FontWeight.SemiBold),
                        color = c.foreground,
                    )
                    Text(
                        stringResource(R.string.onboarding_card_place),
                        style = text(13.sp),
                        color = c.muted,
                    )
                }
            }
            // Two status pills: an info pill with a dot and a warning pill with a timer icon.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Pill(stringResource(R.string.status_donors_notified), tone = Tones.info, dot = true)
                Pill(
                    stringResource(R.string.urgency_urgent),
                    tone = Tones.warning,
                    icon = HugeIcon.Timer,
                )
            }
            // A 6dp rounded track in the alternate surface colour.
            Box(
                Modifier.fillMaxWidth().height(6.dp).background(c.surfaceAlt, CircleShape)
            ) {
                // Filled to half the track's width with the hero brush, as a static progress bar.
                Box(
                    Modifier.fillMaxWidth(0.5f)
                        .height(6.dp)
                        .background(c.heroBrush, CircleShape)
                )
            }
        }
        // A tilted request button below the card.
        Row(
            modifier =
                Modifier.rotate(2f)
                    .background(c.brand, CircleShape)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Icon and label both use brandForeground so they contrast with the brand-coloured
            // pill.
            HIcon(HugeIcon.Add, tint = c.brandForeground, size = 16.dp, strokeWidth = 2.2f)
            Text(
                stringResource(R.string.request_blood),
                style = text(14.sp, FontWeight.SemiBold),
                color = c.brandForeground,
            )
        }
    }
}

/** The "speed" metaphor: a stack of fulfilment notifications. */
@Composable
private fun NotifyArt() {
    // The theme is needed here only for the success tint of the second card.
    val c = AppTheme.colors
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The first card keeps the default brand tint and leans 2° anticlockwise.
        NotificationCard(
            icon = HugeIcon.Notification,
            title = R.string.onboarding_notify_one,
            meta = R.string.onboarding_notify_one_meta,
            modifier = Modifier.rotate(-2f),
        )
        // The second card is indented 28dp and leans the other way, so the two cards look
        // staggered.
        NotificationCard(
            icon = HugeIcon.HeartHandshake,
            title = R.string.onboarding_notify_two,
            meta = R.string.onboarding_notify_two_meta,
            iconTint = c.success,
            modifier = Modifier.padding(start = 28.dp).rotate(2f),
        )
    }
}

/**
 * A compact card used by NotifyArt. title and meta are string resource ids. The caller's modifier
 * starts the chain, so a start padding sits outside the 270dp card and a rotation turns the whole
 * card, shadow included.
 */
@Composable
private fun NotificationCard(
    icon: HugeIcon,
    title: Int,
    meta: Int,
    modifier: Modifier = Modifier,
    iconTint: Color = AppTheme.colors.brand,
) {
    // Surface and text colours come from the theme, while the tile colour comes from iconTint.
    val c = AppTheme.colors
    Row(
        modifier =
            modifier.width(270.dp)
                .shadow(20.dp, RoundedCornerShape(20.dp))
                .background(c.surface, RoundedCornerShape(20.dp))
                .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A rounded 42dp tile filled with iconTint, which defaults to the brand colour.
        Box(
            modifier = Modifier.size(42.dp).background(iconTint, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is always white, whatever tint the tile has.
            HIcon(icon, tint = Color.White, size = 21.dp, strokeWidth = 1.9f)
        }
        Spacer(Modifier.width(12.dp))
        // Two lines: a semibold title over a smaller muted meta line.
        Column {
            Text(stringResource(title), style = text(15.5.sp, FontWeight.SemiBold), color = c.foreground)
            Text(stringResource(meta), style = text(12.5.sp), color = c.muted)
        }
    }
}

/** Privacy artwork: a centered shield glyph with proof pills. */
@Composable
private fun PrivateArt() {
    // Every colour in this artwork comes from the theme's brand pair.
    val c = AppTheme.colors
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The 104dp brand circle casts a shadow tinted with the brand colour through both ambient
        // and spot colours, giving a glow instead of a grey shadow.
        Box(
            modifier =
                Modifier.size(104.dp)
                    .shadow(24.dp, CircleShape, ambientColor = c.brand, spotColor = c.brand)
                    .background(c.brand, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The 50dp shield glyph fills about half the circle.
            HIcon(HugeIcon.Shield, tint = c.brandForeground, size = 50.dp, strokeWidth = 1.6f)
        }
        // The two pills share a row with 8dp spacing, and the third sits on its own line below.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // This pill's label is a fixed literal rather than a string resource, so it is not
            // localized.
            Pill("017****5678", tone = Tones.onHero, icon = HugeIcon.Phone)
            Pill(stringResource(R.string.hero_badge), tone = Tones.onHero, icon = HugeIcon.Sparkles)
        }
        // All three pills use the onHero tone, matching the dark backdrop behind the artwork.
        Pill(stringResource(R.string.onboarding_verified), tone = Tones.onHero, icon = HugeIcon.Hospital)
    }
}
