package com.syneza.android.download

import com.syneza.android.HazelApp
import com.syneza.android.data.SettingsRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/**
 * Reads every valid link in parallel, one fetcher per link, and merges
 * the results into the download state.
 */
internal class FetchAllWork(
    private val valid: List<String>,
    private val model: DownloadViewModel,
    private val notifyFailure: Boolean,
    private val finished: Set<String>,
) {
    suspend operator fun invoke() {
        val app = HazelApp.instance
        val mode = SettingsRepository.getFetchMode(app).first()
        val forceIpv4 = SettingsRepository.getForceIpv4(app).first()
        val source = SettingsRepository.getListingSource(app).first()
        var lastError = ""
        val fetched = try {
            // The count banner appears only for batches; a single link keeps whatever status is
            // already shown.
            if (valid.size > 1) {
                model._state.value = model._state.value.copy(status = "Reading ${valid.size} links")
            }
            // If any extraction throws, coroutineScope cancels the others and the exception
            // reaches the catches below; duplicate URLs keep the first occurrence, in link order.
            val read = coroutineScope {
                valid.mapIndexed { i, link ->
                    async(Dispatchers.IO) {
                        // Extractions run concurrently, so lastError holds whichever failing link
                        // reported last.
                        probeListing(model, link, app, mode, forceIpv4, source, i) { lastError = it }
                    }
                }.awaitAll().flatten()
            }.distinctBy { it.url }
            // A single link that yields nothing still gets an error message.
            if (read.isEmpty() && valid.size == 1 && lastError.isBlank()) {
                lastError = "Could not read this link"
            }
            read
        } catch (ce: CancellationException) {
            // A cancelled read is not a failure - do not paint an
            // error notification or a red error banner for it.
            model._state.value = model._state.value.copy(isFetching = false, status = "")
            return
        } catch (e: Exception) {
            lastError = e.message?.trim().orEmpty()
            val message = lastError.ifBlank { "Could not read this link" }
            model._state.value = model._state.value.copy(
                isFetching = false, status = "", error = message,
            )
            if (notifyFailure) {
                DownloadNotificationHelper.showError(
                    app, model.sanitizeError(message),
                    targetUrl = model.signInTargetFor(lastError, valid.first()),
                )
            }
            return
        }

        // Both failure paths take the sign-in target from the first link, so valid must be
        // non-empty.
        if (fetched.isEmpty() && notifyFailure) {
            DownloadNotificationHelper.showError(
                app, model.sanitizeError(lastError.ifBlank { "Could not read this link" }),
                targetUrl = model.signInTargetFor(lastError, valid.first()),
            )
        }
        if (fetched.isEmpty()) {
            model._state.value = model._state.value.copy(
                isFetching = false,
                status = "",
                error = lastError.ifBlank { "Could not read this link" },
            )
        } else {
            // Keep earlier results that were not fetched again and are
            // not finished.
            val oldLeftovers = model._state.value.results
                .filter { old -> fetched.none { it.url == old.url } && old.url !in finished }
            // Fresh results come first: old [A,B,C], finished {B}, fetched [A,D] gives [A,D,C],
            // and savedAside turns true because B was dropped; it is never cleared here.
            model._state.value = model._state.value.copy(
                isFetching = false,
                status = "",
                results = fetched + oldLeftovers,
                // The batch sheet opens over this read's results, the first fetchCount ones.
                fetchCount = fetched.size,
                info = fetched.singleOrNull(),
                savedAside = model._state.value.savedAside ||
                    model._state.value.results.any { it.url in finished && fetched.none { x -> x.url == it.url } },
            )
        }
    }
}
