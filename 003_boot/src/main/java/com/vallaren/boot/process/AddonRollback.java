/*
 * Handles an uninstall or rollback command for one addon. It takes the addon name from the command
 * text and removes that addon's entry from addon/addon.json under jarDir. It then deletes
 * addon/<name>.jar if the file exists. The JSON file is written back in formatted form even when
 * no entry matched, and execute returns true however the jar deletion turns out.
 */
package com.vallaren.boot.process;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.vallaren.boot.utils.BootLogUtils;
import com.vallaren.boot.utils.FileTools;
import com.vallaren.boot.utils.JsonLoadUtils;

import java.io.File;

public class AddonRollback {

    /**
     * The command is a marker followed by the addon name, so "rollback,demo" gives addonName
     * "demo". replaceAll removes every occurrence of the marker, not just a leading one.
     */
    public static boolean execute(String command,String jarDir) {
        String addonName = "";
        if(command.contains("uninstalled,")){
            addonName = command.replaceAll("uninstalled,","");
            BootLogUtils.log("正在卸载："+addonName);
        }else if(command.contains("rollback,")){
            addonName = command.replaceAll("rollback,","");
            BootLogUtils.log("正在回滚："+addonName);
        }
        // Logs twenty single dots as a progress line before any file work starts.
        for(int i=0;i<20;i++){
            BootLogUtils.log(".");
        }
        String addonRunDescPath = jarDir+"/addon/addon.json";
        JSONArray runAddonJsonArray = JsonLoadUtils.readFileToJSONArray(addonRunDescPath);
        // An empty array skips the lookup but is still written back below.
        if(runAddonJsonArray.size()>0) {
            runAddonJsonArray = removeContainedAddon(runAddonJsonArray, addonName);
        }
        String formatJsonStr = JSONUtil.formatJsonStr(JSONUtil.toJsonStr(runAddonJsonArray));
        FileTools.write(addonRunDescPath,formatJsonStr);

        // The jar path comes from the addon name, so "demo" maps to jarDir/addon/demo.jar. A
        // missing file is skipped without any log line.
        String addonJarPath = jarDir+"/addon/"+addonName+".jar";
        File file = new File(addonJarPath);
        if(file.exists()){
            boolean isDeleted = file.delete();
            if(isDeleted){
                BootLogUtils.log("\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a");
                BootLogUtils.log("插件文件："+addonJarPath+",已被删除...........");
                BootLogUtils.log("\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a");
            }else{
                BootLogUtils.log("\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7");
                BootLogUtils.log("插件文件："+addonJarPath+",无法删除...........");
                BootLogUtils.log("\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7");
            }
        }

        // Chooses the completion message with the same marker test used for the start message.
        if(command.contains("uninstalled,")){
            BootLogUtils.log("卸载完成："+addonName);
        }else if(command.contains("rollback,")){
            BootLogUtils.log("回滚完成："+addonName);
        }
        return true;
    }

    /**
     * 删除包含的插件
     */
    private static JSONArray removeContainedAddon(JSONArray runAddonJsonArray,String addonName){
        // A null or empty array is returned as is, with nothing searched.
        if(runAddonJsonArray==null || runAddonJsonArray.size()<=0){
            return runAddonJsonArray;
        }

        int index = -1;
        // Scans every entry and keeps overwriting index, so when names repeat only the last
        // matching entry is removed.
        for(int i=0;i<runAddonJsonArray.size();i++){
            JSONObject jsonObject = runAddonJsonArray.getJSONObject(i);
            String name = jsonObject.getStr("name");
            if(name.equals(addonName)){
                index = i;
            }
        }

        // An index of -1 means no entry matched. Otherwise the entry is removed from the passed
        // array itself, and that same array is returned.
        if(index!=-1){
            runAddonJsonArray.remove(index);
        }

        return runAddonJsonArray;
    }
}
