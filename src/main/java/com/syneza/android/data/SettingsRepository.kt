package com.syneza.android.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.syneza.android.download.DownloadOptions
import com.syneza.android.download.FetchMode
import com.syneza.android.download.extractor.ListingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONObject

/** The app's one store: settings, cookies and the stored lists. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** The app's settings: each getter maps the store through its flow, each setter runs its edit. */
object SettingsRepository {
    val ACCENT_COLOR_KEY = stringPreferencesKey("accent_color")
    val DARK_THEME_KEY = booleanPreferencesKey("dark_theme")
    val DOWNLOAD_TREE_URI_KEY = stringPreferencesKey("download_tree_uri")
    val DOWNLOAD_TREE_LABEL_KEY = stringPreferencesKey("download_tree_label")
    val EMBED_THUMBNAIL_KEY = booleanPreferencesKey("embed_thumbnail")
    val FETCH_MODE_KEY = stringPreferencesKey("fetch_mode")
    val FILENAME_TEMPLATE_KEY = stringPreferencesKey("filename_template")
    val FORCE_IPV4_KEY = booleanPreferencesKey("force_ipv4")
    val GUIDE_SEEN_KEY = booleanPreferencesKey("guide_seen")
    val HAS_UPDATE_AVAILABLE_KEY = booleanPreferencesKey("has_update_available")
    val HAZEL_CHANNEL_KEY = stringPreferencesKey("hazel_channel")
    val HAZEL_UPDATE_AVAILABLE_KEY = booleanPreferencesKey("hazel_update_available")
    val INCOGNITO_KEY = booleanPreferencesKey("incognito")
    val INSTANT_AUDIO_LANGUAGE_KEY = stringPreferencesKey("instant_audio_language")
    val LISTING_SOURCE_KEY = stringPreferencesKey("listing_source")
    val QUICK_IS_VIDEO_KEY = booleanPreferencesKey("quick_is_video")
    val QUICK_MAX_HEIGHT_KEY = intPreferencesKey("quick_max_height")
    val SPEED_LIMIT_KEY = stringPreferencesKey("speed_limit")
    /** Where the release feeds are (see update/Releases.kt); empty: no feed is set. */
    val UPDATE_FEED_URL_KEY = stringPreferencesKey("update_feed_url")
    val UPDATE_AUTO_DOWNLOAD_KEY = booleanPreferencesKey("update_auto_download")
    val UPDATE_NOTIFY_AVAILABLE_KEY = booleanPreferencesKey("update_notify_available")
    val UPDATE_NOTIFY_COMPLETE_KEY = booleanPreferencesKey("update_notify_complete")
    val UPDATE_NOTIFY_FAILED_KEY = booleanPreferencesKey("update_notify_failed")
    val UPDATE_VERIFY_SIGNATURE_KEY = booleanPreferencesKey("update_verify_signature")
    val UPDATE_WIFI_ONLY_KEY = booleanPreferencesKey("update_wifi_only")
    val WIFI_ONLY_KEY = booleanPreferencesKey("wifi_only")
    val YTDLP_CHANNEL_KEY = stringPreferencesKey("ytdlp_channel")
    val YTDLP_UPDATE_AVAILABLE_KEY = booleanPreferencesKey("ytdlp_update_available")
    /** The download sheet's options and the instant download's, each one JSON object. */
    val SHEET_OPTIONS = stringPreferencesKey("sheet_options")
    val INSTANT_OPTIONS = stringPreferencesKey("instant_options")

    fun getAccentColor(context: Context): Flow<String> = AccentColorFlow(context.dataStore.data)
    fun getDarkTheme(context: Context): Flow<Boolean?> = DarkThemeFlow(context.dataStore.data)
    fun getDownloadOptions(context: Context): Flow<DownloadOptions> = DownloadOptionsFlow(context.dataStore.data)
    fun getDownloadTreeUri(context: Context): Flow<String> = DownloadTreeUriFlow(context.dataStore.data)
    fun getDownloadTreeLabel(context: Context): Flow<String> = DownloadTreeLabelFlow(context.dataStore.data)
    fun getFetchMode(context: Context): Flow<FetchMode> = FetchModeFlow(context.dataStore.data)
    fun getForceIpv4(context: Context): Flow<Boolean> = ForceIpv4Flow(context.dataStore.data)
    fun getGuideSeen(context: Context): Flow<Boolean> = GuideSeenFlow(context.dataStore.data)
    fun getHasUpdateAvailable(context: Context): Flow<Boolean> = HasUpdateAvailableFlow(context.dataStore.data)
    fun getIncognito(context: Context): Flow<Boolean> = IncognitoFlow(context.dataStore.data)
    fun getInstantAudioLanguage(context: Context): Flow<String> = InstantAudioLanguageFlow(context.dataStore.data)
    fun getInstantOptions(context: Context): Flow<DownloadOptions> = InstantOptionsFlow(context.dataStore.data)
    fun getListingSource(context: Context): Flow<ListingSource> = ListingSourceMappedFlow(context.dataStore.data)
    fun getQuickIsVideo(context: Context): Flow<Boolean> = QuickIsVideoMappedFlow(context.dataStore.data)
    fun getQuickMaxHeight(context: Context): Flow<Int> = QuickMaxHeightMappedFlow(context.dataStore.data)
    fun getSpeedLimit(context: Context): Flow<String> = SpeedLimitMappedFlow(context.dataStore.data)
    fun getWifiOnly(context: Context): Flow<Boolean> = WifiOnlyFlow(context.dataStore.data)
    fun getYtDlpChannel(context: Context): Flow<String> = YtDlpChannelFlow(context.dataStore.data)
    fun getHazelChannel(context: Context): Flow<String> = HazelChannelFlow(context.dataStore.data)
    fun getUpdateAutoDownload(context: Context): Flow<Boolean> = UpdateAutoDownloadMappedFlow(context.dataStore.data)
    fun getUpdateNotifyAvailable(context: Context): Flow<Boolean> = UpdateNotifyAvailableFlow(context.dataStore.data)
    fun getUpdateNotifyComplete(context: Context): Flow<Boolean> = UpdateNotifyCompleteFlow(context.dataStore.data)
    fun getUpdateNotifyFailed(context: Context): Flow<Boolean> = UpdateNotifyFailedFlow(context.dataStore.data)
    fun getUpdateVerifySignature(context: Context): Flow<Boolean> = UpdateVerifySignatureFlow(context.dataStore.data)
    fun getUpdateWifiOnly(context: Context): Flow<Boolean> = UpdateWifiOnlyFlow(context.dataStore.data)
    fun getUpdateFeedUrl(context: Context): Flow<String> = context.dataStore.data.map { it[UPDATE_FEED_URL_KEY] ?: "" }

    suspend fun setAccentColor(context: Context, name: String) {
        context.dataStore.edit(accentColorEdit(name))
    }
    suspend fun setDarkTheme(context: Context, isDark: Boolean) {
        context.dataStore.edit(darkThemeEdit(isDark))
    }
    suspend fun setWifiOnly(context: Context, enabled: Boolean) {
        context.dataStore.edit { it[WIFI_ONLY_KEY] = enabled }
    }
    suspend fun setSpeedLimit(context: Context, limit: String) {
        context.dataStore.edit { applySpeedLimit(it, limit) }
    }
    suspend fun setInstantOptions(context: Context, options: DownloadOptions) {
        context.dataStore.edit { applyInstantOptions(it, options) }
    }
    suspend fun setDownloadOptions(context: Context, options: DownloadOptions) {
        context.dataStore.edit { setDownloadOptions(it, options) }
    }
    suspend fun setDownloadTree(context: Context, uri: String, label: String) {
        context.dataStore.edit { setDownloadTree(it, uri, label) }
    }
    suspend fun clearDownloadTree(context: Context) {
        context.dataStore.edit(ClearDownloadTreeEdit())
    }
    suspend fun setFetchMode(context: Context, mode: FetchMode) {
        context.dataStore.edit { setFetchMode(it, mode) }
    }
    suspend fun setForceIpv4(context: Context, enabled: Boolean) {
        context.dataStore.edit { setForceIpv4(it, enabled) }
    }
    suspend fun setGuideSeen(context: Context) {
        context.dataStore.edit { setGuideSeen(it) }
    }
    suspend fun setIncognito(context: Context, enabled: Boolean) {
        context.dataStore.edit { setIncognito(it, enabled) }
    }
    suspend fun setInstantAudioLanguage(context: Context, language: String) {
        context.dataStore.edit { setInstantAudioLanguage(it, language) }
    }
    suspend fun setListingSource(context: Context, source: ListingSource) {
        context.dataStore.edit { applyListingSource(it, source) }
    }
    suspend fun setQuickIsVideo(context: Context, isVideo: Boolean) {
        context.dataStore.edit { applyQuickIsVideo(it, isVideo) }
    }
    suspend fun setQuickMaxHeight(context: Context, height: Int) {
        context.dataStore.edit { applyQuickMaxHeight(it, height) }
    }
    suspend fun setYtDlpChannel(context: Context, channel: String) {
        context.dataStore.edit { it[YTDLP_CHANNEL_KEY] = channel }
    }
    suspend fun setHazelChannel(context: Context, channel: String) {
        context.dataStore.edit { setHazelChannel(it, channel) }
    }
    suspend fun setUpdateAutoDownload(context: Context, enabled: Boolean) {
        context.dataStore.edit { applyUpdateAutoDownload(it, enabled) }
    }
    suspend fun setUpdateNotifyAvailable(context: Context, enabled: Boolean) {
        context.dataStore.edit { applyUpdateNotifyAvailable(it, enabled) }
    }
    suspend fun setUpdateNotifyComplete(context: Context, enabled: Boolean) {
        context.dataStore.edit { applyUpdateNotifyComplete(it, enabled) }
    }
    suspend fun setUpdateNotifyFailed(context: Context, enabled: Boolean) {
        context.dataStore.edit { applyUpdateNotifyFailed(it, enabled) }
    }
    suspend fun setUpdateVerifySignature(context: Context, enabled: Boolean) {
        context.dataStore.edit { applyUpdateVerifySignature(it, enabled) }
    }
    suspend fun setUpdateWifiOnly(context: Context, enabled: Boolean) {
        context.dataStore.edit { applyUpdateWifiOnly(it, enabled) }
    }
    /** The engine's flag; the combined flag follows it and the app's, as setHazelUpdateAvailable keeps it. */
    suspend fun setYtDlpUpdateAvailable(context: Context, available: Boolean) {
        context.dataStore.edit {
            it[YTDLP_UPDATE_AVAILABLE_KEY] = available
            setHasUpdateAvailable(it, available || (it[HAZEL_UPDATE_AVAILABLE_KEY] ?: false))
        }
    }
    suspend fun setHazelUpdateAvailable(context: Context, available: Boolean) {
        context.dataStore.edit { setHazelUpdateAvailable(it, available) }
    }

    /** The options stored under [key]; defaults where nothing is stored. */
    fun readOptions(preferences: Preferences, key: Preferences.Key<String>): DownloadOptions =
        optionsFrom(preferences[key]?.let(::JSONObject))

    fun writeOptions(preferences: MutablePreferences, key: Preferences.Key<String>, options: DownloadOptions) {
        preferences[key] = optionsJson(options).toString()
    }

    internal fun optionsJson(options: DownloadOptions): JSONObject = JSONObject()
        .put("videoContainer", options.videoContainer)
        .put("audioContainer", options.audioContainer)
        .put("filenameTemplate", options.filenameTemplate)
        .put("embedThumbnail", options.embedThumbnail)
        .put("embedChapters", options.embedChapters)
        .put("splitChapters", options.splitChapters)
        .put("embedSubtitles", options.embedSubtitles)
        .put("saveSubtitles", options.saveSubtitles)
        .put("autoSubtitles", options.autoSubtitles)
        .put("subtitleLanguages", options.subtitleLanguages)
        .put("sponsorBlock", options.sponsorBlock)

    internal fun optionsFrom(json: JSONObject?): DownloadOptions {
        val defaults = DownloadOptions()
        if (json == null) return defaults
        return DownloadOptions(
            videoContainer = json.optString("videoContainer", defaults.videoContainer),
            audioContainer = json.optString("audioContainer", defaults.audioContainer),
            filenameTemplate = json.optString("filenameTemplate", defaults.filenameTemplate),
            embedThumbnail = json.optBoolean("embedThumbnail", defaults.embedThumbnail),
            embedChapters = json.optBoolean("embedChapters", defaults.embedChapters),
            splitChapters = json.optBoolean("splitChapters", defaults.splitChapters),
            embedSubtitles = json.optBoolean("embedSubtitles", defaults.embedSubtitles),
            saveSubtitles = json.optBoolean("saveSubtitles", defaults.saveSubtitles),
            autoSubtitles = json.optBoolean("autoSubtitles", defaults.autoSubtitles),
            subtitleLanguages = json.optString("subtitleLanguages", defaults.subtitleLanguages),
            sponsorBlock = json.optBoolean("sponsorBlock", defaults.sponsorBlock),
        )
    }
}
