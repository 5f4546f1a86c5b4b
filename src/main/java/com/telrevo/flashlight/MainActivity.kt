/*
 * Runs a one-screen torch switch. onCreate finds a camera with a flash through CameraManager,
 * binds the views and attaches a click listener to the layout. flashOn is the state shared between
 * taps: the listener reads it to pick the direction, and its two images are shown to match. The
 * options menu, inflated in onCreateOptionsMenu, opens either an About dialog built from string
 * resources or a share chooser carrying a text message.
 */
package com.telrevo.flashlight

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MainActivity : AppCompatActivity() {
    private lateinit var toggleButtonOn: ImageView
    private lateinit var toggleButtonOff: ImageView
    private lateinit var flashText: TextView
    private var flashMode: Int = UNSET_VALUE
    companion object {
        const val UNSET_VALUE = 0
    }
    /**
     * Starts false, so the first tap calls setTorchMode with true and shows the ON image.
     */
    private var flashOn:Boolean = false
    private lateinit var cameraManager: CameraManager
    private lateinit var cameraId: String
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_about) {
            showAboutDialog()
        } else if (id == R.id.menu_share) {
            // Built from packageName, so the shared link follows the installed application id.
            val playStoreLink = "https://play.google.com/store/apps/details?id=$packageName"
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My App")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Check out this amazing app!!!\n*${getString(R.string.app_name)}* $playStoreLink"
            )
            // Wrapping the intent in a chooser asks the user to pick a target app each time.
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }
        return super.onOptionsItemSelected(item)
    }
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // First camera that has a flash unit, or empty if none
        cameraId = cameraManager.cameraIdList.firstOrNull { id ->
            val cameraCharacteristics: CameraCharacteristics =
                cameraManager.getCameraCharacteristics(id)
            // Comparing with true makes a missing key, which gives null, count as no flash.
            cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }?: ""
        toggleButtonOn = findViewById(R.id.toggle_button_on)
        toggleButtonOff = findViewById(R.id.toggle_button_off)
        val btnToggle = findViewById<RelativeLayout>(R.id.rl)

        flashText = findViewById(R.id.txtFlash)
        btnToggle.setOnClickListener {
            // Each tap flips the torch and the label together, then returns the new state for
            // flashOn. Without a flash camera, or while another app holds it, nothing changes.
            try {
                flashOn = if (flashOn) {
                    cameraManager.setTorchMode(cameraId, false)
                    flashText.text = "OFF"
                    false
                } else {
                    cameraManager.setTorchMode(cameraId, true)
                    flashText.text = "ON"
                    true
                }
            } catch (e: CameraAccessException) {
            } catch (e: IllegalArgumentException) {
            }
            // These lines run after the try, even when setTorchMode threw and flashOn kept its old
            // value. For example, if a tap fails with flashOn false, the OFF image stays visible.
            toggleButtonOn.visibility = if (flashOn) View.VISIBLE else View.GONE
            toggleButtonOff.visibility = if (flashOn) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_menu, menu)
        // Returning true makes the inflated menu appear in the app bar.
        return true
    }
    @SuppressLint("InflateParams", "SetTextI18n")
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private fun showAboutDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle("About")
        // Html.fromHtml turns the br and b tags into line breaks and bold text. Each label sits on
        // its own line, with its resource value in bold below it.
        builder.setMessage(
            Html.fromHtml("<br>App Name : <br><b>" + getString(R.string.app_name) + "</b>" +
                    "<br><br>Description : <br><b>"+ getString(R.string.app_desc)+
                    "</b><br><br>Version:<br><b>" + getString(R.string.app_version) + "</b><br><br>Share for More Amazing Apps<b>"
        ))
        // The empty lambda does nothing beyond the button's default dismiss.
        builder.setPositiveButton("OK") { _, _ -> }
        builder.create()
        builder.show()
    }
}
