/*
 * Checks that a new address form fills its area field from the device's position. The test grants
 * fine location, gives the shadowed LocationManager a last known GPS fix and replaces Geocoder
 * through DeviceGeocoder. It opens the form once so LocationHelper records a fix, then opens it
 * again. It touches the area field until the picker dialog shows, confirms the picker and reads
 * the area text.
 */
package com.obsabex.global

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.LocationHelper
import com.obsabex.global.mine.AddressActivity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/**
 * The address form's location. LocationHelper starts locating on its first use and keeps its first fix for the rest of
 * the process, so this job has a class (and so a JVM) of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressLocationTest.DeviceGeocoder::class])
class AddressLocationTest {

    /** The device's geocoder: every point lies in 浙江省 杭州市 滨江区. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * Robolectric calls this in place of Geocoder.getFromLocation. Whatever the latitude,
         * longitude and maxResults, it returns one address, so the area the form shows depends
         * only on these three fields.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.CHINA).apply { adminArea = "浙江省"; locality = "杭州市"; subLocality = "滨江区" })
    }

    /**
     * Goes through AddressActivity.launch as the app would, then builds the activity from the
     * intent the host recorded as started, so the form receives the launch extras.
     */
    private fun openForm(host: BaseActivity): AddressActivity {
        AddressActivity.launch(host)
        return Robolectric.buildActivity(AddressActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun newAddressPickerStartsWhereTheDeviceIs() {
        TestBackend.login()
        val app = RuntimeEnvironment.getApplication()
        // Without this grant and the last known fix below, LocationHelper would have no position
        // to report. The coordinates only need to exist, because DeviceGeocoder ignores them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.21; longitude = 120.21 })
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        // The first form starts locating. The test waits for LocationHelper.lastLocation, then
        // opens a second form after the fix is already recorded.
        openForm(host)
        TestBackend.idleUntil { LocationHelper.lastLocation != null }
        val area = openForm(host).findViewById<TextView>(R.id.addr_tv_address)
        // Each check sends a fresh ACTION_DOWN at (1,1) on the area field and passes once the
        // latest dialog is an AlertDialog, so the touch is repeated until the field answers with
        // its picker.
        TestBackend.idleUntil {
            area.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            ShadowDialog.getLatestDialog() is AlertDialog
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posted. The expected text is DeviceGeocoder's
        // province, city and district joined by single spaces.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("浙江省 杭州市 滨江区", area.text.toString())
    }
}
