/*
 * Edits one piece of shop text, either the name or the intro, and returns the edited text to the
 * caller. A boolean extra picks the mode. start packs the current text and the mode into the
 * intent, and onCreate reads them back. setupViews then shows the matching EditText and tip, and
 * fillInput puts the starting text into that field. The save button is enabled only while the
 * field has text. Saving returns the text with RESULT_OK under the same key it came in on.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.widget.TextWatcherAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ShopNameActivity : BaseActivity(), View.OnClickListener {

  /**
   * Text passed in by start; it is empty when the extra is missing.
   */
  private var initialText: String = ""
  private var isIntroMode = false

  private fun setupViews() {
    adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
    findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
    if (isIntroMode) {
      findViewById<TextView>(R.id.navigation_title).text = "店铺简介"
      findViewById<EditText>(R.id.shop_ed_intro).visibility = View.VISIBLE
      findViewById<TextView>(R.id.shop_tv_tips).text = "限50个字符"
    } else {
      findViewById<TextView>(R.id.navigation_title).text = "店铺名称"
      findViewById<EditText>(R.id.shop_ed_name).visibility = View.VISIBLE
      findViewById<TextView>(R.id.shop_tv_tips).text = "限15个字符"
    }
    findViewById<TextView>(R.id.shop_tv_save).setOnClickListener(this)

    // The watchers are added before fillInput runs. Its setText therefore fires a watcher and sets
    // save's first state from the starting text: empty text leaves save off, and any text turns it
    // on.
    findViewById<EditText>(R.id.shop_ed_name).addTextChangedListener(object : TextWatcherAdapter() {
      override fun afterTextChanged(s: Editable) {
        findViewById<TextView>(R.id.shop_tv_save).isEnabled = s.isNotEmpty()
      }
    })

    findViewById<EditText>(R.id.shop_ed_intro).addTextChangedListener(object : TextWatcherAdapter() {
      override fun afterTextChanged(s: Editable) {
        findViewById<TextView>(R.id.shop_tv_save).isEnabled = s.isNotEmpty()
      }
    })


  }

  private fun fillInput() {
    if (isIntroMode) {
      findViewById<EditText>(R.id.shop_ed_intro).setText(initialText)
    } else {
      findViewById<EditText>(R.id.shop_ed_name).setText(initialText)
    }
  }

  companion object {
    fun start(activity: Activity, name: String, requestCode: Int, isIntro: Boolean = false) {
      val intent = Intent(activity, ShopNameActivity::class.java)
      // The same key carries the text in here and back out in the result.
      intent.putExtra(UriRouter.tabNameKey, name)
      intent.putExtra(UriRouter.queryFlagKey, isIntro)

      activity.startActivityForResult(intent, requestCode)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_shop_name)
    initialText = intent.getStringExtra(UriRouter.tabNameKey) ?: ""
    isIntroMode = intent.getBooleanExtra(UriRouter.queryFlagKey, false)
    // setupViews must run before fillInput so that the watchers see the starting text.
    setupViews()
    fillInput()
  }


  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    // Going back sets no result, so the caller gets the standard canceled result and no text.
    if (v != null && v.id == R.id.navigation_iv_left) {
      finish()
    } else if (v != null && v.id == R.id.shop_tv_save) {
      if (isIntroMode) {
        val data = Intent().putExtra(UriRouter.tabNameKey,
          findViewById<EditText>(R.id.shop_ed_intro).text.toString())
        setResult(RESULT_OK, data)
        finish()
      } else {
        val data = Intent().putExtra(UriRouter.tabNameKey,
          findViewById<EditText>(R.id.shop_ed_name).text.toString())
        setResult(RESULT_OK, data)
        finish()
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }
}
