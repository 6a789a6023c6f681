/*
 * Collects the layout ids the code refers to under one object, so layout setup and click handlers
 * share the same integers. Every property is a plain val holding the R.id constant, so a `when` on
 * a clicked view's id may mix ViewIds names and R.id names freely, and both match.
 */
package com.zenvanix.smartlocker

import com.zenvanix.newsmartlocker.R

/**
 * The view ids under the names the code uses. Each is the R.id value itself, so it compares equal
 * to R.id.x in click handlers.
 */
object ViewIds {
    val DRAWER = R.id.drawer_layout
    val NAV_VIEW = R.id.nav_view
    val PAGER = R.id.pager
    val TABS = R.id.tabs
    val TOOLBAR = R.id.toolbar
    val btnClear = R.id.btn_clear
    val btnNext = R.id.btn_next
    val btnIntroPattern = R.id.btn_intro_pattern
    val btnIntroPin = R.id.btn_intro_pin
    val btn_confirm_recovery = R.id.btn_confirm_recovery
    val et_reset_answer = R.id.et_reset_answer
    val indicatorDots = R.id.indicator_dots
    val layoutThreeByThree = R.id.three_by_three
    val layoutFourByFour = R.id.four_by_four
    val layoutFiveByFive = R.id.five_by_five
    val layoutSixBySix = R.id.six_by_six
    val patternLockView = R.id.pattern_lock_view
    val pinLockView = R.id.pin_lock_view
    val pinSubtitle = R.id.pin_subtitle
    val pinTitle = R.id.pin_title
    val spinner_reset_question = R.id.spinner_reset_question
    val textPatternStatus = R.id.tv_pattern_status
}
