/*
 * Wraps the phase endpoints used for the hot, newest, soon and winner lists. Each method builds
 * query parameters, sends a GET through MyHttpRequest, parses the returned text with the shared
 * Gson instance and forwards the result to the caller's callback. Parse failures are reported to
 * the caller as the fixed message "请检查网络", while transport failures pass the original message
 * through.
 */
package com.ralrora.zhongju.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.entity.GoodsPhaseEntity;
import com.ralrora.zhongju.entity.LuckInfo;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhaseManager {
	/**
	 * One Gson instance, created in the constructor, is reused by every request this manager
	 * makes.
	 */
	Gson gson=null;
	public PhaseManager(){
		gson = new Gson();
	}
	
	//======================================================
	//获取人气期列表
	//=======================================================
	public void getHotList(String type,int page,final ManagerCallBack<List<GoodsPhaseBean>> callback){
		String url=HttpApi.getPhaseUrl("hot");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("page", ""+page);
		params.addQueryStringParameter("row", "20");
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>(){

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try{
					// Expects the body to be a top-level JSON array. Because callback.onSuccess
					// sits inside the try, an exception thrown by the caller's handler is also
					// reported through onFailure.
					List<GoodsPhaseBean> list=gson.fromJson(returnContent, new TypeToken<List<GoodsPhaseBean>>(){}.getType());
					callback.onSuccess(list);
				}catch(Exception e){
					callback.onFailure("请检查网络");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				callback.onFailure(msg);
			}
			
		});
	}
	//======================================================
	//获取最新上市列表
	//=======================================================
	public void getNewList(int page,final ManagerCallBack<List<GoodsPhaseBean>> callback){
		String url=HttpApi.getPhaseUrl("new");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("page", ""+page);
		params.addQueryStringParameter("row", "20");
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>(){
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try{
					// Expects an object wrapping the list; an empty body makes Gson return null,
					// the getData call then throws, and the catch turns it into a failure.
					GoodsPhaseEntity entity=gson.fromJson(returnContent, GoodsPhaseEntity.class);
					callback.onSuccess(entity.getData());
				}catch(Exception e){
					callback.onFailure("请检查网络");
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				callback.onFailure(msg);
			}
			
		});
	}
	//======================================================
	//获取即将揭晓列表
	//=======================================================
	public void getSoonList(int page,final ManagerCallBack<List<GoodsPhaseBean>> callback){
		String url=HttpApi.getPhaseUrl("soon");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("page", ""+page);
		params.addQueryStringParameter("row", "20");
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>(){
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try{
					// Same parsing as getNewList: the list is taken from the wrapper's data, and
					// any exception becomes the fixed failure message.
					GoodsPhaseEntity entity=gson.fromJson(returnContent, GoodsPhaseEntity.class);
					callback.onSuccess(entity.getData());
				}catch(Exception e){
					callback.onFailure("请检查网络");
				}
			}
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				callback.onFailure(msg);
			}
			
		});
	}
	//获取最新期号中奖人信息
	public void getluckMemberInfo(int row,final ManagerCallBack<List<LuckInfo>> callback){
		String url=HttpApi.getPhaseUrl("luck");
		RequestParams params=new RequestParams();
		// Only a row count is sent; unlike the list methods there is no page parameter, so this
		// always asks for the first rows.
		params.addQueryStringParameter("row", ""+row);
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>(){
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try{
					JSONObject jObj=new JSONObject(returnContent);
					// The "data" value is pulled out as a string and parsed a second time as a
					// list; a missing "data" key raises JSONException, which becomes a failure,
					// while other runtime exceptions are not caught here.
					List<LuckInfo> list=gson.fromJson(jObj.getString("data"), new TypeToken<List<LuckInfo>>(){}.getType());
					callback.onSuccess(list);
				}catch(JSONException e){
					callback.onFailure("请检查网络");
				}catch(JsonParseException e){
					callback.onFailure("请检查网络");
				}
			}
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				callback.onFailure(msg);
			}
			
		});		
	}
}
