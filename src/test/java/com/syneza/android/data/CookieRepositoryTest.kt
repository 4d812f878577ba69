/*
 * Robolectric tests for CookieRepository. Cookie entries live in the app's DataStore and are
 * mirrored into Netscape-format files in the cache folder: one combined cookies.txt and one file
 * per site. Each test starts from a cleared store. The first test adds, edits, toggles and deletes
 * entries and checks that the files follow. The second imports and exports cookie text.
 */
package com.syneza.android.data

import androidx.datastore.preferences.core.edit
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CookieRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One tab-separated Netscape cookie line: domain, subdomain flag, path, secure flag, expiry,
     * name and value.
     */
    private val line = "example.com\tTRUE\t/\tFALSE\t0\tsid\tabc"
    private val cookies = File(context.cacheDir, "cookies.txt")

    /**
     * Clears the preference store so entries from other tests cannot leak in.
     */
    @Before
    fun clearStore() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    @Test
    fun entriesAreAddedEditedToggledAndDeletedWithTheirFiles() = runBlocking {
        CookieRepository.upsert(context, CookieEntry(1, "https://example.com", "Example", line, true))
        // The combined file ends with the entry's content and a newline.
        assertTrue(cookies.readText().endsWith("$line\n"))
        // accessFor matches the link's host to the entry and reports its per-site file,
        // "cookies-example.com.txt".
        val siteFile = CookieRepository.accessFor(context, "https://example.com/watch?v=1").cookieFile
        assertEquals(File(context.cacheDir, "cookies-example.com.txt"), siteFile)

        val edited = line.replace("abc", "xyz")
        // Upserting the same id replaces the entry instead of adding a second one.
        CookieRepository.upsert(context, CookieEntry(1, "https://example.com", "Example", edited, true))
        assertEquals(listOf(edited), CookieRepository.getEntries(context).first().map { it.content })
        assertTrue(cookies.readText().endsWith("$edited\n"))

        // An entry without a link finds its site past the file's header line.
        CookieRepository.upsert(context, CookieEntry(2, "", "Pasted", "# Netscape HTTP Cookie File\n$line", true))
        // Deleting entry 2, which resolves to the same site, removes the per-site file.
        CookieRepository.delete(context, 2)
        assertFalse(siteFile!!.exists())

        CookieRepository.setEnabled(context, 1, false)
        // With the only entry disabled, no active cookie file is given.
        assertNull(CookieRepository.activeCookieFile(context))

        CookieRepository.delete(context, 1)
        assertTrue(CookieRepository.getEntries(context).first().isEmpty())
        assertFalse(siteFile.exists())
        // Deleting the last entry also turns the use-cookies setting off.
        assertFalse(CookieRepository.getUseCookies(context).first())
    }

    @Test
    fun netscapeTextIsImportedAndExported() = runBlocking {
        // Header-only text holds no cookies, so the import reports false.
        assertFalse(CookieRepository.importText(context, "# Netscape HTTP Cookie File\n", "cookies.txt"))
        // A browser's export marks HttpOnly cookies with a "#HttpOnly_" prefix: they are cookies.
        val httpOnly = "#HttpOnly_$line"
        assertTrue(CookieRepository.importText(context, "# Netscape HTTP Cookie File\n$line\n$httpOnly\n", "cookies.txt"))
        // The import keeps both lines in one entry, joined by a newline and without the header.
        assertEquals(listOf("$line\n$httpOnly"), CookieRepository.getEntries(context).first().map { it.content })
        assertTrue(CookieRepository.exportText(context).endsWith("$line\n$httpOnly\n"))

        CookieRepository.deleteAll(context)
        // After deleteAll, the export is an empty string.
        assertEquals("", CookieRepository.exportText(context))
    }
}
