/*
 * Defines the app's Material 3 type scale. text gives every style UiFont.family and a centered,
 * untrimmed line height. appTypography then sets the size, weight and line height for each role.
 */
package bd.bbn.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Builds a text style with shared defaults so callers only pass size/weight. */
fun text(size: TextUnit, weight: FontWeight = FontWeight.Normal, lineHeight: TextUnit = TextUnit.Unspecified) =
    TextStyle(
        fontSize = size,
        fontWeight = weight,
        fontFamily = UiFont.family,
        lineHeight = lineHeight,
        lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None)
    )

/**
 * UiFont.family is read when text runs, so a family set by UiFont.apply shows only in typography
 * built after it. Label styles leave line height unspecified. For example, titleLarge is 21 sp
 * SemiBold on a 26 sp line.
 */
fun appTypography() = Typography(
    displaySmall = text(34.sp, FontWeight.Bold, 38.sp),
    headlineMedium = text(28.sp, FontWeight.Bold, 32.sp),
    headlineSmall = text(24.sp, FontWeight.SemiBold, 28.sp),
    titleLarge = text(21.sp, FontWeight.SemiBold, 26.sp),
    titleMedium = text(17.sp, FontWeight.SemiBold, 22.sp),
    titleSmall = text(15.sp, FontWeight.SemiBold, 20.sp),
    bodyLarge = text(16.sp, lineHeight = 22.sp),
    bodyMedium = text(15.sp, lineHeight = 20.sp),
    bodySmall = text(13.sp, lineHeight = 18.sp),
    labelLarge = text(15.sp, FontWeight.SemiBold),
    labelMedium = text(13.sp, FontWeight.Medium),
    labelSmall = text(11.sp, FontWeight.Medium)
)
