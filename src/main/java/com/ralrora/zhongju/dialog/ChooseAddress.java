/*
 * Lets the user pick a province, city and area on three linked wheels built from a list of
 * province beans. initProvinceDatas flattens that list into a name array and two name-keyed maps,
 * and each wheel's setup reads the selection above it, fills the wheel below and passes the
 * current value down the chain. Scrolling a wheel to a stop rebuilds every wheel beneath it.
 * getAddress joins the current values and uses wheel visibility to tell how many levels exist.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.bean.AddressAreaBean;
import com.ralrora.zhongju.bean.AddressCityBean;
import com.ralrora.zhongju.bean.AddressProvinceBean;
import com.ralrora.zjsdk.wheel.widget.OnWheelScrollListener;
import com.ralrora.zjsdk.wheel.widget.WheelView;
import com.ralrora.zjsdk.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseAddress extends Dialog {


    /**
     * Maps each province name to that province's city list; filled once by initProvinceDatas.
     */
    protected HashMap<String, ArrayList<AddressCityBean>> cityMap = new HashMap<>();
    /**
     * Keyed by city name only, so a city name repeated under two provinces keeps the area list of
     * the one read last.
     */
    protected HashMap<String, ArrayList<AddressAreaBean>> areaMap = new HashMap<>();
    private String[] strProvince;
    private String[] strCitys;
    private String[] strAreas;
    private WheelView wv1;
    private WheelView wv2;
    private WheelView wv3;
    private TextView tvConfirm;
    private Context ctx;

    private String currentProvince;
    private String currentCity;
    private String currentArea;
    private ArrayList<AddressProvinceBean> regionList;
    /**
     * The city and area setup methods run again after every scroll, so these flags make sure each
     * wheel gets only one scrolling listener.
     */
    private boolean cityListenerAdded;
    private boolean areaListenerAdded;


    public ChooseAddress(Context context, ArrayList<AddressProvinceBean> regionList) {
        super(context, R.style.iphone_progress_dialog);
        this.setContentView(R.layout.dig_chooseaddress);
        ctx=context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.regionList=regionList;
        initView();
    }

    private void initView() {
        wv1=(WheelView) findViewById(R.id.digaddress_wlProvince);
        wv2=(WheelView) findViewById(R.id.digaddress_wlCity);
        wv3=(WheelView) findViewById(R.id.digaddress_wlArea);
        tvConfirm=(TextView) findViewById(R.id.digaddress_tvConfirm);
        initWheel1();
    }

    public String getAddress(){
        String address;
        // A hidden wheel means that level has no data, so its current value is left out; e.g. a
        // province without cities yields just the province name.
        if (wv2.getVisibility()==View.VISIBLE&&wv3.getVisibility()==View.VISIBLE) {
            address=currentProvince+" "+currentCity+" "+currentArea;
        }
        else if(wv2.getVisibility()==View.VISIBLE&&View.GONE==wv3.getVisibility()){
            address=currentProvince+" "+currentCity;
        }
        else {
            address=currentProvince;
        }
        return address;
    }

    //设置确定监听器
    public void setMyOnclickListener(View.OnClickListener l){
        tvConfirm.setOnClickListener(l);
    }

    //初始化省一轮
    public void initWheel1() {
        initProvinceDatas();
        //初始化滑轮1默认数据
        ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<>(ctx, strProvince);
        wv1.setVisibleItems(7);
        wv1.setCyclic(false);
        // The province wheel opens on its fourth entry.
        wv1.setCurrentItem(3);
        wv1.setViewAdapter(awa);
        currentProvince=strProvince[wv1.getCurrentItem()];

        //滑轮1滑动停止监听器
        wv1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {
                //滑动开始
            }

            @Override
            public void onScrollingFinished(WheelView view) {
                //滑动停止
                currentProvince=strProvince[view.getCurrentItem()];
                initWheel2(currentProvince);
            }
        });
        //初始化滑轮2数据
        initWheel2(currentProvince);
    }

    //初始化市二轮
    public void initWheel2(String province){
        //滑轮2数据源
        ArrayList<AddressCityBean> cityList;
        cityList = cityMap.get(province);

        //初始化滑轮2默认数据
        if(cityList != null && !cityList.isEmpty()){
            strCitys=new String[cityList.size()];
            for(int i=0;i<cityList.size();i++){
                AddressCityBean cityBean=cityList.get(i);
                strCitys[i] = cityBean.getName();
            }
            wv2.setVisibility(View.VISIBLE);
        }else{
            // With no cities the wheel is hidden and loaded with the province names so currentCity
            // is still set, though getAddress ignores it.
            strCitys=strProvince;
            wv2.setVisibility(View.GONE);
        }

        ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<>(ctx, strCitys);
        wv2.setCyclic(false);
        wv2.setViewAdapter(awa);
        // Each rebuild resets to the first city, so the area wheel then follows that city.
        wv2.setCurrentItem(0);
        currentCity=strCitys[wv2.getCurrentItem()];

        //滑轮2停止监听器
        if(!cityListenerAdded){
        cityListenerAdded=true;
        wv2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {
                //滑动开始

            }

            @Override
            public void onScrollingFinished(WheelView view) {
                //滑动停止
                currentCity=strCitys[view.getCurrentItem()];
                initWheel3(currentCity);
            }
        });
        }

        //初始化滑轮3数据
        initWheel3(currentCity);
    }

    public void initWheel3(String city){
        //滑轮3数据源
        ArrayList<AddressAreaBean> areaList;
        areaList = areaMap.get(city);

        //初始化滑轮3
        if(areaList != null && !areaList.isEmpty()){
            strAreas=new String[areaList.size()];
            for(int i=0;i<areaList.size();i++){
                AddressAreaBean areaBean=areaList.get(i);
                strAreas[i] = areaBean.getName();
            }
            wv3.setVisibility(View.VISIBLE);
        }else{
            // With no areas the city names are reused and the wheel is hidden, so getAddress
            // returns only province and city.
            strAreas=strCitys;
            wv3.setVisibility(View.GONE);
        }

        ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<>(ctx, strAreas);
        wv3.setCyclic(false);
        wv3.setViewAdapter(awa);
        wv3.setCurrentItem(0);
        currentArea=strAreas[wv3.getCurrentItem()];
        if(!areaListenerAdded){
        areaListenerAdded=true;
        wv3.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {
                //滑动开始
            }

            @Override
            public void onScrollingFinished(WheelView view) {
                //滑动停止
                currentArea=strAreas[view.getCurrentItem()];
            }
        });
        }
    }

    protected void initProvinceDatas() {
        try {
            // Builds the province name array in list order and registers each province's cities
            // and each city's areas; a province with a null city list still gets its name and a
            // null map entry.
            strProvince=new String[regionList.size()];
            for(int i=0;i<regionList.size();i++){
                AddressProvinceBean provinceBean=regionList.get(i);
                ArrayList<AddressCityBean> cityList=provinceBean.getCityList();
                strProvince[i] = provinceBean.getName();
                cityMap.put(provinceBean.getName(), cityList);
                if(cityList!=null){
                    for(int m=0;m<cityList.size();m++){
                        AddressCityBean cityBean=cityList.get(m);
                        ArrayList<AddressAreaBean> areaList=cityBean.getAreaList();
                        areaMap.put(cityBean.getName(), areaList);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
