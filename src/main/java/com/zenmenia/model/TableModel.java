/*
 * Table with left and right titles whose form items are bucketed by group name, with groups kept
 * in the order they are first seen.
 */
package com.zenmenia.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableModel {
    public String titleLeft;
    public String titleRight;
    public Map<String, List<FormItemModel>> groupItemMap=new LinkedHashMap<String, List<FormItemModel>>();

    public void setTableItemAsGroup(FormItemModel item) {

        // Items with a null group name join the empty-string group, so they are collected together
        // instead of being keyed by null.
        String groupName=item.groupName==null?"":item.groupName;
        List<FormItemModel> itemModelList = groupItemMap.get(groupName);
        if(itemModelList==null){
            itemModelList=new ArrayList<FormItemModel>();
            groupItemMap.put(groupName, itemModelList);
        }
        itemModelList.add(item);
    }
}
