/*
 * Builds a debug screen that shows stored configuration flags on switches and writes each toggle
 * straight back to AppConfigLib. It also lets the tester choose the WeChat mini-program type, pick
 * a preset or custom server, and open a typed URL. The server choice is saved in the
 * "user_app_server_settings" preferences as the checked radio button's id plus the address.
 * initService reads those values back on every open to restore the selection and the address
 * label.
 */
package com.veltezo.tweeker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.app.Utils.ShareUtils
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.tweeker.R
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.rn.view.BigImageView
import com.veltezo.tweeker.util.AppUtil
import com.veltezo.tweeker.util.ServerConfigSwitcher
import com.mic.etoast2.e

/**
 * App 调试页
 */
class AppDebugActivity : BaseActivity() {

    /**
     * Passed unchanged to selectServerEnvironment whenever a preset server is saved.
     */
    private var mIsJava = false

    companion object {
        /**
         * A null activity is ignored, so callers can pass a possibly missing reference without
         * checking it first.
         */
        fun startActivity(activity: Activity?) {
            if (activity == null) {
                return
            }
            val intent = Intent(activity, AppDebugActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_app_debug
    }

    override fun initContentView() {
        super.initContentView()
        initService()
        initWeChat()
        findViewById<Button>(R.id.open_webview_bt)?.setOnClickListener { openWebView() }
        // Each switch gets its stored state before its listener is attached, so setting isChecked
        // here does not trigger a write-back.
        findViewById<SwitchCompat>(R.id.sc_crash)?.isChecked = AppConfigLib.getCrashUpload()
        findViewById<SwitchCompat>(R.id.sc_crash)?.setOnCheckedChangeListener { compoundButton, b -> AppConfigLib.setCrashUpload(b) }
        // On non-debug builds the RN debug and HTTPS switches are hidden but still initialised and
        // wired, so the user simply cannot reach them.
        findViewById<SwitchCompat>(R.id.sc_rn_debug)?.visibility = if (AppConfigLib.isDEBUG()) View.VISIBLE else View.GONE
        findViewById<SwitchCompat>(R.id.sc_rn_debug)?.isChecked = AppConfigLib.getRnDebug()
        findViewById<SwitchCompat>(R.id.sc_rn_debug)?.setOnCheckedChangeListener { compoundButton, b -> AppConfigLib.setRnDebug(b) }
        findViewById<SwitchCompat>(R.id.sc_hot_fix_debug)?.isChecked = AppConfigLib.getRnPatchUnchecked()
        findViewById<SwitchCompat>(R.id.sc_hot_fix_debug)?.setOnCheckedChangeListener { compoundButton, b -> AppConfigLib.setRnPatchUnchecked(b) }
        findViewById<SwitchCompat>(R.id.sc_local_hot_fix_debug)?.isChecked = AppConfigLib.getUseLocalHotFix()
        findViewById<SwitchCompat>(R.id.sc_local_hot_fix_debug)?.setOnCheckedChangeListener { compoundButton, b -> AppConfigLib.setUseLocalHotFix(b) }
        findViewById<SwitchCompat>(R.id.sc_ta_debug)?.isChecked = AppConfigLib.getTaIsShow()
        findViewById<SwitchCompat>(R.id.sc_ta_debug)?.setOnCheckedChangeListener { compoundButton, b -> AppConfigLib.setTaIsShow(b) }
        findViewById<SwitchCompat>(R.id.sc_https)?.visibility = if (AppConfigLib.isDEBUG()) View.VISIBLE else View.GONE
        findViewById<SwitchCompat>(R.id.sc_https)?.isChecked = AppConfigLib.isHttpsOpen()
        findViewById<SwitchCompat>(R.id.sc_https)?.setOnCheckedChangeListener { compoundButton, b -> AppConfigLib.setIsHttpsOpen(b) }
        if (AppConfigLib.isDEBUG()) {
            findViewById<BigImageView>(R.id.big)?.loadWebpImage("http://m.tuniucdn.com/fb2/t1/G5/M00/D5/52/Cii-slyHkbWIHsSIALX6_giKJ3oAAUYSgAAAAAAtfsW234_w640_h0_c0_t0.png", false)
        }
    }

    /**
     * 微信小程序的设置
     */
    private fun initWeChat() {
        // The mini-program block is hidden outside debug builds, but its radio state and listener
        // are still set up below.
        findViewById<View>(R.id.wechat_mini)?.visibility = if (AppConfigLib.isDEBUG()) View.VISIBLE else View.GONE
        // A stored type of 1 selects test and 2 selects review; any other value, including 0,
        // falls back to release.
        when (ShareUtils.getWeChatMiniProgramType()) {
            1 -> findViewById<RadioButton>(R.id.rb_mini_test)?.isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_mini_review)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.rb_mini_release)?.isChecked = true
        }
        // The listener is attached after the initial check, so opening the page shows no prompt. A
        // user choice stores 1, 2 or 0 and then puts the chosen button's label into the prompt
        // string.
        findViewById<RadioGroup>(R.id.rg_mini_type)?.setOnCheckedChangeListener { _, i ->
            val env = when (i) {
                R.id.rb_mini_test -> {
                    ShareUtils.setsWeChatMiniProgramType(1)
                    findViewById<RadioButton>(R.id.rb_mini_test)?.text?.toString()
                }
                R.id.rb_mini_review -> {
                    ShareUtils.setsWeChatMiniProgramType(2)
                    findViewById<RadioButton>(R.id.rb_mini_review)?.text?.toString()
                }
                else -> {
                    ShareUtils.setsWeChatMiniProgramType(0)
                    findViewById<RadioButton>(R.id.rb_mini_release)?.text?.toString()
                }
            }
            DialogUtil.showShortPromptToast(this@AppDebugActivity, getString(R.string.rn_wechat_mini_program_toast, env))
        }
    }

    //修改服务器
    private fun initService() {
        // All server views are looked up inside the layout_debug_modify_server include; if that
        // include is missing, these are null and neither button gets a listener.
        val layoutServer = findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<View>(R.id.ll_modify_server)
        val buttonDisplayChoice = findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<Button>(R.id.bt_display_choice)
        val buttonSave = findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<Button>(R.id.btn_save)

        // Toggles the server panel and flips the button label; collapsing it also hides the soft
        // keyboard.
        buttonDisplayChoice?.setOnClickListener { view ->
            if (layoutServer != null && layoutServer.visibility == View.VISIBLE) {
                layoutServer.visibility = View.GONE
                buttonDisplayChoice.text = "显示服务器设置"
                AppUtil.hideSoftInput(view)
            } else {
                layoutServer?.visibility = View.VISIBLE
                buttonDisplayChoice.text = "隐藏服务器设置"
            }
        }

        buttonSave?.setOnClickListener {
            // The cast requires the radio group to exist inside the include; a null lookup makes
            // the cast throw.
            val group = findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<View>(R.id.rg_server_choice) as RadioGroup
            val checkedRadio = group.checkedRadioButtonId
            var serverAddress = ""
            // HTTPS is switched off at the start of every save, for any choice, even when an empty
            // custom address aborts the save below.
            AppConfig.setHttpsEnabled(false)
            if (checkedRadio == R.id.radio_other_server) {

                val etServerAddress = findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<View>(R.id.et_server_address) as EditText
                serverAddress = etServerAddress.text.toString()
                // An empty custom address shows a message and returns before anything is
                // persisted.
                if (StringUtil.isNullOrEmpty(serverAddress)) {
                    e.a(getApplicationContext(), "请输入服务器地址", Toast.LENGTH_LONG).a()
                    return@setOnClickListener
                } else {
                    // The custom address fills every slot, the ATC host (the seventh) included.
                    ServerConfigSwitcher.setServerUrls(serverAddress, serverAddress, serverAddress, serverAddress, serverAddress, serverAddress, serverAddress, serverAddress, serverAddress)
                }
            } else {
                // For a preset, the switcher maps the checked radio id to an environment and
                // returns the address to store and display.
                serverAddress = ServerConfigSwitcher.selectServerEnvironment(getApplicationContext(), checkedRadio, mIsJava)
            }

            // Stores the radio id and address that the restore block below reads on the next open;
            // commit writes synchronously before the message is shown.
            val sharedPreferences = getSharedPreferences("user_app_server_settings", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt("app_server_setting_method", checkedRadio)
            editor.putString("user_app_server_dynamic_setting", serverAddress)
            editor.commit()
            e.a(getApplicationContext(), "配置成功请重新刷新界面", Toast.LENGTH_LONG).a()
            // The label is refreshed right away, so the new address is visible without reopening
            // the page.
            var currentAddress = "当前服务器的的地址是：" + serverAddress
            (findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<View>(R.id.tv_current_server_ip) as TextView).text = currentAddress
        }

        // Restores the saved choice each time the page opens.
        val sharedPreferences = getSharedPreferences("user_app_server_settings", Context.MODE_PRIVATE)
        val current_checkBox = sharedPreferences.getInt("app_server_setting_method", 0)
        // The stored value is a view id, defaulting to 0. For example, on a first open 0 matches
        // no view, so the online server id and the app_server_dynamic string are written instead.
        // A stored id that no longer resolves to a RadioButton is reset the same way.
        val rButton = findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<View>(current_checkBox)
        if (rButton == null || rButton !is RadioButton)
        //没有获取到radiobutton,或者不是RadioButton则配置默认的线上地址
        {
            val editor = sharedPreferences.edit()
            editor.putInt("app_server_setting_method", R.id.radio_online_server)
            editor.putString("user_app_server_dynamic_setting", resources.getString(R.string.app_server_dynamic))
            editor.commit()
        } else {
            // Checking the restored button here does not save anything; saving only happens
            // through buttonSave.
            rButton.isChecked = true
        }
        // The label is read after any reset, so a first open shows the default address.
        var currentAddress = "当前服务器的的地址是：" + sharedPreferences.getString("user_app_server_dynamic_setting", "")
        if (StringUtil.isNullOrEmpty(currentAddress)) {
            currentAddress += resources.getString(R.string.app_server_dynamic)
        }
        (findViewById<View>(R.id.layout_debug_modify_server)?.findViewById<View>(R.id.tv_current_server_ip) as TextView).text = currentAddress
    }

    override fun getScreenName(): String {
        return ""
    }

    /**
     * The !! requires webview_url_et to exist in the layout. Empty text does nothing; any other
     * text is passed to RouterUtil.resolve, which decides how to open it.
     */
    fun openWebView() {
        val url = findViewById<EditText>(R.id.webview_url_et)!!.text.toString()
        if (!TextUtils.isEmpty(url)) {
            RouterUtil.resolve(this, url)
        }
    }
}
