/*
 * Lets the user drill down a region hierarchy one level per request. The starting layer and parent
 * ID come from the intent. Each level's response is kept in its own list field, so going back can
 * show that level again without a new request; the shared list field backs the adapter. Picking a
 * region whose childCount is "0", or any region at layer 3, finishes with the province, city and
 * district IDs and names. Picking any other region moves one layer down, makes the picked region
 * the parent and sets LOADING, which fetches its children. Both back controls step up a level and
 * only close the screen at the starting layer.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserAreaListAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 选择地区列表
 */

public class UserAreaListActivity extends HHSoftUIBaseLoadActivity implements AdapterView.OnItemClickListener {
    /**
     * Current layer of the hierarchy. initView overwrites it with the intent's "layerId" extra,
     * which defaults to 0. getAreaList handles layers 0 to 4.
     */
    private int layerId = 1;//为layerId为1时，我们显示的是省，layerId为2时，我们显示的是市
    private String pid = "0";
    /**
     * The parent ID that was in effect before the latest step down; backLastLevel restores pid
     * from it. Each step down overwrites it, so only one earlier parent is remembered.
     */
    private String lastPid = "0";
    private ListView listView;
    /**
     * The single list instance that the adapter shows; it is cleared and refilled in place, so
     * notifyDataSetChanged can pick up the new rows.
     */
    private List<RegionInfo> list;
    private List<RegionInfo> countryList;
    private List<RegionInfo> provinceList;
    private List<RegionInfo> cityList;
    private List<RegionInfo> districtList;
    private List<RegionInfo> townList;
    private UserAreaListAdapter adapter;
    /**
     * The selected IDs stay "0" and the names stay empty until the user picks a region at that
     * level. The result therefore carries these defaults for levels that were skipped: starting at
     * layer 2, for example, returns provinceId "0".
     */
    private String provinceId = "0";
    private String provinceName = "";
    private String cityId = "0";
    private String cityName = "";
    private String districtId = "0";
    private String districtName = "";
    private String townId = "0";
    private String towntName = "";
    /**
     * Set before a request is sent and cleared in both callbacks, so any getAreaList call made
     * while a request is in flight returns without sending a second one.
     */
    private boolean isGettingList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getPageContext(), R.layout.address_activity_user_choose_area, null);
        containerView().addView(view);
        initView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        getAreaList();
    }

    @Override
    public void onBackPressed() {
        // The system back button moves up one level instead of always closing the screen.
        backLastLevel();
    }

    private void initView() {
        topViewManager().titleTextView().setText(R.string.choose_area);
        listView = findViewById(R.id.lv_uaca);
        layerId = getIntent().getIntExtra("layerId", 0);
        // A missing or empty pid extra becomes "0", which is used as the parent ID for the first
        // request.
        pid = TextUtils.isEmpty(getIntent().getStringExtra("pid")) ? "0" : getIntent().getStringExtra("pid");
        list = new ArrayList<>();
        listView.setOnItemClickListener(this);
        topViewManager().backTextView().setOnClickListener(v -> backLastLevel());
    }

    private synchronized void getAreaList() {
        if (isGettingList) {
            return;
        }
        isGettingList = true;
        Log.i("areaDebug", "getAreaList==" + layerId + "==" + pid);
        // Requests the children of pid at the current layer. The result is keyed under
        // "requestCall" when it is registered below.
        Call<String> requestCall = UserDataManager.getAreaList(pid, layerId, (call, response) -> {
            isGettingList = false;
            if (100 == response.code) {
                list.clear();
                // Each layer's response is cached in its own field for backLastLevel. A layer
                // outside 0 to 4 caches nothing and leaves the list empty.
                switch (layerId) {
                    case 0:
                        countryList = (List<RegionInfo>) response.object;
                        list.addAll(countryList);
                        break;
                    case 1:
                        provinceList = (List<RegionInfo>) response.object;
                        list.addAll(provinceList);
                        break;
                    case 2:
                        cityList = (List<RegionInfo>) response.object;
                        list.addAll(cityList);
                        break;
                    case 3:
                        districtList = (List<RegionInfo>) response.object;
                        list.addAll(districtList);
                        break;
                    case 4:
                        townList = (List<RegionInfo>) response.object;
                        list.addAll(townList);
                        break;
                    default:
                        break;
                }
                // The adapter is created on the first successful response; later responses reuse
                // it over the same list and only notify it of the change.
                if (adapter == null) {
                    adapter = new UserAreaListAdapter(getPageContext(), list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> {
            isGettingList = false;
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        });
        addRequestCallToMap("requestCall", requestCall);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // childCount is compared as the string "0", which marks a region with no children; picking
        // it ends the selection at once.
        if ("0".equals(list.get(position).getChildCount())) {
            switch (layerId) {
                case 1:
                    provinceId = list.get(position).getRegionID();
                    provinceName = list.get(position).getRegionName();
                    break;
                case 2:
                    cityId = list.get(position).getRegionID();
                    cityName = list.get(position).getRegionName();
                    break;
                case 3:
                    districtId = list.get(position).getRegionID();
                    districtName = list.get(position).getRegionName();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("provinceId", provinceId);
                    resultIntent.putExtra("provinceName", provinceName);
                    resultIntent.putExtra("cityId", cityId);
                    resultIntent.putExtra("cityName", cityName);
                    resultIntent.putExtra("districtId", districtId);
                    resultIntent.putExtra("districtName", districtName);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                default:
                    break;
            }
            //返回
            Intent intent = new Intent();
            // The current choices are returned. For example, picking a province with no children
            // at layer 1 returns its ID and name, with the city and district still "0" and empty.
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("cityId", cityId);
            intent.putExtra("cityName", cityName);
            intent.putExtra("districtId", districtId);
            intent.putExtra("districtName", districtName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The picked region has children: record it at its level, then go one layer deeper.
            switch (layerId) {
                case 1:
                    provinceId = list.get(position).getRegionID();
                    provinceName = list.get(position).getRegionName();
                    break;
                case 2:
                    cityId = list.get(position).getRegionID();
                    cityName = list.get(position).getRegionName();
                    break;
                // At layer 3 the district is returned even though it has children, and the return
                // stops the descent, so layer 4 is never reached from a tap.
                case 3:
                    districtId = list.get(position).getRegionID();
                    districtName = list.get(position).getRegionName();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("provinceId", provinceId);
                    resultIntent.putExtra("provinceName", provinceName);
                    resultIntent.putExtra("cityId", cityId);
                    resultIntent.putExtra("cityName", cityName);
                    resultIntent.putExtra("districtId", districtId);
                    resultIntent.putExtra("districtName", districtName);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    return;
                default:
                    break;
            }
            // Worked step: at layer 1, tapping a province with ID "P" gives layer 2, stores the
            // old pid in lastPid, sets pid to "P", and LOADING makes getAreaList fetch its cities.
            layerId = layerId + 1;
            lastPid = pid;
            pid = list.get(position).getRegionID();
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    private void backLastLevel() {
        // At the layer the screen was opened with there is nothing above it, so back closes the
        // screen without a result.
        if (layerId == getIntent().getIntExtra("layerId", 0)) {
            finish();
            return;
        }

        // The level being returned to is redisplayed from its cached list, so the load state is
        // set to SUCCESS directly without a new request.
        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        this.list.clear();

        layerId = layerId - 1;
        pid = lastPid;
        switch (layerId) {
            case 0:
                this.list.addAll(countryList);
                break;
            case 1:
                this.list.addAll(provinceList);
                break;
            case 2:
                // If no cities are cached, or the cached list is empty, the screen drops one more
                // level and shows the provinces instead.
                if (cityList == null || cityList.size() == 0) {
                    layerId = layerId - 1;
                    this.list.addAll(provinceList);
                } else {
                    this.list.addAll(cityList);
                }
                break;
            case 3:
                this.list.addAll(districtList);
                break;
            default:
                break;
        }
        // A fresh adapter is bound over the refilled list rather than notifying the existing one.
        adapter = new UserAreaListAdapter(getPageContext(), list);
        listView.setAdapter(adapter);
    }

}
