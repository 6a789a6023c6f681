/*
 * Shows one photo passed in the launching intent under the key "photo", with its author credit,
 * creation date and like count, and lets the user apply it as the background from the options
 * menu. onCreate copies the photo's fields into the activity's properties, then fills the views
 * from them. Applying either calls applyWallpaper directly or first loads a rewarded ad, whose
 * callbacks set rewardEarned and call applyWallpaper. applyWallpaper does nothing unless
 * rewardEarned is true, and it saves the bitmap Glide put into photo_view through
 * CustomizeViewModel.
 */
package com.zenvanix.smartlocker.ui.customize

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.model.Photo
import com.zenvanix.smartlocker.ui.BaseActivity
import com.zenvanix.smartlocker.ui.widgets.ProgressDialog
import com.zenvanix.smartlocker.util.DisplayUtils
import com.zenvanix.smartlocker.util.isActivityAlive
import kotlinx.android.synthetic.main.activity_customize.*
import kotlin.math.pow

class CustomizeActivity : BaseActivity() {

    /**
     * The viewModels delegate reads this lazily on the first access to viewModel, so it must be
     * assigned before applyWallpaper runs, or that access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory : ViewModelProvider.Factory

    private val viewModel: CustomizeViewModel by viewModels {
        viewModelFactory
    }

    /**
     * Treats the toolbar's up arrow like the back button and always reports the event as handled.
     */
    override fun onSupportNavigateUp() = onBackPressed().let { true }

    private var profileUrl: String? = null
    private var userName: String? = null
    private var date: String? = null
    private var likes = 0
    private var progressDialog: ProgressDialog? = null

    private var rewardedAd: RewardedAd? = null
    /**
     * Gate for applyWallpaper: cleared when an ad is requested, and set when the reward is earned,
     * when ads are off, or when the ad fails to load or show.
     */
    private var rewardEarned: Boolean = false

    private var photoUrl: String? = null
    private var avatarUrl: String? = null
    private var wallpaper: Photo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customize)

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // navigationIcon is null when no icon is set, hence the safe call before tinting it with
        // the accent color.
        val drawable = toolbar.navigationIcon
        drawable?.setColorFilter(
            resources.getColor(R.color.colorAccent),
            PorterDuff.Mode.SRC_ATOP
        )

        intent.getParcelableExtra<Photo>("photo")?.let {
            wallpaper = it

            // A fifth of the photo's diagonal, compared with the largest bitmap the display handles
            val widthSquared = it.width?.toDouble()?.pow(2.0)
            val heightSquared = it.height?.toDouble()?.pow(2.0)
            // Example: a 3000 by 4000 photo has a 5000 diagonal, giving 1000, so the small URL is
            // used when the display's maximum is below 1000 and regular otherwise; a missing
            // dimension gives 0 here.
            val intSide = if (widthSquared != null && heightSquared != null) {
                Math.sqrt(widthSquared + heightSquared).toInt() / 5
            } else 0

            photoUrl = if(intSide > DisplayUtils.getMaxBitmapSize(this)) {
                it.urls?.small
            } else {
                it.urls?.regular
            }

            avatarUrl = it.user?.profileImage?.small
            profileUrl = it.user?.links?.html
            userName = it.user?.name
            date = it.createdAt
            likes = it.likes ?: 0
        }

        // Each of these reads the properties set above; with no photo extra they stay null or 0,
        // so no image loads and the credit, date and likes rows are hidden.
        loadPhoto()
        showUserCredit()
        showDate()
        showLikes()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_background_detail, menu)
        return true
    }

    /**
     * The dialog is dismissed before teardown so it is not left attached to a destroyed window.
     */
    override fun onDestroy() {
        dismissProgress()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // With ads switched off the reward is granted directly; either way the item counts as
        // handled.
        return if (id == R.id.action_apply) {
            if (AppPreferences.getInstance().isShowAds) {
                showRewardedAd()
            } else {
                rewardEarned = true
                applyWallpaper()
            }

            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Closing the ad applies the wallpaper only if onUserEarnedReward fired first, while a failure
     * to show grants the reward anyway.
     */
    private val rewardedAdCallback = object : RewardedAdCallback() {
        override fun onUserEarnedReward(reward: RewardItem) {
            if (isActivityAlive(this@CustomizeActivity)) {
                rewardEarned = true
                dismissProgress()
            }
        }

        override fun onRewardedAdClosed() {
            dismissProgress()
            applyWallpaper()
        }

        override fun onRewardedAdFailedToShow(errCode: Int) {
            if (isActivityAlive(this@CustomizeActivity)) {
                rewardEarned = true
                dismissProgress()
                applyWallpaper()
            }
        }

        override fun onRewardedAdOpened() {
            dismissProgress()
        }
    }

    /**
     * A loaded ad is shown at once with rewardedAdCallback; a load failure grants the reward so
     * the user still gets the wallpaper.
     */
    private val rewardedAdLoadCallback = object : RewardedAdLoadCallback() {

        override fun onRewardedAdLoaded() {
            if (isActivityAlive(this@CustomizeActivity)) {
                if (rewardedAd != null) {
                    rewardedAd?.show(this@CustomizeActivity, rewardedAdCallback)
                } else {
                    dismissProgress()
                }
            }
        }

        override fun onRewardedAdFailedToLoad(errCode: Int) {
            if (isActivityAlive(this@CustomizeActivity)) {
                rewardEarned = true
                dismissProgress()
                applyWallpaper()
            }
        }
    }

    private fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Takes the bitmap Glide placed in photo_view. While the image is still loading, the view
     * holds the CircularProgressDrawable placeholder, so the cast throws ClassCastException and
     * the error snackbar appears; a null drawable or bitmap gives the same message.
     */
    private fun applyWallpaper() {
        if (rewardEarned) {
            try {
                val bitmapDrawable = photo_view.drawable as BitmapDrawable?
                if (bitmapDrawable != null) {
                    val bitmap = bitmapDrawable.bitmap
                    if (bitmap != null) {
                        viewModel.reportDownload(wallpaper?.id)
                        viewModel.saveBitmap(this, bitmap)
                        Snackbar.make(coordinatorLayout, R.string.toast_update_background, Snackbar.LENGTH_SHORT).show()
                    } else {
                        Snackbar.make(coordinatorLayout, R.string.toast_error_background, Snackbar.LENGTH_SHORT).show()
                    }
                } else {
                    Snackbar.make(coordinatorLayout, R.string.toast_error_background, Snackbar.LENGTH_SHORT).show()
                }
            } catch (e: ClassCastException) {
                Snackbar.make(coordinatorLayout, R.string.toast_error_background, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadPhoto() {
        photoUrl?.let {
            val circularProgressDrawable = CircularProgressDrawable(this)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()

            Glide.with(this)
                .load(it)
                .apply(RequestOptions().placeholder(circularProgressDrawable))
                .into(photo_view)

        }
    }

    private fun showDate() {
        date?.let {
            // Keeps the text before the first "T", which is the date part of an ISO-8601
            // timestamp; a string without "T" is shown whole.
            tv_detail_date.text = it.split("T".toRegex()).toTypedArray()[0]
        } ?: run {
            rl_detail_date.visibility = View.GONE
        }
    }

    private fun showLikes() {
        // A like count of 0, including one that was missing, hides the row instead of showing "0
        // Likes".
        if (likes != 0) {
            tv_detail_likes.text = "$likes Likes"
        } else {
            rl_detail_likes.visibility = View.GONE
        }
    }

    private fun showRewardedAd() {
        showLoadingDialog()

        val adRequest: AdRequest

        // When admobAdType is 1, the request carries the AdMob "npa" extra set to "1", which asks
        // for non-personalized ads.
        if(AppPreferences.getInstance().admobAdType == 1) {
            val extras = Bundle()
            extras.putString("npa", "1")

            adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            adRequest = AdRequest.Builder().build()
        }

        // A new RewardedAd is created on each apply, replacing any earlier one;
        // rewardedAdLoadCallback shows it once loaded.
        rewardedAd = RewardedAd(this, getString(R.string.ad_mob_apply_background_video_interstitial_id))
        rewardedAd?.loadAd(adRequest, rewardedAdLoadCallback)

        rewardEarned = false
    }

    private fun showUserCredit() {
        // The credit row appears only when avatar, name and profile link are all present.
        if (avatarUrl != null && userName != null && profileUrl != null) {
            Glide.with(this).load(avatarUrl).into(user_avatar)

            val userNameText = findViewById<TextView>(R.id.tv_detail_user)
            // Two anchors: the author's profile with referral query parameters appended, and the
            // Unsplash home page; setLinkText turns both into clickable spans.
            val userCredit = ("Photo by <a href=\"" +
                    profileUrl +
                    "?utm_source=wallpapers&utm_medium=referral&utm_campaign=api-credit\">" +
                    userName +
                    "</a> on <a href=\"https://unsplash.com/\">Unsplash</a>")

            setLinkText(userNameText, userCredit)
            userNameText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            rl_detail_user.visibility = View.GONE
        }
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range with the same flags, which opens
     * the URL through an ACTION_VIEW intent; with no app to handle it, the
     * ActivityNotFoundException is only logged. Start, end and flags are read first because a
     * removed span no longer has a position.
     */
    private fun replaceLinkSpan(strBuilder: SpannableStringBuilder, urlSpan: URLSpan) {
        val start = strBuilder.getSpanStart(urlSpan)
        val end = strBuilder.getSpanEnd(urlSpan)
        val flags = strBuilder.getSpanFlags(urlSpan)

        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {

                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan.url))
                try {
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }, start, end, flags)
        strBuilder.removeSpan(urlSpan)
    }

    private fun setLinkText(textView: TextView, html: String) {
        val sequence = Html.fromHtml(html)

        val sspBuilder = SpannableStringBuilder(sequence)
        // Every URLSpan in the text is replaced in place, so the visible text is unchanged.
        val urls = sspBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (url in urls) {
            replaceLinkSpan(sspBuilder, url)
        }

        textView.text = sspBuilder
    }

    private fun showLoadingDialog() {
        // Closes any dialog still showing so repeated taps do not stack dialogs; the new one
        // cannot be cancelled and stays until an ad callback dismisses it.
        dismissProgress()
        progressDialog = ProgressDialog.show(this, resources.getString(R.string.loading_ad))
        progressDialog?.setCancelable(false)
    }
}
