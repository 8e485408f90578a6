package bd.bbn.app.data

/** The user's appearance preference — `SYSTEM` follows the OS light/dark setting. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
