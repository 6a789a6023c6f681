/*
 * Splits the installed apps into three expandable sections for a sectioned RecyclerView and lets
 * each row toggle that app's lock. The init block partitions and sorts the apps once at
 * construction. After that, the section and child indexes from the base adapter map straight into
 * the three lists. One ViewHolder class serves both headers and app rows. Tapping a row flips the
 * AppInfo's locked flag, rewrites the stored locked-package set and posts an
 * AppLockService.PackageEvent on the default EventBus.
 */
package com.zenvanix.smartlocker.ui.main.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppInfo
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.util.Utils
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import org.greenrobot.eventbus.EventBus

class CategoryAdapter(allApps: List<AppInfo>) : SectionedRecyclerViewAdapter<CategoryAdapter.ViewHolder>()
{
    /**
     * The order here must match the index mapping in getItemCount(section) and onBindViewHolder.
     */
    private val groupTitles = arrayOf("Social", "Messaging", "Other Apps")
    private val socialList = ArrayList<AppInfo>()
    private val messagingList = ArrayList<AppInfo>()
    private val otherList = ArrayList<AppInfo>()

    override fun getSectionCount(): Int {
        return groupTitles.size
    }

    /**
     * A section outside 0..2 reports zero rows, matching the else branch in onBindViewHolder that
     * binds nothing.
     */
    override fun getItemCount(section: Int): Int {
        return when (section){
            0 -> socialList.size
            1 -> messagingList.size
            2 -> otherList.size
            else -> 0
        }
    }

    init
    {
        for (item in allApps)
        {
            when
            {
                // Social is tested first, so a package listed in both Utils sets goes only to the
                // social section; a package in neither set goes to Other Apps.
                Utils.socialApps.contains(item.packageName) -> socialList.add(item)
                Utils.messagingApps.contains(item.packageName) -> messagingList.add(item)
                else -> otherList.add(item)
            }
        }
        // Each list is sorted ascending by name just once, here. For example, "Zoom" and "Chat"
        // end up as "Chat", "Zoom". A list with zero or one entry is skipped because there is
        // nothing to order.
        if (socialList.size > 1)
            socialList.sortWith(compareBy { it.name })
        if (messagingList.size > 1)
            messagingList.sortWith(compareBy { it.name })
        if (otherList.size > 1)
            otherList.sortWith(compareBy { it.name })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        // Headers and app rows inflate different layouts but share the same ViewHolder type.
        val layout = if (viewType == VIEW_TYPE_HEADER) R.layout.view_header else R.layout.view_normal
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder?, section: Int, isExpanded: Boolean) {
        holder?.bindHeader(groupTitles[section], isExpanded)
    }

    /**
     * Footers get no content.
     */
    override fun onBindFooterViewHolder(holder: ViewHolder, position: Int) { }

    override fun onBindViewHolder(
        holder: ViewHolder?,
        groupPosition: Int,
        childPosition: Int,
        absolutePosition: Int
    ) {
        val app = when (groupPosition){
            0 -> socialList[childPosition]
            1 -> messagingList[childPosition]
            2 -> otherList[childPosition]
            else -> return
        }
        // A null holder is skipped without binding.
        holder?.bindApp(app)
    }

    class ViewHolder(itemView: View, private val adapter: CategoryAdapter) : SectionedViewHolder(itemView)
    {
        /**
         * These fields are nullable so one class can wrap either layout; any id absent from the
         * inflated layout stays null, and the safe calls below skip it.
         */
        private val caretIcon: ImageView? = itemView.findViewById(R.id.iv_caret)
        private val headerText: TextView? = itemView.findViewById(R.id.tv_header)
        private val appIcon: ImageView? = itemView.findViewById(R.id.iv_app_icon)
        private val lockIcon: ImageView? = itemView.findViewById(R.id.iv_app_lock)
        private val appNameText: TextView? = itemView.findViewById(R.id.tv_app_name)
        private val normalRoot: ConstraintLayout? = itemView.findViewById(R.id.root_normal)
        private val headerRoot: ConstraintLayout? = itemView.findViewById(R.id.root_header)
        private val context: Context = itemView.context

        fun bindHeader(text: String, isExpanded: Boolean)
        {
            headerText?.text = text
            caretIcon?.setImageResource(if (isExpanded) R.drawable.ic_collapse else R.drawable.ic_expand)

            // A header tap toggles its group both ways; the section is read when the click happens.
            headerRoot?.setOnClickListener { if (isHeader) adapter.toggleSectionExpanded(relativePosition.section()) }
        }

        fun bindApp(lockableApp: AppInfo)
        {
            appNameText?.text = lockableApp.name
            appIcon?.let { Glide.with(context).load(lockableApp.icon).into(it) }
            // The icon follows the flag stored on the AppInfo, which the view model set from the
            // saved locked packages.
            lockIcon?.setImageResource(if (lockableApp.locked) R.drawable.ic_lock_closed else R.drawable.ic_lock_open)

            normalRoot?.setOnClickListener {
                // The flag is changed on the AppInfo held in the section list, so a row rebound
                // after scrolling shows the new state.
                lockableApp.locked = !lockableApp.locked

                lockIcon?.setImageResource(if (lockableApp.locked) R.drawable.ic_lock_closed else R.drawable.ic_lock_open)

                // Copies the stored set into a fresh HashSet before editing, starting empty when
                // nothing is stored; the whole edited set is then written back.
                val apps = AppPreferences.getInstance().lockedApps?.let { HashSet(it) } ?: HashSet()
                if (lockableApp.locked) apps.add(lockableApp.packageName) else apps.remove(lockableApp.packageName)

                AppPreferences.getInstance().lockedApps = apps

                // Every toggle, lock or unlock, notifies PackageEvent subscribers after the
                // preferences have been updated.
                EventBus.getDefault().post(AppLockService.PackageEvent())

                Toast.makeText(context, "${lockableApp.name} ${if (lockableApp.locked) "Locked " else "Unlocked "}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
