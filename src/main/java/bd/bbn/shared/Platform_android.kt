/*
 * Builds a Ktor HttpClient backed by the OkHttp engine for Android.
 */
package bd.bbn.shared

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

fun androidHttpEngine(): HttpClient = HttpClient(OkHttp)
