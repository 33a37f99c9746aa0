/*
 * Edits an existing shipping address or creates a new one, saves it through MemberApi and returns
 * its id to the caller. launch starts the screen for a result with a mode and an address id.
 * initView either copies the matching stored address from UserManager or builds a new one, fills
 * the form, and starts a background load of the area table. That thread fills the three nested
 * area lists and the selected indices, and the picker reads them only after areaLoaded is set on
 * the UI thread. Saving validates the form, copies its values into addressInfo, then refreshes the
 * stored address list before finishing.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGSwitchButton
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.TypeToken
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.LocationHelper
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.AreaInfo
import com.obsabex.global.http.entity.resp.AddressResp
import com.obsabex.global.push.UriRouter
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.ParseException
import javax.xml.parsers.ParserConfigurationException
import org.xml.sax.SAXException
import retrofit2.Call
import retrofit2.Response

/**
 * 描述：个人中心-地址编辑
 */
class AddressActivity : BaseActivity(), View.OnClickListener {
    private var actionType = AddressListActivity.modeNormal
    private var addressId = 0L
    /**
     * Working copy that the picker and the form edit. In manage mode it is a copy() of the stored
     * entry, so UserManager.addresses changes only through refreshAddresses after a save.
     */
    private var addressInfo: AddressInfo? = null

    /**
     * Parallel lists that feed the three picker columns: cities[p] holds the city names of
     * provinces[p], and areas[p][c] holds the district names of cities[p][c].
     */
    private val provinces: MutableList<String> = mutableListOf()
    private val cities: MutableList<MutableList<String>> = mutableListOf()
    private val areas: MutableList<MutableList<MutableList<String>>> = mutableListOf()

    /**
     * Initial picker selection. loadAreaData derives it from the saved address or, for a new one,
     * from LocationHelper.lastLocation; it stays 0 when nothing matches.
     */
    private var provinceIndex = 0
    private var cityIndex = 0
    private var areaIndex = 0
    private var pickerView: OptionsPickerView<String>? = null
    /**
     * Set on the UI thread once the area lists are complete; showAreaPicker refuses to open before
     * then.
     */
    private var areaLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        actionType = intent.getIntExtra(UriRouter.typeKey, AddressListActivity.modeNormal)
        addressId = intent.getLongExtra(UriRouter.idKey, 0)
        initView()
    }

    private fun initView() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "编辑地址"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).text = "保存"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        // The picker opens on ACTION_DOWN after the keyboard is hidden; returning false leaves the
        // touch to the view's default handling.
        findViewById<TextView>(R.id.addr_tv_address).setOnTouchListener { v, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard(v)
                showAreaPicker()
            }
            false
        }
        // singleOrNull gives null when no stored address, or more than one, has this id, and that
        // case falls through to creating a new address below.
        if (actionType == AddressListActivity.modeManage) {
            //编辑地址，取出地址
            addressInfo = UserManager.addresses.filter { it.addressId == addressId }.singleOrNull()?.copy()
        }
        if (addressInfo == null) {
            // type 1 marks an address the server has not stored yet; saveAddress uses it to take
            // the returned id and then sets it to 2.
            addressInfo = AddressInfo().apply {
                this.userId = UserManager.account.userId
                this.type = 1
            }
            findViewById<TextView>(R.id.navigation_title).text = "新增地址"
        }
        fillViews()
        loadAreaData()
    }

    private fun loadAreaData() {
        // Parsing runs off the main thread and writes into the activity's lists and indices, which
        // is why the picker waits for areaLoaded.
        Thread(Runnable {
            var br: InputStream? = null
            try {
                val pLocation = LocationHelper.lastLocation
                // mutableMapOf keeps insertion order, so provinces are later listed in file order
                // and line up with the positions counted by pIndex.
                val provinceMap: MutableMap<String, String> = mutableMapOf()
                val cityMap: LinkedHashMap<String, LinkedHashMap<String, String>> = linkedMapOf()
                val areaMap: LinkedHashMap<String, MutableList<String>> = linkedMapOf()
                br = resources.openRawResource(R.raw.area)
                br?.run {
                    val bufferedReader = BufferedReader(InputStreamReader(this))
                    val list: MutableList<AreaInfo> = Gson().fromJson(bufferedReader, object : TypeToken<MutableList<AreaInfo>>() {}.type)
                    var pIndex = -1
                    var cIndex = -1
                    var aIndex = -1
                    list.forEach{
                        // Entries whose value is not all digits are skipped. An empty parent marks
                        // a province, a parent containing 0000 marks a city, and anything else
                        // marks a district; e.g. an entry with parent 110000 lands in cityMap
                        // under that key.
                        if (TextUtils.isDigitsOnly(it.value)) {
                            if (it.parent.isNullOrEmpty()) {
                                //省份
                                provinceMap[it.value?:""] = it.name?:""
                                // pIndex counts every province, so provinceIndex is a position in
                                // provinces; a later name match overwrites an earlier one.
                                pIndex++
                                if (addressInfo != null && !addressInfo?.province.isNullOrEmpty()) {
                                    //如果是多次编辑的地址，根据已有地址来确定选中项
                                    if (it.name == addressInfo?.province?:"") {
                                        provinceIndex = pIndex
                                    }
                                } else if (pLocation != null) {
                                    //新增收件地址，定位用户当前的省份为选中项
                                    if (it.name == pLocation.province) {
                                        provinceIndex = pIndex
                                    }
                                }
                            } else if ((it.parent ?: "").contains("0000")) {
                                //市级
                                var cityItems = cityMap[it.parent?:""]
                                if (cityItems == null) {
                                    cityItems = linkedMapOf()
                                    cityMap[it.parent?:""] = cityItems
                                    // cIndex restarts at -1 the first time a parent is seen, so
                                    // cityIndex is a position within that province's own city
                                    // list, not a global count.
                                    cIndex = -1
                                }
                                cityItems[it.value?:""] = it.name?:""
                                cIndex++
                                if (addressInfo != null && !addressInfo?.city.isNullOrEmpty()) {
                                    //多次编辑的地址，根据已有地址确定选中项
                                    if (it.name == addressInfo?.city?:"") {
                                        cityIndex = cIndex
                                    }
                                } else if (pLocation != null) {
                                    //定位地址为选中项
                                    if (it.name == pLocation.city) {
                                        cityIndex = cIndex
                                    }
                                }
                            } else {
                                //区县级
                                var areaItems = areaMap[it.parent?:""]
                                if (areaItems == null) {
                                    areaItems = mutableListOf()
                                    areaMap[it.parent?:""] = areaItems
                                    // aIndex likewise restarts per city, so areaIndex is a
                                    // position inside one city's district list; in edit mode it is
                                    // recomputed after the lists are built.
                                    aIndex = -1
                                }
                                areaItems.add(it.name?:"")
                                aIndex++
                                if (addressInfo != null && !addressInfo?.area.isNullOrEmpty()) {
                                    //多次编辑的地址，根据已有地址确定选中项
                                    if (it.name == addressInfo?.area?:"") {
                                        areaIndex = aIndex
                                    }
                                } else if (pLocation != null) {
                                    //定位地址为选中项
                                    if (it.name == pLocation.district) {
                                        areaIndex = aIndex
                                    }
                                }
                            }
                        }
                    }
                    // Builds the nested lists in map order. A province with no cities gets empty
                    // lists, and a city with no districts gets its own name as its single
                    // district, so the third column is never empty.
                    provinceMap.entries.forEach { provEntry ->
                        provinces.add(provEntry.value)
                        val curP: MutableList<String> = mutableListOf()
                        val curC: MutableList<MutableList<String>> = mutableListOf()
                        val curCityMap = cityMap[provEntry.key]
                        curCityMap?.run {
                            curCityMap.entries.forEach{ cityEntry ->
                                curP.add(cityEntry.value)
                                val curA: MutableList<String> = mutableListOf()
                                val areas = areaMap[cityEntry.key]
                                if (areas == null) {
                                    curA.add(cityEntry.value)
                                }else {
                                    curA.addAll(areas)
                                }
                                curC.add(curA)
                            }
                        }
                        cities.add(curP)
                        areas.add(curC)
                    }
                    // In edit mode the district index is looked up again inside the chosen
                    // province and city, because a district name can repeat elsewhere. A name not
                    // found there gives -1, which is clamped to 0.
                    if (addressInfo != null && !addressInfo?.area.isNullOrEmpty()) {
                        //多次编辑的地址，在已选城市下确定区县选中项
                        val savedIndex = areas.getOrNull(provinceIndex)?.getOrNull(cityIndex)?.indexOf(addressInfo?.area ?: "") ?: -1
                        areaIndex = maxOf(savedIndex, 0)
                    }
                }
                // The flag flips on the UI thread only after the lists are filled, which makes
                // them available to showAreaPicker.
                runOnUiThread {
                    areaLoaded = true
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } finally {
                // The stream is closed whether parsing finished or threw.
                try {
                    br?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }).start()

    }

    private fun showAreaPicker() {
        if (!areaLoaded) {
            ToastUtils.showText(this, "正在加载地区数据")
            return
        }
        // The picker is built once and then reused, so setSelectOptions applies only the indices
        // present when it first opens.
        if (pickerView == null) {
            val colorInt = getColorCompat(this, R.color.common_color_main)
            // The selection callback indexes the same nested lists passed to setPicker, writes the
            // chosen names into addressInfo and shows getCityStr in the address field.
            val builder = OptionsPickerView.Builder(this,
                    { options1, option2, options3, v ->
                        addressInfo?.province = provinces[options1]
                        addressInfo?.city = cities[options1][option2]
                        addressInfo?.area = areas[options1][option2][options3]
                        findViewById<TextView>(R.id.addr_tv_address).text = addressInfo?.getCityStr()
                    })
            builder.setTitleText("城市地区")
            builder.e(16)
            builder.d(colorInt)
            builder.a(colorInt)
            builder.c(14)
            builder.b(16)
            builder.setSelectOptions(provinceIndex, cityIndex, areaIndex)
            pickerView = builder.build()
            pickerView?.setPicker(provinces, cities, areas)
        }
        pickerView?.show()
    }

    private fun fillViews() {
        findViewById<TextView>(R.id.addr_tv_address)?.run{ text = addressInfo?.getCityStr() }
        findViewById<EditText>(R.id.addr_ed_address)?.run{ setText(addressInfo?.address) }
        findViewById<EditText>(R.id.addr_ed_name)?.run{ setText(addressInfo?.name) }
        findViewById<EditText>(R.id.addr_ed_phone)?.run{ setText(addressInfo?.mobile) }
        // The switch falls back to unchecked when addressInfo is null.
        findViewById<WGSwitchButton>(R.id.addr_switch).setChecked(addressInfo?.isDefault() ?: false)
    }

    /**
     * The back icon closes without saving; the save text sends only if every form check passes.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
            return
        }
        if (v?.id == R.id.navigation_tv_right){
            if(!checkAndFillForm()){
                return
            }
            saveAddress()
        }
    }
    /**
     * Checks run in the order name, phone, region, street and stop at the first failure with a
     * toast. Field values are copied into addressInfo only when all pass. The region check reads
     * the displayed text, so a stored address already shown by fillViews counts as chosen.
     */
    private fun checkAndFillForm(): Boolean{
        val name = findViewById<EditText>(R.id.addr_ed_name)
        if ((name!!.text.length == 0)) {
            ToastUtils.showText(this, "请正确填写收件人")
            return false
        }
        val phone = findViewById<EditText>(R.id.addr_ed_phone)
        if (phone!!.text.isEmpty()) {
            ToastUtils.showText(this, "请正确填写手机号码")
            return false
        }
        val area = findViewById<TextView>(R.id.addr_tv_address)
        if (area!!.text.isEmpty()) {
            ToastUtils.showText(this, "请选择收件地区")
            return false
        }
        val address = findViewById<EditText>(R.id.addr_ed_address)
        if ((address!!.text.length == 0)) {
            ToastUtils.showText(this, "请正确填写收件地址")
            return false
        }
        // Street text needs at least 5 characters: "abcd" (length 4) fails, "abcde" passes.
        if ((address!!.text.length < 5)) {
            ToastUtils.showText(this, "收件地址至少5个字")
            return false
        }
        addressInfo?.address = address.text.toString()
        addressInfo?.name = name.text.toString()
        addressInfo?.mobile = phone.text.toString()
        // defaultValue stores the switch state as 1 or 0.
        addressInfo?.defaultValue = if (findViewById<WGSwitchButton>(R.id.addr_switch).isChecked()) 1 else 0
        return true
    }

    private fun saveAddress() {
        // info keeps a non-null reference that the callbacks below use.
        val info = addressInfo ?: return
        val api = MemberApi.getApi()
        api.saveAddress(info).enqueue(object: CommonCallback<AddressResp>(this){
            override fun handleResponse(call: Call<AddressResp>?, response: Response<AddressResp>?) {
                val memberAddress = response?.body()?.memberAddress
                // Only a new address (type 1) takes addressId from the response; an edited one
                // keeps the id it already had.
                if (info.type == 1 && memberAddress != null) {
                    info.addressId = memberAddress.addressId
                }
                // The address is marked as stored even if the refresh below fails, so a repeated
                // save on this screen keeps the id it already took.
                info.type = 2
                // The screen sets RESULT_OK with the id and finishes only after the refresh
                // reports success; on failure it stays open with a toast.
                UserManager.refreshAddresses(object : UserManager.AddressCallback{
                    override fun onSuccess() {
                        val intent = Intent()
                        intent.putExtra(UriRouter.idKey, info.addressId);
                        setResult(Activity.RESULT_OK, intent)
                        ToastUtils.showText(this@AddressActivity, "保存成功")
                        finish()
                    }
                    override fun onFailure(error: String, msg: String) {
                        ToastUtils.showText(this@AddressActivity, "保存失败")
                    }
                })

            }
        })
    }
    companion object LAUNCHER {
        /**
         * Starts the screen for a result. With the default actionType no stored address is looked
         * up and a new one is created. The result intent carries the saved id under
         * UriRouter.idKey.
         */
        fun launch(
            activity: Activity,
            requestCode: Int = 0,
            actionType: Int = AddressListActivity.modeNormal,
            addressId: Long = 0
        ) {
            val intent = Intent(activity, AddressActivity::class.java)
            intent.putExtra(UriRouter.typeKey, actionType)
            intent.putExtra(UriRouter.idKey, addressId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
