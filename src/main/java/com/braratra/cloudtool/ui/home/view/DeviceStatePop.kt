/*
 * Shows a filter popup with three independent groups of device-state buttons (cloud, dsm, video)
 * and reports the chosen states when confirmed. Each group's selection lives in a sorted list of
 * button positions 1 to 3; the select methods are the only code that changes these lists, and each
 * call also recolours the matching buttons. show stores comma-separated state codes, and initData
 * turns them back into selections when bindData runs. On confirm, the lists are turned into code
 * strings and one combined label, passed to onSelectListener, and the popup is dismissed.
 */
package com.braratra.cloudtool.ui.home.view

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braratra.cloudtool.R
import com.braratra.common.utils.CommonUtil
import com.braratra.common.view.CommonPartShadowPop

/**
 * @Describe 设备状态弹框
 */
class DeviceStatePop(context: Context) : CommonPartShadowPop(context) {
    /**
     * Selected cloud buttons as positions 1, 2, 3; the select methods keep it free of duplicates
     * and sorted ascending, and an empty list means nothing is picked in this group.
     */
    private val cloudPos = ArrayList<Int>()
    private val dsmPos = ArrayList<Int>()
    private val videoPos = ArrayList<Int>()
    /**
     * Comma-separated codes passed to show, read only by initData to restore the previous cloud
     * selection; an empty string means no selection.
     */
    private var cloudStates = ""
    private var dsmStates = ""
    private var videoStates = ""
    /**
     * Called on confirm with the three code strings, in cloud, dsm, video order, and a display
     * label; each code string is empty when its group has nothing selected.
     */
    var onSelectListener: ((cloudString: String, dsmString: String, videoString: String, name: String) -> Unit)? =
        null

    private lateinit var tvCloudAll: TextView
    private lateinit var tvCloudOnline: TextView
    private lateinit var tvCloudOffline: TextView
    private lateinit var tvCloudEmpty: TextView

    private lateinit var tvDsmAll: TextView
    private lateinit var tvDsmOnline: TextView
    private lateinit var tvDsmOffline: TextView
    private lateinit var tvDsmEmpty: TextView

    private lateinit var tvVideoAll: TextView
    private lateinit var tvVideoOnline: TextView
    private lateinit var tvVideoOffline: TextView
    private lateinit var tvVideoEmpty: TextView

    private lateinit var tvClear: TextView
    private lateinit var tvConfirm: TextView

    /**
     * Looks up every button from the layout given by getLayoutId, then restores selections and
     * attaches click handlers. initData must run after the lookups because the select methods
     * recolour these lateinit views.
     */
    override fun bindData() {
        tvCloudAll = findViewById(R.id.tv_cloud_all)
        tvCloudOnline = findViewById(R.id.tv_cloud_online)
        tvCloudOffline = findViewById(R.id.tv_cloud_offline)
        tvCloudEmpty = findViewById(R.id.tv_cloud_empty)

        tvDsmAll = findViewById(R.id.tv_dsm_all)
        tvDsmOnline = findViewById(R.id.tv_dsm_online)
        tvDsmOffline = findViewById(R.id.tv_dsm_offline)
        tvDsmEmpty = findViewById(R.id.tv_dsm_empty)

        tvVideoAll = findViewById(R.id.tv_video_all)
        tvVideoOnline = findViewById(R.id.tv_video_online)
        tvVideoOffline = findViewById(R.id.tv_video_offline)
        tvVideoEmpty = findViewById(R.id.tv_video_empty)

        tvClear = findViewById(R.id.tv_clear)
        tvConfirm = findViewById(R.id.tv_confirm)

        initData()
        initListener()
    }

    /**
     * Rebuilds each group from its stored code string. An empty string clears the group; otherwise
     * "20", "15" and "10" each toggle positions 1, 2 and 3, and any other code is ignored. For
     * example, "20,10" calls selectCloud(1) then selectCloud(3), giving cloudPos [1, 3].
     */
    private fun initData() {
        if (cloudStates.isEmpty()) {
            selectCloud(0)
        } else {
            // contains checks each code only once, so a repeated code such as "20,20" still
            // toggles position 1 just once.
            val cloudArr = CommonUtil.StirngToArraysList(cloudStates, ",")
            if (cloudArr.contains("20")) {
                selectCloud(1)
            }
            if (cloudArr.contains("15")) {
                selectCloud(2)
            }
            if (cloudArr.contains("10")) {
                selectCloud(3)
            }
        }
        // The dsm group follows the same code-to-position mapping as the cloud group.
        if (dsmStates.isEmpty()) {
            selectDsm(0)
        } else {
            val dsmStr = CommonUtil.StirngToArraysList(dsmStates, ",")
            if (dsmStr.contains("20")) {
                selectDsm(1)
            }
            if (dsmStr.contains("15")) {
                selectDsm(2)
            }
            if (dsmStr.contains("10")) {
                selectDsm(3)
            }
        }
        // The video group uses the same mapping again.
        if (videoStates.isEmpty()) {
            selectVideo(0)
        } else {
            val videoStr = CommonUtil.StirngToArraysList(videoStates, ",")
            if (videoStr.contains("20")) {
                selectVideo(1)
            }
            if (videoStr.contains("15")) {
                selectVideo(2)
            }
            if (videoStr.contains("10")) {
                selectVideo(3)
            }
        }
    }

    /**
     * Wires the buttons so each click changes only its own group's list. Nothing is reported until
     * confirm, so clicks only change local state and button colours.
     */
    private fun initListener() {
        tvCloudAll.setOnClickListener {
            // The All button toggles the whole group: when all three are already selected it
            // clears them, otherwise it selects all three, even if some were already on.
            if (cloudPos.size == 3) {
                selectCloud(0)
            } else {
                selectCloud(4)
            }
        }
        tvCloudOnline.setOnClickListener { selectCloud(1) }
        tvCloudOffline.setOnClickListener { selectCloud(2) }
        tvCloudEmpty.setOnClickListener { selectCloud(3) }

        tvDsmAll.setOnClickListener {
            if (dsmPos.size == 3) {
                selectDsm(0)
            } else {
                selectDsm(4)
            }
        }
        tvDsmOnline.setOnClickListener { selectDsm(1) }
        tvDsmOffline.setOnClickListener { selectDsm(2) }
        tvDsmEmpty.setOnClickListener { selectDsm(3) }

        tvVideoAll.setOnClickListener {
            if (videoPos.size == 3) {
                selectVideo(0)
            } else {
                selectVideo(4)
            }
        }
        tvVideoOnline.setOnClickListener { selectVideo(1) }
        tvVideoOffline.setOnClickListener { selectVideo(2) }
        tvVideoEmpty.setOnClickListener { selectVideo(3) }

        // Clear resets all three groups but neither calls the listener nor dismisses, so the reset
        // only takes effect if confirm is pressed afterwards.
        tvClear.setOnClickListener {
            // 重置数据
            selectCloud(0)
            selectDsm(0)
            selectVideo(0)
        }
        // Turns the three sorted position lists into code strings. Position 1 maps to "20" with
        // label 在线, 2 to "15" with 离线, and 3 to "10" with 未安装. Each item is followed by a comma
        // that is trimmed later.
        tvConfirm.setOnClickListener {
            val cloud = StringBuilder()
            val dsm = StringBuilder()
            val video = StringBuilder()
            // Collects labels from all three groups in one string, so the same label can appear
            // more than once. For example, cloud [1] and dsm [1, 2] give "在线,在线,离线".
            val devName = StringBuilder()
            // The lists are sorted, so the output order is always 20, 15, 10 whatever order the
            // buttons were clicked in.
            for (i in cloudPos) {
                when (i) {
                    1 -> {
                        cloud.append("20")
                        cloud.append(",")
                        devName.append("在线")
                        devName.append(",")
                    }

                    2 -> {
                        cloud.append("15")
                        cloud.append(",")
                        devName.append("离线")
                        devName.append(",")
                    }

                    3 -> {
                        cloud.append("10")
                        cloud.append(",")
                        devName.append("未安装")
                        devName.append(",")
                    }
                }
            }
            for (i in dsmPos) {
                when (i) {
                    1 -> {
                        dsm.append("20")
                        dsm.append(",")
                        devName.append("在线")
                        devName.append(",")
                    }

                    2 -> {
                        dsm.append("15")
                        dsm.append(",")
                        devName.append("离线")
                        devName.append(",")
                    }

                    3 -> {
                        dsm.append("10")
                        dsm.append(",")
                        devName.append("未安装")
                        devName.append(",")
                    }
                }
            }
            for (i in videoPos) {
                when (i) {
                    1 -> {
                        video.append("20")
                        video.append(",")
                        devName.append("在线")
                        devName.append(",")
                    }

                    2 -> {
                        video.append("15")
                        video.append(",")
                        devName.append("离线")
                        devName.append(",")
                    }

                    3 -> {
                        video.append("10")
                        video.append(",")
                        devName.append("未安装")
                        devName.append(",")
                    }
                }
            }
            // Each non-empty builder ends with a comma, and substring(0, lastIndex) drops that
            // last character. For example, "20,10," becomes "20,10", and an empty builder becomes
            // "".
            onSelectListener?.invoke(
                if (cloud.isNotEmpty()) {
                    cloud.substring(0, cloud.lastIndex)
                } else {
                    ""
                },
                if (dsm.isNotEmpty()) {
                    dsm.substring(0, dsm.lastIndex)
                } else {
                    ""
                },
                if (video.isNotEmpty()) {
                    video.substring(0, video.lastIndex)
                } else {
                    ""
                },
                if (devName.isNotEmpty() && !(cloudPos.size == 3 && dsmPos.size == 3 && videoPos.size == 3)) {
                    devName.substring(0, devName.lastIndex)
                } else {
                    "设备状态"
                }
            )
            // The popup closes only after the listener has received the values.
            dismiss()
        }
    }

    /**
     * Changes the cloud selection by pos. 0 clears it and 4 selects all three; both recolour all
     * three buttons. 1 to 3 toggle one button between the grey f1f4f9 background with 666666 text
     * and the blue background with white text. Any other value changes nothing except for the
     * sort.
     */
    private fun selectCloud(pos: Int) {
        when (pos) {
            0 -> {
                // #666666
                cloudPos.clear()
                tvCloudOnline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvCloudOnline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                tvCloudOffline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvCloudOffline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                tvCloudEmpty.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvCloudEmpty.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
            }

            1 -> {
                // remove(1) removes the element equal to 1 rather than the item at index 1,
                // because Kotlin maps index-based removal on a MutableList<Int> to removeAt.
                if (cloudPos.contains(1)) {
                    cloudPos.remove(1)
                    tvCloudOnline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvCloudOnline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    // pos equals 1 here, so adding pos adds the same value that the contains check
                    // tested.
                    cloudPos.add(pos)
                    tvCloudOnline.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvCloudOnline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            2 -> {
                if (cloudPos.contains(2)) {
                    cloudPos.remove(2)
                    tvCloudOffline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvCloudOffline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    cloudPos.add(pos)
                    tvCloudOffline.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvCloudOffline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            3 -> {
                if (cloudPos.contains(3)) {
                    cloudPos.remove(3)
                    tvCloudEmpty.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvCloudEmpty.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    cloudPos.add(pos)
                    tvCloudEmpty.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvCloudEmpty.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            // Clearing first keeps the list to exactly [1, 2, 3] even if some positions were
            // already selected, which the All handler depends on when it checks for size 3.
            4 -> {
                cloudPos.clear()
                cloudPos.add(1)
                cloudPos.add(2)
                cloudPos.add(3)
                tvCloudOnline.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvCloudOnline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                tvCloudOffline.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvCloudOffline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                tvCloudEmpty.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvCloudEmpty.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            }
        }
        // Sorting after every change keeps the list ascending, which fixes the order of the
        // confirm output. For example, clicking offline and then online gives [2, 1], which
        // becomes [1, 2] and yields "20,15".
        cloudPos.sort()
    }

    /**
     * Does the same as selectCloud, but for the dsm buttons and dsmPos.
     */
    private fun selectDsm(pos: Int) {
        when (pos) {
            0 -> {
                // #666666
                dsmPos.clear()
                tvDsmOnline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvDsmOnline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                tvDsmOffline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvDsmOffline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                tvDsmEmpty.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvDsmEmpty.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
            }

            1 -> {
                // Removes by value, as in the cloud group.
                if (dsmPos.contains(1)) {
                    dsmPos.remove(1)
                    tvDsmOnline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvDsmOnline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    dsmPos.add(pos)
                    tvDsmOnline.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvDsmOnline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            2 -> {
                if (dsmPos.contains(2)) {
                    dsmPos.remove(2)
                    tvDsmOffline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvDsmOffline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    dsmPos.add(pos)
                    tvDsmOffline.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvDsmOffline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            3 -> {
                if (dsmPos.contains(3)) {
                    dsmPos.remove(3)
                    tvDsmEmpty.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvDsmEmpty.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    dsmPos.add(pos)
                    tvDsmEmpty.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvDsmEmpty.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            // Rebuilds the list as exactly [1, 2, 3] so the All handler's size check stays
            // correct.
            4 -> {
                dsmPos.clear()
                dsmPos.add(1)
                dsmPos.add(2)
                dsmPos.add(3)
                tvDsmOnline.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvDsmOnline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                tvDsmOffline.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvDsmOffline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                tvDsmEmpty.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvDsmEmpty.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            }
        }
        // Keeps dsmPos ascending so the dsm codes come out in the fixed 20, 15, 10 order.
        dsmPos.sort()
    }

    /**
     * Does the same as selectCloud, but for the video buttons and videoPos.
     */
    private fun selectVideo(pos: Int) {
        when (pos) {
            0 -> {
                // #666666
                videoPos.clear()
                tvVideoOnline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvVideoOnline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                tvVideoOffline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvVideoOffline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                tvVideoEmpty.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvVideoEmpty.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
            }

            1 -> {
                // Removes by value, as in the other groups.
                if (videoPos.contains(1)) {
                    videoPos.remove(1)
                    tvVideoOnline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvVideoOnline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    videoPos.add(pos)
                    tvVideoOnline.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvVideoOnline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            2 -> {
                if (videoPos.contains(2)) {
                    videoPos.remove(2)
                    tvVideoOffline.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvVideoOffline.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    videoPos.add(pos)
                    tvVideoOffline.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvVideoOffline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            3 -> {
                if (videoPos.contains(3)) {
                    videoPos.remove(3)
                    tvVideoEmpty.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvVideoEmpty.setBackgroundResource(R.drawable.bg_f1f4f9_corner_5dp)
                } else {
                    videoPos.add(pos)
                    tvVideoEmpty.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvVideoEmpty.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                }
            }

            // Rebuilds the list as exactly [1, 2, 3], matching the other groups' select-all case.
            4 -> {
                videoPos.clear()
                videoPos.add(1)
                videoPos.add(2)
                videoPos.add(3)
                tvVideoOnline.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvVideoOnline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                tvVideoOffline.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvVideoOffline.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                tvVideoEmpty.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvVideoEmpty.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            }
        }
        // Keeps videoPos ascending for the confirm output.
        videoPos.sort()
    }

    /**
     * The caller supplies the previous code strings, such as "20,15" or "" for no selection. They
     * are stored before super.show() so that initData can read them when bindData runs.
     */
    fun show(cloudStates: String, dsmStates: String, videoStates: String) {
        this.cloudStates = cloudStates
        this.dsmStates = dsmStates
        this.videoStates = videoStates
        super.show()
    }

    /**
     * Supplies the layout that contains every view id bindData looks up; if any of those ids is
     * missing from it, the findViewById calls there will not find the view.
     */
    override fun getLayoutId(): Int {
        return R.layout.view_device_state
    }
}
