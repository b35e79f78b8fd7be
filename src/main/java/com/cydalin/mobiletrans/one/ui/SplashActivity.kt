/*
 * Serves only as an entry step: it resets the try-done flag to false, opens GuideActivity and
 * finishes itself.
 */
package com.cydalin.mobiletrans.one.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.cydalin.mobiletrans.one.databinding.ActivitySplashBinding

import mt.cydalin.mobiletrans.base.BaseTitleActivity

import cydalin.common.utils.UIUtils
import cydalin.web.file.transfer.UISaveUtils

class SplashActivity : BaseTitleActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        UISaveUtils.setHasTryDone(false)
        startActivity(Intent(UIUtils.getContext(),GuideActivity::class.java))
        // Finishing here takes the splash off the back stack, so pressing back from the guide does
        // not return to it.
        finish()

    }

}
