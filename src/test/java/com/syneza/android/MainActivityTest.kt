/*
 * A Robolectric Compose test launches MainActivity and checks its three tabs by their text and
 * selection state.
 */
package com.syneza.android

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithTheThreeTabs() {
        // "Home" starts selected. Clicking "More" must then move the selection, which the next
        // lookup checks after recomposition.
        compose.onNodeWithText("Home").assertIsDisplayed().assertIsSelected()
        compose.onNodeWithText("History").assertIsDisplayed()
        compose.onNodeWithText("More").assertIsDisplayed().performClick()
        compose.onNodeWithText("More").assertIsSelected()
    }
}
