/*
 * Sends data-point commands to one Tuya device. The device is found by the id given to the
 * constructor, and commands go out as JSON through publishDps. The single key form reuses a member
 * map and first calls Constants.OffLineDveContai with the device id. The map form sends the
 * caller's map as it is. Both forms ignore the publish callback result and only print exceptions.
 */
package com.cymedex.smartaquariumpro.manager;

import com.alibaba.fastjson.JSONObject;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.HashMap;
import java.util.Map;

public class CommandManager {
    /**
     * Null only if the SDK returns no instance for the id; each send then does nothing.
     */
    private ITuyaDevice iTuyaDevice;
    /**
     * The map is cleared on each call, so each single-key send publishes only that key and its
     * value.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();

    public CommandManager(String ipcId) {
        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ipcId);
        this.devId = ipcId;
    }
    public String devId;

    public void sendCommand(String key,String val){
        // Runs before the try block, so an exception here is not caught.
        Constants.OffLineDveContai(devId);
        try {
            hashMap.clear();
            hashMap.put(key,val);
            if (iTuyaDevice != null) {
                iTuyaDevice.publishDps(JSONObject.toJSONString(hashMap),new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                    }
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 向设备发送命令
     *
     * */
    public void sendCommand(Map<String, Object> map){
        // The map form skips the OffLineDveContai call made by the single key form.
        try {
            if (iTuyaDevice != null) {
                iTuyaDevice.publishDps(JSONObject.toJSONString(map),new IResultCallback() {
                    //发送命令是否成功
                    @Override
                    public void onError(String code, String error) {
                    }
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
