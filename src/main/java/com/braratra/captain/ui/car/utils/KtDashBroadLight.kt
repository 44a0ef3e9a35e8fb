package com.braratra.captain.ui.car.utils

import com.braratra.cloudtool.ui.home.utils.DashBoardLight
import com.braratra.common.base.BaseActivity

/**
 * 指示灯显示：即 DashBoardLight（类型 4、5 与其他新能源类型同样处理）
 */
class KtDashBroadLight(activity: BaseActivity, dashboardType: Int) : DashBoardLight(activity, dashboardType)
