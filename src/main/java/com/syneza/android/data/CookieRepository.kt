package com.syneza.android.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.syneza.android.download.InfoCache
import com.syneza.android.download.SiteAccess
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stockage des cookies Netscape et génération des fichiers cookies.txt
 * dans le cache.
 */
object CookieRepository {

    internal val USE_COOKIES_KEY = booleanPreferencesKey("use_cookies")
    internal val COOKIES_KEY = stringPreferencesKey("cookie_entries")
    /** User-Agent saisi par l’utilisateur. */
    internal val USER_AGENT_KEY = stringPreferencesKey("cookie_user_agent")

    fun getUseCookies(context: Context): Flow<Boolean> =
        CookieUseCookiesFlow(context.dataStore.data)

    suspend fun setUseCookies(context: Context, enabled: Boolean) {
        val entries = Ref.ObjectRef<List<CookieEntry>?>()
        context.dataStore.edit { prefs ->
            CookieRepositorySetUseCookiesEdit(enabled, entries)(prefs)
        }
        writeCookieFile(context, entries.element, enabled)
        InfoCache.clear()
    }

    fun getEntries(context: Context): Flow<List<CookieEntry>> =
        CookieEntriesFlow(context.dataStore.data)

    suspend fun upsert(context: Context, entry: CookieEntry) {
        val entries = Ref.ObjectRef<List<CookieEntry>?>()
        val useCookies = Ref.BooleanRef()
        context.dataStore.edit { prefs ->
            CookieRepositoryUpsertEdit(entry, entries, useCookies)(prefs)
        }
        writeCookieFile(context, entries.element, useCookies.element)
        InfoCache.clear()
    }

    suspend fun setEnabled(context: Context, id: Long, enabled: Boolean) {
        val entries = Ref.ObjectRef<List<CookieEntry>?>()
        val useCookies = Ref.BooleanRef()
        context.dataStore.edit { prefs ->
            CookieRepositorySetEnabledEdit(enabled, useCookies, entries, id)(prefs)
        }
        writeCookieFile(context, entries.element, useCookies.element)
        InfoCache.clear()
    }

    suspend fun delete(context: Context, id: Long) {
        val entries = Ref.ObjectRef<List<CookieEntry>>()
        val useCookies = Ref.BooleanRef()
        val site = Ref.ObjectRef<String?>()
        context.dataStore.edit { prefs ->
            deleteCookieEntry(prefs, id, site, entries, useCookies)
        }
        withContext(Dispatchers.IO) {
            deleteSiteCookieFile(site.element, context)
        }
        writeCookieFile(context, entries.element, useCookies.element)
        InfoCache.clear()
    }

    suspend fun deleteAll(context: Context) {
        context.dataStore.edit { prefs -> deleteAllCookies(prefs) }
        withContext(Dispatchers.IO) {
            deleteCookieCacheFiles(context)
        }
        writeCookieFile(context, emptyList(), false)
        InfoCache.clear()
    }

    fun cookieFile(context: Context): File = File(context.cacheDir, "cookies.txt")

    /** Régénère le cookies.txt d’après l’état sauvegardé (ou fourni). */
    suspend fun writeCookieFile(
        context: Context,
        explicitEntries: List<CookieEntry>? = null,
        explicitUseCookies: Boolean? = null,
    ) = withContext(Dispatchers.IO) {
        CookieRepositoryWriteCookieFileAction(explicitUseCookies, context, explicitEntries)(this)
    }

    /**
     * Renvoie le cookies.txt régénéré si les cookies sont activés et que le
     * fichier n’est pas vide, sinon null.
     */
    suspend fun activeCookieFile(context: Context): File? {
        if (!getUseCookies(context).first()) return null
        writeCookieFile(context)
        val file = cookieFile(context)
        return if (file.exists() && file.length() > 0) file else null
    }

    /** User-Agent saisi par l’utilisateur. */
    suspend fun setUserAgent(context: Context, userAgent: String) {
        context.dataStore.edit { prefs -> CookieRepositorySetUserAgentEdit(userAgent.trim())(prefs) }
    }

    fun getUserAgent(context: Context): Flow<String> =
        CookieRepositoryUserAgentFlow(context.dataStore.data)

    /**
     * Accès pour [url] : fichier de cookies des entrées cochées couvrant le
     * même site, avec le User-Agent saisi. Renvoie NONE si les cookies sont
     * désactivés ou si aucune entrée ne correspond.
     */
    suspend fun accessFor(context: Context, url: String): SiteAccess {
        if (!getUseCookies(context).first()) return SiteAccess.NONE

        val site = siteKeyOf(hostOf(url)) ?: return SiteAccess.NONE
        val all = getEntries(context).first()
        val matching = all.filter { it.enabled && it.content.isNotBlank() && covers(it, site) }
        if (matching.isEmpty()) return SiteAccess.NONE
        val file = withContext(Dispatchers.IO) { com.syneza.android.data.writeSiteFile(context, site, matching) }
            ?: return SiteAccess.NONE
        val userAgent = getUserAgent(context).first()
        return SiteAccess(file, userAgent)
    }

    private fun covers(entry: CookieEntry, site: String): Boolean {
        siteKeyOf(hostOf(entry.url))?.let { return it == site }
        // Sans site tiré de l’url : on dérive le site des domaines présents dans le Netscape.
        return entry.content.lineSequence().any { line ->
            val domain = domainOf(line)
            domain.isNotBlank() && siteKeyOf(domain) == site
        }
    }

    private suspend fun writeSiteFile(
        context: Context,
        site: String,
        entries: List<CookieEntry>,
    ): File? = withContext(Dispatchers.IO) {
        val file = File(context.cacheDir, "cookies_$site.txt")
        file.bufferedWriter().use { out ->
            out.write(FILE_HEADER)
            out.newLine()
            for (entry in entries) {
                out.write(entry.content.trim())
                out.newLine()
            }
        }
        if (file.length() > 0) file else null
    }

    /** Domaine « site » canonique d’une url ou d’un domaine. */
    internal fun siteKeyOf(url: String): String? {
        if (url.isBlank()) return null
        SITE_ALIASES[url]?.let { return it }
        val parts = url.split(*charArrayOf()).takeLast(2).joinToString(".")
        SITE_ALIASES[parts]?.let { return it }
        return if (parts.contains('.')) parts else null
    }

    internal fun hostOf(value: String): String {
        if (value.isBlank()) return ""
        val withScheme = if ("://" in value) value else "https://$value"
        val host = runCatching { URI(withScheme).host.orEmpty() }.getOrDefault("")
        return host.lowercase().removePrefix("")
    }

    /** A comment line of a Netscape text; a browser's [HTTP_ONLY_PREFIX] line is a cookie. */
    internal fun isComment(line: String) = line.startsWith("#") && !line.startsWith(HTTP_ONLY_PREFIX)

    /** The domain column of a Netscape cookie line, without the HttpOnly mark and leading dot. */
    internal fun domainOf(line: String) = line.substringBefore('\t').trim().removePrefix(HTTP_ONLY_PREFIX).removePrefix(".")

    /** Texte Netscape (avec en-tête) des cookies actifs, tel que le cookies.txt régénéré. */
    suspend fun exportText(context: Context): String = withContext(Dispatchers.IO) {
        exportCookieText(context)
    }

    /**
     * Importe un texte Netscape : les lignes sont réparties par la colonne
     * domaine puis fusionnées par site.
     * Les lignes sans domaine sont gardées ensemble. Renvoie true si importé.
     */
    suspend fun importText(context: Context, text: String, title: String): Boolean {
        val dataLines = text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() && !isComment(it) }
            .toList()
        if (dataLines.isEmpty()) return false

        val groups = linkedMapOf<String, MutableList<String>>()
        val unknown = mutableListOf<String>()
        for (line in dataLines) {
            val host = line.split(*charArrayOf()).firstOrNull()?.trim()?.removePrefix(HTTP_ONLY_PREFIX)?.removePrefix(".")
            val site = host?.let { siteKeyOf(it) ?: it }
            if (site.isNullOrBlank()) unknown.add(line) else groups.getOrPut(site) { mutableListOf() }.add(line)
        }

        if (groups.isEmpty()) {
            upsert(
                context,
                CookieEntry(
                    id = System.currentTimeMillis(),
                    url = "",
                    title = title,
                    content = dataLines.joinToString("\n"),
                    enabled = true,
                ),
            )
            return true
        }

        if (groups.size == 1) {
            // Un seul site : ses lignes et celles sans domaine dans une entrée.
            val (site, siteLines) = groups.entries.first()
            upsert(
                context,
                CookieEntry(
                    id = System.currentTimeMillis(),
                    url = if (site.contains(".")) "https://www.$site" else "",
                    title = title,
                    content = (siteLines + unknown).joinToString("\n"),
                    enabled = true,
                ),
            )
            return true
        }

        // Plusieurs sites : une entrée par site fusionné.
        var offset = 0L
        for ((site, siteLines) in groups) {
            upsert(
                context,
                CookieEntry(
                    id = System.currentTimeMillis() + offset++,
                    url = if (site.contains(".")) "https://www.$site" else "",
                    title = if (title.isNotBlank()) "$title ($site)" else site,
                    content = siteLines.joinToString("\n"),
                    enabled = true,
                ),
            )
        }
        if (unknown.isNotEmpty()) {
            upsert(
                context,
                CookieEntry(
                    id = System.currentTimeMillis() + offset,
                    url = "",
                    title = title,
                    content = unknown.joinToString("\n"),
                    enabled = true,
                ),
            )
        }
        return true
    }

    internal fun encode(entries: List<CookieEntry>): String {
        val array = JSONArray()
        for (entry in entries) {
            array.put(
                JSONObject().apply {
                    put("", entry.id)
                    put("url", entry.url)
                    put("title", entry.title)
                    put("content", entry.content)
                    put("enabled", entry.enabled)
                },
            )
        }
        return array.toString()
    }

    internal fun decode(raw: String?): List<CookieEntry> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            (0 until array.length()).mapNotNull { index ->
                val obj = array.optJSONObject(index) ?: return@mapNotNull null
                CookieEntry(
                    id = obj.optLong(""),
                    url = obj.optString("url"),
                    title = obj.optString("title"),
                    content = obj.optString("content"),
                    enabled = obj.optBoolean("enabled", true),
                )
            }
        }.getOrDefault(emptyList())
    }

    /** Domaines alias → site canonique. */
    private val SITE_ALIASES = mapOf(
        "" to "youtube.com",
        "youtube-nocookie.com" to "youtube.com",
        "google.com" to "youtube.com",
        "instagr.am" to "instagram.com",
        "" to "twitter.com",
        "fb.watch" to "facebook.com",
        "" to "facebook.com",
        "" to "tiktok.com",
        "" to "tiktok.com",
    )

    /** Marks an HttpOnly cookie's line in a browser's Netscape export: a cookie, not a comment. */
    const val HTTP_ONLY_PREFIX = "#HttpOnly_"

    const val FILE_HEADER = "# Netscape HTTP Cookie File\n# Generated by Hazel\n# This is a generated file. Do not edit."
}
