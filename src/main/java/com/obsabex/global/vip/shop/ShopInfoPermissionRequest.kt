/*
 * Holds one waiting image pick for a ShopInfoActivity by weak reference; grant opens the picker
 * with the stored request code, and proceed asks for the permissions again under code 8.
 */
package com.obsabex.global.vip.shop

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class ShopInfoPermissionRequest(target: ShopInfoActivity,
  private val requestCode: Int) : GrantableRequest {
  private val weakTarget: WeakReference<ShopInfoActivity> = WeakReference(target)

  override fun proceed() {
    // Does nothing once the activity has been collected.
    val target = weakTarget.get() ?: return
    ActivityCompat.requestPermissions(
      target, getShopInfoPermissions(), 8
    )
  }

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.openImagePicker(requestCode)
  }

  override fun cancel() {

  }
}
