/*
 * Shows a paged, searchable list of collection records from the server, filtered by a search key
 * and a status tab. initView builds the views, init reads the launch intent and sets up the share
 * API, navigation, search box and tabs, and then the first loadData runs; each list request passes
 * through getCollectRecord, hands its rows to handleData and ends in requestFinish. Row buttons
 * continue collecting after a location permission and location-service check, or open tracking,
 * delete, share or email a record. The curRelId and checkIndex fields remember which row started
 * an action, so the delete request and onActivityResult can update that row afterwards.
 */
package com.braratra.cloudtool.ui.home.activity

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.BaseRefreshActivity
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.CollectRecordBean
import com.braratra.cloudtool.bean.Share
import com.braratra.cloudtool.constants.Constant
import com.braratra.cloudtool.ui.home.adapter.CollectRecordAdapter
import com.braratra.cloudtool.utils.ShareUtils
import com.braratra.cloudtool.utils.network.json.BaseResponse
import com.braratra.cloudtool.utils.network.json.ListPagerResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.cloudtool.view.Dialog.EditEmaiDialog
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.cloudtool.view.refresh.CustomRefreshHeader
import com.braratra.common.utils.LocationUtil
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.dialog.DialogHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class CollectRecordActivity : BaseRefreshActivity<CollectRecordBean>() , OnLoadMoreListener {

    companion object{
        /**
         * Intent extra key; when true, the incomplete tab is preselected and the first request
         * uses TYPE_INCOMPLETE.
         */
        const val KEY_IS_INCOMPLETE = "KEY_IS_INCOMPLETE"
        /**
         * These values are sent as the collectionStatus request parameter, and initTab maps each
         * radio button to one of them.
         */
        const val TYPE_ALL = ""
        const val TYPE_COMPLETED = "UPIF0001"
        const val TYPE_INCOMPLETE = "UPIF0017"
    }

    /**
     * Created in init and used only by doShare; it stays null until init runs.
     */
    private var api: IWXAPI? = null
    /**
     * Sent as lineName; set only by the IME search action and reset to empty by the clear icon or
     * by blank input.
     */
    private var key = ""
    /**
     * relId of the row whose continue or delete button was pressed last; deleteCollectRecord and
     * checkGPSService read it, so it must be set before they run.
     */
    var curRelId = ""
    /**
     * Adapter position of the row that launched ScanTrackActivity or LineCollectingActivity;
     * onActivityResult updates that row, and it is -1 until a row button is pressed.
     */
    var checkIndex = -1
    /**
     * Current status filter, always one of the TYPE_* values; it starts equal to TYPE_ALL.
     */
    private var type = ""

    /**
     * Order matters here: init runs before loadData so that a type taken from the intent applies
     * to the first request, and the adapter must exist before it is attached and given the list.
     */
    override fun initView() {
        llEmpty = findViewById(R.id.llEmpty)
        ivEmpty = findViewById(R.id.iv_empty)
        tvEmptyTip = findViewById(R.id.tv_empty_tip)
        initRefreshLayout()
        findViewById<SwipeRecyclerView>(R.id.rv_content2).layoutManager = LinearLayoutManager(mContext)
        mDataList = ArrayList()
        init()
        initAdapter()
        findViewById<SwipeRecyclerView>(R.id.rv_content2).adapter = mContentAdapter
        findViewById<SmartRefreshLayout>(R.id.srl2).setEnableLoadMore(loadMoreEnabled)
        mContentAdapter.setDataList(mDataList)
        showProgressDialog(false)
        loadData()
    }

    override fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.srl2).setRefreshHeader(CustomRefreshHeader(mContext))
        findViewById<SmartRefreshLayout>(R.id.srl2).setOnRefreshListener(this)
        if (loadMoreEnabled){
            findViewById<SmartRefreshLayout>(R.id.srl2).setOnLoadMoreListener(this)
        }
    }

    /**
     * A null list changes nothing, not even the empty view. Page 1 replaces the rows and keeps
     * load-more on only for a full page: with pageSize 10, 7 rows turn it off. Later pages append
     * their rows, and an empty page turns load-more off.
     */
    override fun handleData(dataList: List<CollectRecordBean>?) {
        dataList?.let {
            if (page == 1){
                mContentAdapter.setDataList(it)
                findViewById<SmartRefreshLayout>(R.id.srl2).setEnableLoadMore(mContentAdapter.itemCount >= pageSize)
                findViewById<SwipeRecyclerView>(R.id.rv_content2).scrollToPosition(0)
            }else{
                if (it.isNotEmpty()){
                    mContentAdapter.addAll(it)
                }else
                    findViewById<SmartRefreshLayout>(R.id.srl2).setEnableLoadMore(false)
            }

            // The empty view is switched only when the base class flag showEmpty is set.
            if (showEmpty) {
                if (mContentAdapter.itemCount == 0) {
                    llEmpty.visibility = View.VISIBLE
                    findViewById<SwipeRecyclerView>(R.id.rv_content2).visibility = View.GONE
                }else {
                    llEmpty.visibility = View.GONE
                    findViewById<SwipeRecyclerView>(R.id.rv_content2).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs from onFinished of every list request, whether or not it succeeded.
     */
    override fun requestFinish() {
        dismissProgressDialog()
        // A pull-to-refresh or a load-more in progress is closed here.
        if (findViewById<SmartRefreshLayout>(R.id.srl2).state == RefreshState.Refreshing) {
            findViewById<SmartRefreshLayout>(R.id.srl2).finishRefresh()
        } else if (findViewById<SmartRefreshLayout>(R.id.srl2).state == RefreshState.Loading) {
            findViewById<SmartRefreshLayout>(R.id.srl2).finishLoadMore()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_record
    }

    /**
     * The radio button is checked before initTab attaches its listener, so no refreshData fires
     * here and type has to be set by hand.
     */
    override fun init() {
        intent?.let {
            if (intent.getBooleanExtra(KEY_IS_INCOMPLETE,false)){
                findViewById<RadioButton>(R.id.rbIncomplete).isChecked = true
                type = TYPE_INCOMPLETE
            }
        }
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        api?.registerApp("WX_APP_ID_PLACEHOLDER")
        initNav()
        initEditView()
        initTab()
    }

    /**
     * Each row handler reads adapterPosition at click time, so it sees the row's current position.
     */
    override fun initAdapter() {
        mContentAdapter = CollectRecordAdapter(mContext)
        (mContentAdapter as CollectRecordAdapter).setListener {
            // Stores the row and requests location permission; the flow continues in
            // handlePermissionResult and then checkGPSService.
            it.setOnClickListener(R.id.btContinueCollect) {
                curRelId = mContentAdapter.dataList[it.adapterPosition].relId
                checkIndex = it.adapterPosition

                requestDangerousPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    ), Constant.LOCATION_PERMISSION_CODE
                )
            }

            // Request code 1 brings the result back to onActivityResult, which updates the row at
            // checkIndex.
            it.setOnClickListener(R.id.btTrack) {
                checkIndex = it.adapterPosition
                val item = mContentAdapter.dataList[it.adapterPosition]
                val intent = Intent(mContext, ScanTrackActivity::class.java)
                intent.putExtra("ID", item.relId)
                intent.putExtra("line_name",item.lineName)
                intent.putExtra("city_name",item.city)
                startActivityForResult(intent, 1)
            }

            it.setOnClickListener(R.id.btDelete) {
                // The relId and position are read only after the user confirms.
                DialogHelper.showDialogNoIcon(mContext,"确定删除此记录？","", View.OnClickListener { _ ->
                    curRelId = mContentAdapter.dataList[it.adapterPosition].relId
                    deleteCollectRecord(it.adapterPosition)
                })
            }

            it.setOnClickListener(R.id.btShare) {
                doShare(mContentAdapter.dataList[it.adapterPosition])
            }

            it.setOnClickListener(R.id.btDownload) {
                EditEmaiDialog(this, mContentAdapter.dataList[it.adapterPosition]).show()
            }
        }
        // Every row gets one delete item, 72dp wide, on its right side; the left menu stays empty.
        findViewById<SwipeRecyclerView>(R.id.rv_content2).setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val width = resources.getDimensionPixelSize(R.dimen.dp_72)

            val item = SwipeMenuItem(this).setBackground(R.drawable.shape_f7f7f7_corner_5dp)
                .setImage(R.mipmap.icon_delete3)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu?.addMenuItem(item)
        }

        // i is the row position; the menu closes first, then the same confirm-and-delete path runs
        // as for btDelete.
        findViewById<SwipeRecyclerView>(R.id.rv_content2).setOnItemMenuClickListener { bridge, i ->
            bridge.closeMenu()
            DialogHelper.showDialogNoIcon(mContext,"确定删除此记录？","", View.OnClickListener {
                curRelId = mContentAdapter.dataList[i].relId
                deleteCollectRecord(i)
            })
        }
    }

    /**
     * Nothing happens when filePath is empty. Otherwise the title is lineName followed by a fixed
     * suffix, and filePath is used as the page URL.
     */
    fun doShare(t : CollectRecordBean){
        if (!TextUtils.isEmpty(t.filePath)){
            val share = Share()
            share.title = t.lineName+"采集轨迹"
            share.des = ""
            share.url = t.filePath
            ShareUtils.DoWxWebPageShare(this, share, api)
        }
    }

    override fun loadData() {
        getCollectRecord()
    }

    private fun initNav(){
        findViewById<Navigation>(R.id.navigation).setTitle("历史采集记录")
        findViewById<Navigation>(R.id.navigation).setLeftImage(R.drawable.icon_back)
        // The activity itself handles the navigation bar's callbacks.
        findViewById<Navigation>(R.id.navigation).setListener(this)
    }

    /**
     * Typing does not search; only the IME search action does. Clearing the text to blank resets
     * the key and reloads the full list.
     */
    private fun initEditView(){
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.ivClear).visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
                if (s.isNullOrBlank()){
                    key = ""
                    refreshData()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener{ v, actionId, event ->

            when(actionId){
                // IME search action
                3 ->{
                    if (!findViewById<EditText>(R.id.etSearch).text.isNullOrBlank()){
                        key = findViewById<EditText>(R.id.etSearch).text.toString()
                        refreshData()
                        hideSoftKeyboard()
                    }

                }
            }

            // Returning true consumes every editor action, including the ones that are not
            // searches.
            true
        }
    }

    /**
     * Any checked id other than rbAll or rbIncomplete maps to TYPE_COMPLETED, and every tab change
     * reloads with the new type.
     */
    private fun initTab(){
        findViewById<RadioGroup>(R.id.rgTab).setOnCheckedChangeListener { group, checkedId ->
            type = when(checkedId){
                R.id.rbAll -> TYPE_ALL
                R.id.rbIncomplete -> TYPE_INCOMPLETE
                else -> TYPE_COMPLETED
            }
            refreshData()
        }
    }

    /**
     * The shared parameter map is cleared first because deleteCollectRecord fills the same map
     * with relId.
     */
    private fun getCollectRecord(){
        clearParamsMap()
        httpParamsMap["lineName"] = key
        httpParamsMap["collectionStatus"] = type
        httpParamsMap["page"] = page.toString()
        httpParamsMap["pageSize"] = pageSize.toString()
        RequestMethod.getInstance().getCollectRecord(
            this,
            httpParamsMap,
            object : RxObserver<ListPagerResponse<CollectRecordBean>>() {
                override fun onSuccess(response: ListPagerResponse<CollectRecordBean>) {
                    handleData(response.data?.list)
                }

                override fun onFinished() {
                    requestFinish()
                }
            }
        )

    }

    /**
     * The caller must set curRelId first. On success the row is removed locally without reloading;
     * when the list becomes empty the empty view is shown instead of a removal notice.
     */
    fun deleteCollectRecord(position : Int){
        clearParamsMap()
        httpParamsMap["relId"] = curRelId
        RequestMethod.getInstance().deleteCollectRecord(
            this,
            httpParamsMap,
            object : RxObserver<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    mContentAdapter.dataList.removeAt(position)
                    ToastTools.showMsg(this@CollectRecordActivity,"删除成功")
                    if (mContentAdapter.dataList.isNotEmpty()){
                        findViewById<SwipeRecyclerView>(R.id.rv_content2).adapter?.notifyItemRemoved(position)
                    }else{
                        showEmptyView()
                    }


                }

                override fun onFinished() {
                }
            }
        )
    }

    /**
     * If location is on, LineCollectingActivity opens in continue mode with request code 1.
     * Otherwise a dialog leads to the system settings, and the return through
     * LOCATION_SERVICE_CODE calls this method again.
     */
    private fun checkGPSService(){
        if (LocationUtil.getInstance().isLocationEnabled(mContext)){
            val intent = Intent(mContext, LineCollectingActivity::class.java)
            intent.putExtra("ID",curRelId)
            intent.putExtra("KEY_IS_CONTINUE",true)
            startActivityForResult(intent,1)
        }else{
            DialogHelper.showDialog(mContext,"系统定位服务已关闭","请打开定位服务，以便准确获取位置", View.OnClickListener {
                LocationUtil.getInstance().toOpenGPS(this@CollectRecordActivity, Constant.LOCATION_SERVICE_CODE)
            })
        }
    }

    // 101: location permission request, 102: return from the location settings screen
    override fun handlePermissionResult(requestCode: Int, granted: Boolean): Boolean {
        // Only a granted location request moves on; any other result is left to the base class.
        if (requestCode == Constant.LOCATION_PERMISSION_CODE){
            if (granted){
                checkGPSService()
            }
        }
        return super.handlePermissionResult(requestCode, granted)
    }

    /**
     * For request code 1 with RESULT_OK, missing extras default to false and 0. If KEY_TYPE is
     * true on the incomplete tab, the row is removed and the method returns; on other tabs it is
     * marked TYPE_COMPLETED. In both of those other cases stnNum becomes DATA as text, so 12
     * becomes "12", and the row is redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.LOCATION_SERVICE_CODE){
            checkGPSService()
        }else if (requestCode == 1 && resultCode == RESULT_OK){
            val isDel = data?.getBooleanExtra("KEY_TYPE",false)?:false
            val stnNum = data?.getIntExtra("DATA",0)?:0
            if (isDel){
                // A finished record leaves the incomplete list, otherwise it is marked completed
                if (type == TYPE_INCOMPLETE){
                    mContentAdapter.dataList.removeAt(checkIndex)
                    mContentAdapter.notifyItemRemoved(checkIndex)
                    return
                }else{
                    (mContentAdapter.dataList[checkIndex] as CollectRecordBean).collectionStatus = TYPE_COMPLETED
                }

            }
            (mContentAdapter.dataList[checkIndex] as CollectRecordBean).stnNum = stnNum.toString()
            mContentAdapter.notifyItemChanged(checkIndex)
        }
    }

    /**
     * setText("") also fires onTextChanged, which resets the key and calls refreshData.
     */
    override fun setListener() {
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            key = ""
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    /**
     * Forwards the load-more callback of the refresh layout to the base class onLoadMore.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * Unlike handleData, this ignores showEmpty and always hides the list.
     */
    override fun showEmptyView() {
        llEmpty.visibility = View.VISIBLE
        findViewById<SwipeRecyclerView>(R.id.rv_content2).visibility = View.GONE
    }
}
