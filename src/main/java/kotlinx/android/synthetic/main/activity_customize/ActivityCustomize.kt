/*
 * Extension properties that look up views of CustomizeActivity by id. They look again on every
 * read and cache nothing. Read them only after activity_customize has been set as the content
 * view, because a view that can't be found doesn't fit the non-null declared types.
 */
package kotlinx.android.synthetic.main.activity_customize

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zenvanix.newsmartlocker.R

// The views of activity_customize that CustomizeActivity reads (stands in for Kotlin synthetic views).

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.photo_view: ImageView get() = findViewById(R.id.photo_view)
val Activity.coordinatorLayout: CoordinatorLayout get() = findViewById(R.id.coordinatorLayout)
val Activity.tv_detail_date: TextView get() = findViewById(R.id.tv_detail_date)
val Activity.tv_detail_likes: TextView get() = findViewById(R.id.tv_detail_likes)
/**
 * The rl_ rows are the detail containers that CustomizeTest expects to be GONE when a photo has no
 * user, date or likes.
 */
val Activity.rl_detail_date: View get() = findViewById(R.id.rl_detail_date)
val Activity.rl_detail_likes: View get() = findViewById(R.id.rl_detail_likes)
val Activity.rl_detail_user: View get() = findViewById(R.id.rl_detail_user)
val Activity.user_avatar: ImageView get() = findViewById(R.id.user_avatar)
