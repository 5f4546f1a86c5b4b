/*
 * Robolectric tests that drive MainActivity through its views and menu. Tapping the root layout
 * should toggle the torch and swap the ON/OFF label and images; the menu should open an About
 * dialog and a share chooser. Cameras are registered on the shadow CameraManager before the
 * activity is first touched, so they already exist when it is set up.
 */
package com.telrevo.flashlight

import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Lazy, so the activity is created and set up only on first access; any camera setup must come
     * before that.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun tap() = activity.requireViewById<View>(R.id.rl).performClick()

    /**
     * Checks that exactly one toggle image is visible: the one whose id equals image, while the
     * other is hidden.
     */
    private fun assertShows(label: String, image: Int) {
        assertEquals(label, activity.requireViewById<TextView>(R.id.txtFlash).text)
        for (id in listOf(R.id.toggle_button_on, R.id.toggle_button_off)) {
            assertEquals(id == image, activity.requireViewById<View>(id).visibility == View.VISIBLE)
        }
    }

    @Test
    fun tapTogglesTorchOfFirstCameraWithFlash() {
        val cameras = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java))
        // Camera "0" lacks FLASH_INFO_AVAILABLE, so the torch is expected on "1", not on the first
        // listed camera.
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val flash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        cameras.addCamera("1", flash)
        assertNotNull(activity.supportActionBar)
        assertShows("OFF", R.id.toggle_button_off)
        tap()
        assertTrue(cameras.getTorchMode("1"))
        assertShows("ON", R.id.toggle_button_on)
        tap()
        assertFalse(cameras.getTorchMode("1"))
        assertShows("OFF", R.id.toggle_button_off)
    }

    @Test
    fun tapWithoutFlashCameraStaysOff() {
        // No cameras are registered here, so the tap finds no flash unit and the display must stay
        // OFF.
        tap()
        assertShows("OFF", R.id.toggle_button_off)
    }

    @Test
    fun aboutShowsNameDescriptionAndVersionUntilOk() {
        shadowOf(activity).clickMenuItem(R.id.menu_about)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text
        for (id in listOf(R.string.app_name, R.string.app_desc, R.string.app_version)) {
            assertTrue(message.contains(activity.getString(id)))
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the dismissal posted by the button click before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun shareOffersStoreLinkInChooser() {
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", send.type)
        assertEquals("My App", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must contain the app name wrapped in asterisks and end with the package
        // id query.
        assertTrue(text.contains("*Flashlight*") && text.endsWith("details?id=com.telrevo.flashlight"))
    }
}
