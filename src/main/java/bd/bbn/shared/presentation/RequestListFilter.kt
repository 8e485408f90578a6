/*
 * Filter for the request list, each value paired with its wire string.
 */
package bd.bbn.shared.presentation

enum class RequestListFilter(val wire: String) {
    OPEN("open"),
    CLOSED("closed"),
}
