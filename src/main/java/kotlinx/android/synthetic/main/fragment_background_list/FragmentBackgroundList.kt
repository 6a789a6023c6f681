package kotlinx.android.synthetic.main.fragment_background_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenvanix.newsmartlocker.R

// The views of fragment_background_list that WallpaperFragment reads (stands in for Kotlin synthetic views).

val Fragment.rv_backgrounds: RecyclerView get() = requireView().findViewById(R.id.rv_backgrounds)
