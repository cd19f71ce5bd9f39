/*
 * Keeps the device list and paging info in static fields, filled from paged server JSON.
 * parseLoginJson starts a new list for page 1 and appends one DeviceInfo per record for other
 * pages. It also replaces the page info, and the lookup methods then scan the list for a node id
 * and channel pair. destroy clears the list and drops the page info, so getPageBean returns null
 * until the next parse.
 */
package com.tg.yj.personal.utils;

import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.entity.pageBean;
import com.tg.yj.personal.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListUtils {

    /**
     * Raw list; its entries are cast to DeviceInfo by the lookups.
     */
    private static ArrayList deviceList = new ArrayList();
    private static pageBean pageInfo = new pageBean();
    /**
     * 释放保存的list 
     */
    public static void  destroy(){
        deviceList.clear();
        pageInfo=null;
    }
    
    /**
     * 获取设备信息
     * @param ipcid 设备Nodeid
     * @param cid 通道id
     * @return 设备信息
     */
    public static DeviceInfo getCameraInfoById(String ipcid,int cid){
        DeviceInfo info=null;
        int position= getCameraPositionById(ipcid,cid);
        if(position!=-1){
            info=(DeviceInfo) deviceList.get(position);
        }
        return info;
    }
    
    /**
     * 获取IPC list
     * @return arrayList
     */
    public static ArrayList getCameraList(){
        // The list is null only after setIPCList(null), and a fresh empty one is put in its place.
        if(deviceList==null){
            deviceList=new ArrayList();
        }
        return deviceList;
    }
    
    /**
     * 获取设备在列表中的位置
     * @param ipcid ipc设备nodeId
     * @param cid 通道信息
     * @return 位置，未找到返回-1
     */
    public static int getCameraPositionById(String ipcid,int cid){
        int index=-1;
        DeviceInfo lci;
        for(int i=0;i<deviceList.size();i++){
            lci=(DeviceInfo) deviceList.get(i);
            // The numeric ipcid is turned into text to compare, so "1001" with cid 2 matches a
            // device with ipcid 1001 and channel 2. The first match wins, and -1 means none.
            if(ipcid.equals(""+lci.getIpcid()) && cid==lci.getCid()){
                index=i;
                break;
            }
        }
        return index;
    }
    
    /**
     * 获取page bean信息，包括第几页，有几页等等
     * @return
     */
    public static pageBean getPageBean(){
        return pageInfo;
    }
    
    /**
     * 解析登录json数据
     * @param jsonRootObject
     * @param pageNumber
     */
    public static void parseLoginJson(JSONObject jsonRootObject,int pageNumber){
        
        // Page 1 resets the list, and each later page adds its records to whatever the list
        // already holds.
        if(pageNumber==1){
            deviceList=new ArrayList();
        }
        String imageCacherDir = FileUtils.getDevicePath(TgApplication.getContext(), false);
        try {
            JSONArray jsonArray = jsonRootObject.optJSONArray("recordList");   
            if(jsonArray!=null && jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){             
                    JSONObject listObject=jsonArray.getJSONObject(i);                         
                    DeviceInfo lci=new DeviceInfo();
                    try {
                        lci.setId(Long.parseLong(listObject.optString("id")));
                    } catch (NumberFormatException e) {
                        // A record without a numeric id is skipped.
                        continue;
                    }
                    String nodeId=listObject.optString("deviceNodeid");
                    if (nodeId!=null){
                    	  // A node id of "1001_2" gives ipcid 1001 and channel 2, while one with
                    	  // no underscore or more than one leaves both unset.
                    	  String[] temp=nodeId.split("_");
                          if(temp.length==2){
                              try {
                                  long ipcid=Long.parseLong(temp[0]);
                                  int cid=Integer.parseInt(temp[1]);
                                  lci.setIpcid(ipcid);
                                  lci.setCid(cid);
                              } catch (NumberFormatException e) {
                                  // Parts that are not numbers leave both unset.
                              }
                          }
                    }
                  
                    lci.setDeviceNodeid(nodeId);
                    lci.setSerialNum(listObject.optString("serialNum"));
                    lci.setDeviceType(listObject.optInt("deviceType"));
                    lci.setDeviceName(listObject.optString("deviceName"));
                    lci.setOpen(listObject.optInt("deviceSwitch")==1);
                    // A device counts as online only for the exact text "yes", and as open only
                    // when deviceSwitch is 1.
                    lci.setOnline(listObject.optString("isOnline").equals("yes"));
                    lci.setIcloudSwitch(listObject.optInt("icloudSwitch"));
                    lci.setDevicePtz(listObject.optInt("devicePtz"));
                    lci.setActivationTime(listObject.optString("activationTime"));
                    lci.setLastonlinetime(listObject.optString("lastonlinetime"));
                    lci.setVasInfo(listObject.optString("vasInfo"));
                    lci.setAccId(listObject.optInt("accId"));
                    lci.setOrgnId(listObject.optInt("orgnId"));
                    lci.setLongitude(listObject.optString("longitude"));
                    lci.setLatitude(listObject.optString("latitude"));
                    lci.setDeviceDesc(listObject.optString("deviceDesc"));
                    lci.setBindNum(listObject.optInt("bindNum"));
                    lci.setOrganName(listObject.optString("organName"));
                    lci.setUrl(listObject.optString("url"));
                    // The thumbnail name joins ipcid and channel with no separator, so ipcid 1001
                    // and channel 2 look for 10012.bmp. The path is kept only if that file exists.
                    String imagePath = imageCacherDir + "/" + lci.getIpcid() + lci.getCid()
                            + ".bmp";
                    File file = new File(imagePath);
                    if (file.exists()) {
                        lci.setThumbnailPath(imagePath);
                    }
                    deviceList.add(lci);
                }
            }               
            // getJSONObject throws when "pageBean" is missing. The catch then keeps the previous
            // page info, while this page's devices stay added.
            JSONObject pageBeanJson= jsonRootObject.getJSONObject("pageBean");
            pageInfo=new pageBean();
            pageInfo.setCurrentPage(pageBeanJson.optInt("currentPage"));
            pageInfo.setPageCount(pageBeanJson.optInt("pageCount"));
            pageInfo.setPageSize(pageBeanJson.optInt("pageSize"));
            pageInfo.setRecordCount(pageBeanJson.optInt("recordCount"));
            pageInfo.setBeginPageIndex(pageBeanJson.optInt("beginPageIndex"));
            pageInfo.setEndPageIndex(pageBeanJson.optInt("endPageIndex"));
            
           
            LogUtil.i("parse login json lci size "+deviceList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
   
    /**
     * Stores the caller's list object itself, so later changes made through either reference are
     * shared.
     */
    public static void setIPCList(ArrayList al){
        DeviceListUtils.deviceList = al;
    }
}
