/*
 * Shows per-cell battery data for a device: a strip of five title tabs switches between a grid of
 * cells for one battery box (tab 0) and a ranked list of cells (tabs 1–4). Each tab sends a JSON
 * request through ClientManage. Replies arrive in onMsg, which uses the selected tab to pick one
 * of two Gson parsers; these fill bclist or voltlist and switch between the empty view and the
 * content views. A radio group picks the box (indexBc), which is sent as system_idx indexBc+1 and
 * passed with a cell index to SingleBatterDetailActivity when a cell or rank row is tapped.
 * selectIndex, indexBc and rank_type are shared by the request, parse and click paths.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.SingleBatterDetailActivity
import com.braratra.cloudtool.ui.device.adapter.CellAdapter
import com.braratra.cloudtool.ui.device.adapter.TitleAdapter
import com.braratra.cloudtool.ui.device.adapter.VoltAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BatterCell
import com.braratra.cloudtool.ui.device.bean.CellRank
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.ToastTools
import kotlinx.android.synthetic.main.fragment_collective_cell.*

class CollectiveCellFragment : BaseDeviceFragment() {

    // Tab labels, added once in initTitleRv; their order fixes positions 0–4, which
    // updateContentRv and OnRefresh treat as cell grid, then two voltage ranks and two temperature
    // ranks.
    var tlist: MutableList<DataItem> = mutableListOf()
    // Battery boxes from the last battery_cell_info reply, indexed by indexBc; while it is empty,
    // tab 0 sends a fresh info request instead of just toggling views.
    var bclist: MutableList<BatterCell> = mutableListOf()
    // Holds one identical label per cell of the selected box, so the grid gets one tile per cell
    // and a tile's position + 1 is the cell number.
    var celllist: MutableList<String> = mutableListOf()
    // Rows of the last accepted rank reply; cleared and refilled in place and shared with
    // voltAdapter.
    var voltlist: MutableList<CellRank> = mutableListOf()
    // Zero-based box index; every request and detail intent adds 1, so box 0 is sent as system_idx
    // 1.
    var indexBc=0
    // Rank type of the most recent rank request, equal to the tab position 1–4; rank replies whose
    // rank_type differs are dropped.
    var rank_type=0
    // Selected tab; it decides which parser onMsg uses and what OnRefresh requests. The title
    // click sets it and titleAdapter.selectIndex together.
    var selectIndex=0
    lateinit var titleAdapter: TitleAdapter
    lateinit var cellAdapter: CellAdapter
    lateinit var voltAdapter: VoltAdapter

    override fun getLayoutId(): Int = R.layout.fragment_collective_cell

    // All three adapters are lateinit and assigned here, so setListener, onMsg or a click reaching
    // them before initView would throw UninitializedPropertyAccessException.
    override fun initView(view: View) {

        initTitleRv()
        initCellRv()
        initContentRv()
    }

    private fun initContentRv() {
        rvContent2.layoutManager=LinearLayoutManager(mContext)
        voltAdapter= VoltAdapter(mContext)
        rvContent2.adapter=voltAdapter
        // Click handling is attached per view holder, and the row is read by adapterPosition only
        // when the click happens, so it follows the current list.
        voltAdapter.setListener( object : ListBaseAdapter.OnClickListener {
            override fun onClick(it: SuperViewHolder) {
                it.setOnClickListener(R.id.tvCell3,object : SuperViewHolder.OnClickListener{
                    override fun onClick() {
                        val intent= Intent(mContext, SingleBatterDetailActivity::class.java)
                        intent.putExtra("system_idx",indexBc+1)
                        val data=voltAdapter.dataList[it.adapterPosition]
                        // idx arrives as a string in CellRank and is parsed here; a non-numeric
                        // value throws NumberFormatException inside the click.
                        intent.putExtra("idx",Integer.parseInt(data.idx))
                        startActivity(intent)
                    }

                })
            }

        })
    }

    private fun initCellRv() {
        cellAdapter= CellAdapter(mContext)
        // Four columns, so a box with 10 cells fills two full rows and a third row with two tiles.
        rvContent.layoutManager=GridLayoutManager(mContext,4)
        rvContent.adapter=cellAdapter

        cellAdapter.setListener( object : ListBaseAdapter.OnClickListener {
            override fun onClick(it: SuperViewHolder) {
                it.setOnClickListener(R.id.tvNm,object : SuperViewHolder.OnClickListener{
                    override fun onClick() {
                        val intent= Intent(mContext, SingleBatterDetailActivity::class.java)
                        intent.putExtra("system_idx",indexBc+1)
                        // The cell number is the grid position + 1, e.g. the third tile (position
                        // 2) opens idx 3 of box indexBc+1.
                        intent.putExtra("idx",it.adapterPosition+1)
                        startActivity(intent)
                    }

                })
            }

        })
    }

    private fun initTitleRv() {
        tlist.add(DataItem("电池箱体"))
        tlist.add(DataItem("单体最高电压"))
        tlist.add(DataItem("单体最低电压"))

        tlist.add(DataItem("单体最高温度"))
        tlist.add(DataItem("单体最低温度"))

        recyclerViewTitle.layoutManager =
            LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        titleAdapter = TitleAdapter(mContext)

        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(it: SuperViewHolder) {
                it.setOnClickListener(R.id.tvTtile, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        // The tab position is copied to both the adapter and the fragment before
                        // updateContentRv runs; notifyDataSetChanged then redraws the strip.
                        val item=titleAdapter.getDataList()[it.adapterPosition]
                        titleAdapter.selectIndex=it.adapterPosition
                        selectIndex=it.adapterPosition
                        updateContentRv(it.adapterPosition)
                        titleAdapter.notifyDataSetChanged()

                    }

                })

            }

        })

        recyclerViewTitle.adapter = titleAdapter
        titleAdapter.dataList = tlist
    }

    override fun setListener() {

        // Expanding swaps the strip to a two-column grid; setting the adapter again makes its
        // items bind anew under the new layout manager and IsExpand value.
        iconMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                iconMenu.visibility= View.GONE
                tvShouqi.visibility= View.VISIBLE
                titleAdapter.IsExpand=true

                recyclerViewTitle.layoutManager =
                    GridLayoutManager(mContext, 2)
                recyclerViewTitle.adapter = titleAdapter
            }

        })
        tvShouqi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                iconMenu.visibility= View.VISIBLE
                tvShouqi.visibility= View.GONE

                titleAdapter.IsExpand=false


                // Collapsing restores the horizontal strip, and the scroll keeps the selected tab
                // visible after the rebind.
                recyclerViewTitle.layoutManager =
                    LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                recyclerViewTitle.adapter = titleAdapter
                recyclerViewTitle.scrollToPosition(titleAdapter.selectIndex)
            }

        })
        // rb1 selects box 0 and rb2 box 1; any other id keeps the previous indexBc. The grid is
        // then rebuilt and the current tab requested again, so a rank tab sends a new request with
        // the new system_idx.
        rg_batter.setOnCheckedChangeListener { radioGroup, rid ->

            when(rid){
                R.id.rb1->{
                     indexBc=0

                }
                R.id.rb2->{
                    indexBc=1
                }
            }
            SelectBc(indexBc)
            updateContentRv(titleAdapter.selectIndex)
        }

    }

    // Rebuilds the grid for box index; an index at or past bclist.size leaves the grid and views
    // unchanged. E.g. num 3 gives three tiles and shows llCell, num 0 gives none and shows the
    // empty view.
    private fun SelectBc(index: Int) {
        indexBc=index
        if(index<bclist.size){
            celllist.clear()
            val count=bclist[index].num
            // The range 1..count is empty when count is 0 or less, leaving celllist empty.
            for(i in 1..count){
                celllist.add("电池")
            }
            cellAdapter.setDataList(celllist)
            llTitle.visibility= View.VISIBLE
            if(bclist[index].num==0){
                ll_empty.visibility= View.VISIBLE
                llCell.visibility= View.GONE
            }else{
                ll_empty.visibility= View.GONE
                llCell.visibility= View.VISIBLE
            }

        }


    }

    // Tab 0 only sends a request while no box data exists; otherwise it hides the rank list and
    // shows the grid or the empty view based on celllist. Tabs 1–4 hide the grid, set the value
    // column header (voltage for 1–2, temperature for 3–4) and send a rank request with rank_type
    // equal to the tab.
    private fun updateContentRv(position: Int) {
        when(position){
            0->{
                if(bclist.size==0){
                    showProgressDialog()
                    OnRefresh()
                }else{
                    llV.visibility=View.GONE
                    if(celllist.size==0){
                        llCell.visibility= View.GONE
                        ll_empty.visibility= View.VISIBLE
                    }else{
                        llCell.visibility= View.VISIBLE
                        ll_empty.visibility= View.GONE
                    }
                }

            }

            1->{
                showProgressDialog()
                llCell.visibility=View.GONE
                tvCell2.text="电压"
                getBatteryCellRank(position)
            }

            2->{
                llCell.visibility=View.GONE
                showProgressDialog()
                tvCell2.text="电压"
                getBatteryCellRank(position)

            }
            3->{
                llCell.visibility=View.GONE
                showProgressDialog()
                tvCell2.text="温度"
                getBatteryCellRank(position)

            }
            4->{
                llCell.visibility=View.GONE
                showProgressDialog()
                tvCell2.text="温度"
                getBatteryCellRank(position)

            }
        }

    }

    // Re-requests data for the current tab; unlike updateContentRv, tab 0 here always sends the
    // info request, even when box data is already held.
    override fun OnRefresh() {
       when(selectIndex){
           0->{
               getBatteryCellinfo()
           }
           1->{
               //最高电压
               getBatteryCellRank(1)

           }
           2->{
               //最低电压
               getBatteryCellRank(2)
           }
           3->{
               //最高温度
               getBatteryCellRank(3)

           }
           4->{
               //最低温度
               getBatteryCellRank(4)
           }
       }
    }

    // rank_type is stored on the fragment for reply matching and on the adapter before sending.
    // E.g. box index 1 on tab 3 sends system_idx 2 and rank_type 3.
    private fun getBatteryCellRank(rank_type:Int) {
        //单体电池排名
         this.rank_type=rank_type
         voltAdapter.rank_type=this.rank_type
        //上送指令
        val request1=DataRequest<BaseDataRequest>()
        val alist=mutableListOf<BaseDataRequest>()
        request1.type="data"
        request1.entry="data"
        val item=BaseDataRequest()
        item.name="单体电池排名"
        item.param="battery_cell_rank"
        item.system_idx=indexBc+1
        item.rank_type=this.rank_type
        alist.add(item)
        request1.list=alist
        ClientManage.sendMsg(Gson().toJson(request1))

        // In debug mode a sample response object is built and handed to ClientManage.sendMsg;
        // sample rows exist only for box index 0, and any other box gets an empty data list.
        if(ClientManage.Debug){
            //for test
            val responseTest= DataResponse<CellRank>()
            responseTest.entry="data"
            responseTest.type="data"
            val listTest= Function<CellRank>()
            val dataTest=mutableListOf<CellRank>()
            val list2= mutableListOf<Function<CellRank>>()
            listTest.param="battery_cell_rank"
            listTest.name="单体电池排名"
            listTest.system_idx="${indexBc+1}"
            // Stored as a string because parBatterCellRank compares rank_type.toString() against
            // this field.
            listTest.rank_type=""+rank_type
            if(indexBc==0){
                //1号电池箱
                if(rank_type==1||rank_type==2){
                    dataTest.add(CellRank("1","5","1","1"))
                    dataTest.add(CellRank("2","5","2","2"))
                    dataTest.add(CellRank("3","5","3","3"))
                    if(indexBc==1){
                        dataTest.add(CellRank("4","5","4","4"))
                    }
                }else if(rank_type==3||rank_type==4){
                    dataTest.add(CellRank("1","25","1","1"))
                    dataTest.add(CellRank("2","25","2","2"))
                    dataTest.add(CellRank("3","25","3","3"))
                    if(indexBc==1){
                        dataTest.add(CellRank("4","25","4","4"))
                    }

                }

            }
            listTest.data=dataTest
            list2.add(listTest)

            responseTest.list=list2

            //解析数据
            ClientManage.sendMsg(responseTest)
        }



    }

    // Unlike the rank request, this carries no system_idx, and the reply lists every box at once.
    private fun getBatteryCellinfo() {
        //上送指令
        val request1=DataRequest<BaseDataRequest>()
        val alist=mutableListOf<BaseDataRequest>()
        request1.type="data"
        request1.entry="data"
        val item=BaseDataRequest()
        item.name="单体电池信息"
        item.param="battery_cell_info"
        alist.add(item)
        request1.list=alist
        ClientManage.sendMsg(Gson().toJson(request1))

        if(ClientManage.Debug){
            //for test
            val responseTest= DataResponse<BatterCell>()
            responseTest.entry="data"
            responseTest.type="data"
            val listTest= Function<BatterCell>()
            val dataTest=mutableListOf<BatterCell>()
            val list2= mutableListOf<Function<BatterCell>>()
            listTest.param="battery_cell_info"
            listTest.name="单体电池信息"
            dataTest.add(BatterCell("电池箱体",1,0))


            listTest.data=dataTest
            list2.add(listTest)

            responseTest.list=list2

            //解析数据
            ClientManage.sendMsg(responseTest)
        }

    }

    // The parser is picked by the tab selected when the reply arrives, not when it was requested;
    // each parser's param check ignores a reply of the other kind if Gson still parses it.
    override fun onMsg(content: String?) {
        super.onMsg(content)
        if(selectIndex==0){
             parBatterCell(content)
        }else{
            parBatterCellRank(content)
        }

    }



    // Only the first function entry is read. It is accepted when its param is battery_cell_rank
    // and its rank_type string matches the current rank_type, e.g. while on tab 2 a late reply
    // marked "1" is ignored. Null data leaves the list unchanged, and any exception shows a
    // parse-failure toast.
    private fun parBatterCellRank(content: String?) {

        try {
            val type = object : TypeToken<DataResponse<CellRank>>() {}.type
            val bean: DataResponse<CellRank>? = Gson().fromJson(content, type)
            //状态数据
            val list = bean?.list
            list?.let {
                if(it.size>0){

                    if ("battery_cell_rank".equals(it[0].param)&&rank_type.toString().equals(it[0].rank_type)) {
                        val data=it[0].data
                        data?.let {
                            voltlist.clear()
                            voltlist.addAll(it)
                            // voltAdapter gets the same list instance each time, so its content is
                            // replaced rather than the adapter being given a copy.
                            voltAdapter.dataList=voltlist
                            if(voltlist.size==0){
                                ll_empty.visibility= View.VISIBLE
                                llV.visibility= View.GONE
                            }else{
                                ll_empty.visibility= View.GONE
                                llV.visibility= View.VISIBLE
                            }

                        }


                    }
                }

            }


        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
    }

    // Replaces bclist with the first function entry's data, shows the box selector only when more
    // than one box is reported, then rebuilds the grid for the current indexBc. If indexBc is 1
    // and only one box comes back, SelectBc leaves the grid as it was.
    private fun parBatterCell(content: String?) {
        try {
            val type = object : TypeToken<DataResponse<BatterCell>>() {}.type
            val bean: DataResponse<BatterCell>? = Gson().fromJson(content, type)
            //状态数据
            val list = bean?.list
            list?.let {
                if(it.size>0){
                    if ("battery_cell_info".equals(it[0].param)) {
                        val data=it[0].data
                        data?.let {
                            bclist.clear()
                            bclist.addAll(it)
                            if(bclist.size>1){
                                rg_batter.visibility= View.VISIBLE
                            }else{
                                rg_batter.visibility= View.GONE
                            }
                            SelectBc(indexBc)
                        }


                    }
                }

            }


        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
    }

    override fun initData() {
    }


}
