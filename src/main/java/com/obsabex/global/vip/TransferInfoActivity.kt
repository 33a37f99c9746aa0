/*
 * Shows a form for payout account details (holder name, phone, ID number, card number, bank, and
 * province with city) and either displays it read-only or lets the user edit and save it. onCreate
 * reads the edit flag, wires the views, then fetches the saved record and fills the form when it
 * arrives. In edit mode, a worker thread parses the raw area resource into province and
 * per-province city lists. Only after it sets areaLoaded on the UI thread can the two-level picker
 * open. Saving re-checks the fields, signs the record with MD5, posts it, and closes the screen
 * when the callback's handleResponse runs.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.Md5Utils
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.TypeToken
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.AreaInfo
import com.obsabex.global.http.entity.bean.WithdrawInfo
import com.obsabex.global.http.entity.resp.WithdrawInfoResp
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.ParseException

import javax.xml.parsers.ParserConfigurationException

import org.xml.sax.SAXException

import retrofit2.Call
import retrofit2.Response

class TransferInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Written only on the UI thread, after both area lists are complete. It stays false in
     * view-only mode because loadAreaData is never called there.
     */
    private var areaLoaded = false
    /**
     * Comes from the start() extra and defaults to false, so an intent without the extra opens the
     * form read-only.
     */
    private var editMode = false
    /**
     * province and city are what submitInfo sends, not the city text view's content. Only the
     * picker callback and fillForm assign them.
     */
    private var province: String = ""
    private var city: String = ""
    /**
     * Built lazily on the first picker request and then reused, so later changes to the area lists
     * are not passed to it again.
     */
    private var picker: OptionsPickerView<String>? = null
    /**
     * Parallel lists: cityList[i] is meant to hold the cities of provinces[i], and the picker
     * callback relies on that index pairing.
     */
    private var provinces: MutableList<String>? = null
    private var cityList: MutableList<MutableList<String>>? = null

    companion object {
        val editKey: String = "isEdit"
        fun start(activity: Activity, editable: Boolean) {
            val intent = Intent(activity, TransferInfoActivity::class.java)
            intent.putExtra(editKey, editable)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        this.editMode = intent.getBooleanExtra(editKey, false)
        initViews()
        // Runs in both modes, so the read-only screen also shows the saved record.
        loadWithdrawInfo()
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        (findViewById<View>(R.id.navigation_title) as TextView).text = "提现信息"
        (findViewById<View>(R.id.navigation_iv_left) as ImageView).setOnClickListener(this)
        findViewById<TextView>(R.id.transfer_tv_save).setOnClickListener(this)
        // Fires on ACTION_DOWN (action 0) and returns false, so the touch is not consumed. Android
        // calls a touch listener only while its view is enabled, so disabling the city view below
        // also turns this off.
        val touchListener = object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == 0) {
                    hideKeyboard(view)
                    showCityPicker()
                }
                return false
            }
        }
        findViewById<TextView>(R.id.transfer_tv_city).setOnTouchListener(touchListener)
        // One watcher is shared by the five text inputs. The city view is not watched, so the
        // picker callback calls updateSaveButton itself. setText in fillForm also triggers this
        // watcher.
        val textWatcher = object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                updateSaveButton()
            }
        }
        findViewById<EditText>(R.id.transfer_ed_name).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.transfer_ed_card).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.transfer_ed_bank).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.transfer_ed_phone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.transfer_ed_id).addTextChangedListener(textWatcher)
        // View-only mode disables every input and hides Save (8 is View.GONE). It then returns
        // before loadAreaData, so the area lists stay unset.
        if (!this.editMode) {
            findViewById<EditText>(R.id.transfer_ed_name).setEnabled(false)
            findViewById<EditText>(R.id.transfer_ed_card).setEnabled(false)
            findViewById<TextView>(R.id.transfer_tv_city).setEnabled(false)
            findViewById<EditText>(R.id.transfer_ed_bank).setEnabled(false)
            findViewById<EditText>(R.id.transfer_ed_phone).setEnabled(false)
            findViewById<EditText>(R.id.transfer_ed_id).setEnabled(false)
            findViewById<TextView>(R.id.transfer_tv_save).setVisibility(8)
            return
        }
        loadAreaData()
    }

    private fun loadWithdrawInfo() {
        // If the response has no body or no memberPresentInfo, the form is left unchanged.
        ShopApi2.provide().getPresentInfo(Empty).enqueue(object : CommonCallback<WithdrawInfoResp>(this) {
            override fun handleResponse(call: Call<WithdrawInfoResp>?, response: Response<WithdrawInfoResp>?) {
                val body = response?.body()
                val memberPresentInfo = body?.memberPresentInfo
                if (memberPresentInfo != null) {
                    fillForm(memberPresentInfo)
                }
            }
        })
    }

    private fun loadAreaData() {
        object : Thread() {
            override fun run() {
                var stream: InputStream? = null
                try {
                    // Both lists are replaced on the worker thread before parsing, while
                    // areaLoaded is still false.
                    provinces = ArrayList()
                    cityList = ArrayList()
                    stream = resources.openRawResource(R.raw.area)
                    if (stream != null) {
                        val jsonArray: List<AreaInfo> = Gson().fromJson(
                            BufferedReader(InputStreamReader(stream)),
                            object : TypeToken<List<AreaInfo>>() {}.type
                        )
                        // Entries without a parent are provinces; entries under a "0000" parent are
                        // cities, collected per province until the parent changes.
                        var cities: MutableList<String>? = null
                        // For entries P (empty parent), C1 and C2 (parent "120000") and D (parent
                        // "120100"), P goes to provinces and C1 starts a list. C2 is appended, and
                        // the list [C1, C2] is pushed once the following entry's parent differs. D
                        // is skipped because its parent lacks "0000".
                        jsonArray.forEachIndexed { index, areaInfo ->
                            if (TextUtils.isDigitsOnly(areaInfo.value)) {
                                if (areaInfo.parent.isNullOrEmpty()) {
                                    provinces?.add(areaInfo.name)
                                } else {
                                    val parent = areaInfo.parent ?: ""
                                    if (parent.contains("0000")) {
                                        if (cities == null) {
                                            cities = ArrayList()
                                        }
                                        cities?.add(areaInfo.name)
                                        // A group is closed when the next entry's parent differs.
                                        // Grouping therefore assumes each parent's cities are
                                        // contiguous and that the groups appear in the same order
                                        // as provinces.
                                        if (areaInfo.parent != jsonArray[index + 1].parent) {
                                            cityList?.add(cities!!)
                                            cities = null
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The flag is flipped via runOnUiThread, so showCityPicker, which runs on the
                    // UI thread, sees it only after both lists are filled.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            areaLoaded = true
                        }
                    })
                } catch (e: ParseException) {
                    e.printStackTrace()
                } catch (e: SAXException) {
                    e.printStackTrace()
                } catch (e: ParserConfigurationException) {
                    e.printStackTrace()
                } finally {
                    // The stream is closed whether parsing succeeded or threw.
                    try {
                        stream?.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
            }
        }.start()
    }

    private fun showCityPicker() {
        // Tapping before parsing finishes shows a toast and does nothing else, so the user has to
        // tap again.
        if (!areaLoaded) {
            ToastUtils.showText(this, "正在加载地区数据")
            return
        }
        if (picker == null) {
            val colorCompat = getColorCompat(this, R.color.linkText)
            val builder =
                OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
                    // provinceIndex selects from provinces and cityIndex from
                    // cityList[provinceIndex]. option3 is ignored because only two levels are
                    // passed to setPicker.
                    override fun onOptionsSelect(provinceIndex: Int, cityIndex: Int, option3: Int, view: View?) {
                        province = provinces?.get(provinceIndex) ?: ""
                        city = cityList?.get(provinceIndex)?.get(cityIndex) ?: ""
                        (findViewById<View>(R.id.transfer_tv_city) as TextView).text = "$province $city"
                        updateSaveButton()
                    }
                })
            builder.setTitleText("城市地区")
            builder.e(16)
            builder.d(colorCompat)
            builder.a(colorCompat)
            builder.c(14)
            builder.b(16)
            picker = builder.build()
            picker?.setPicker(provinces, cityList)
        }
        picker?.show()
    }

    /**
     * Save is enabled only while all six fields have length above zero. Whitespace counts as
     * content because nothing is trimmed.
     */
    private fun updateSaveButton() {
        val textView = findViewById<TextView>(R.id.transfer_tv_save)
        textView.setEnabled(
            findViewById<EditText>(R.id.transfer_ed_name).getText().toString().length != 0 && findViewById<EditText>(
                R.id.transfer_ed_phone
            ).getText().toString().length != 0 && findViewById<EditText>(R.id.transfer_ed_id).getText().toString().length != 0 && findViewById<EditText>(
                R.id.transfer_ed_card
            ).getText().toString().length != 0 && findViewById<TextView>(R.id.transfer_tv_city).getText().toString().length != 0 && findViewById<EditText>(
                R.id.transfer_ed_bank
            ).getText().toString().length != 0
        )
    }

    /**
     * Checks the same six fields in the order name, phone, ID, card, city, bank. The first empty
     * one gets a toast and returns false, so only one message appears per tap.
     */
    private fun validateInput(): Boolean {
        val nameEdit = findViewById<EditText>(R.id.transfer_ed_name)
        if (nameEdit.getText().toString().length == 0) {
            ToastUtils.showText(this, "请填写持卡人姓名")
            return false
        }
        val phoneEdit = findViewById<EditText>(R.id.transfer_ed_phone)
        if (phoneEdit.getText().toString().length == 0) {
            ToastUtils.showText(this, "请填手机号")
            return false
        }
        val idEdit = findViewById<EditText>(R.id.transfer_ed_id)
        if (idEdit.getText().toString().length == 0) {
            ToastUtils.showText(this, "请填写身份证号")
            return false
        }
        val cardEdit = findViewById<EditText>(R.id.transfer_ed_card)
        if (cardEdit.getText().toString().length == 0) {
            ToastUtils.showText(this, "请填写银行卡号")
            return false
        }
        val cityView = findViewById<TextView>(R.id.transfer_tv_city)
        if (cityView.getText().toString().length == 0) {
            ToastUtils.showText(this, "请选择省市")
            return false
        }
        val bankEdit = findViewById<EditText>(R.id.transfer_ed_bank)
        if (bankEdit.getText().toString().length != 0) {
            return true
        }
        ToastUtils.showText(this, "请填写开户行")
        return false
    }

    /**
     * Inputs are read fresh at tap time, but province and city come from the fields set by the
     * picker or fillForm, not from the label text.
     */
    private fun submitInfo() {
        val nameEdit = findViewById<EditText>(R.id.transfer_ed_name)
        val name = nameEdit.getText().toString()
        val phone = findViewById<EditText>(R.id.transfer_ed_phone).getText().toString()
        val identityCard = findViewById<EditText>(R.id.transfer_ed_id).getText().toString()
        val bankCardNo = findViewById<EditText>(R.id.transfer_ed_card).getText().toString()
        val bankName = findViewById<EditText>(R.id.transfer_ed_bank).getText().toString()
        // The sign is an MD5 of the name and card number joined directly with AppGlobals.appCode,
        // with no separators. For example, name "Li" and card "6222" hash "Li6222" followed by
        // appCode.
        val withdrawInfo = WithdrawInfo(
            name,
            phone,
            identityCard,
            bankCardNo,
            bankName,
            province,
            city
        )
        // Sign covers the holder name, the card number and the signing key
        withdrawInfo.sign =
            Md5Utils.md5(
                (findViewById<EditText>(R.id.transfer_ed_name).getText().toString() + findViewById<EditText>(
                    R.id.transfer_ed_card
                ).getText().toString().toString() + AppGlobals.appCode)
            )
        // The screen closes only when the callback's handleResponse runs. Otherwise the form stays
        // open with its contents.
        ShopApi2.provide().addPresentInfo(withdrawInfo).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                ToastUtils.showText(this@TransferInfoActivity, "保存成功")
                finish()
            }
        })
    }

    /**
     * Each branch checks view for null, and the tracking call at the end runs for every click,
     * including unmatched ids.
     */
    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.navigation_iv_left) {
            finish()
        } else if (view != null && view.id == R.id.transfer_tv_city) {
            // The city tap opens the picker only in edit mode.
            if (this.editMode) {
                hideKeyboard(view)
                showCityPicker()
            }
        } else if (view != null && view.id == R.id.transfer_tv_save) {
            // submitInfo runs only after validateInput passes all six checks.
            if (validateInput()) {
                submitInfo()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * fillForm also sets province and city, so saving again without using the picker resends the
     * loaded values. Each setText fires the shared watcher, which refreshes the Save button.
     */
    private fun fillForm(withdrawInfo: WithdrawInfo) {
        findViewById<EditText>(R.id.transfer_ed_name).setText(withdrawInfo.name)
        findViewById<EditText>(R.id.transfer_ed_phone).setText(withdrawInfo.mobile)
        findViewById<EditText>(R.id.transfer_ed_id).setText(withdrawInfo.identityCard)
        findViewById<EditText>(R.id.transfer_ed_card).setText(withdrawInfo.bankCardNo)
        findViewById<TextView>(R.id.transfer_tv_city).text = withdrawInfo.province + " " + withdrawInfo.city
        findViewById<EditText>(R.id.transfer_ed_bank).setText(withdrawInfo.bankName)
        province = withdrawInfo.province
        city = withdrawInfo.city
    }
}
