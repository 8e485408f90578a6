package bd.bbn.app.ui.components

/**
 * The five button treatments: [Primary], [Soft], [Outline], [Danger] and [OnBrand].
 */
enum class ButtonStyle { Primary, Soft, Outline, Danger, OnBrand }
