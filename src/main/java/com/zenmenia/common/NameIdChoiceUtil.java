/*
 * Shows Android single- and multi-choice dialogs over two parallel arrays, where nameArr[i] is the
 * label shown and idArr[i] is the value recorded. Two lists hold the selection: selectIdList
 * gathers pending edits while a dialog is open, and confirmSelectIdList is a copy made by
 * confirmSelect. That copy is made when a single-choice row is tapped or the multi-choice OK is
 * pressed. The callback's confirmClicked then runs, so the caller can read getSelectedIdList or
 * getSelectedName. Ids can also be added in code by id or by name, which confirms them at once,
 * and onDestroy nulls the arrays and lists.
 */
package com.zenmenia.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenmenia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 采用 名称-id值 的单选/多选框。数据类型均为String
 */
public class NameIdChoiceUtil {
    private Context context;
    /**
     * Must stay index-aligned with idArr, because a row position picked in a dialog is mapped
     * through idArr.
     */
    private String[] nameArr;
    private String[] idArr;
    /**
     * Pending selection edited by the dialog listeners; it takes effect only when confirmSelect
     * copies it.
     */
    private List<String> selectIdList = new ArrayList<String>();
    private NameIdChoiceInterface nameIdChoiceInterface;
    /**
     * Last confirmed selection. Each confirm replaces it with a new list instead of changing it in
     * place.
     */
    private List<String> confirmSelectIdList = new ArrayList<String>();

    public NameIdChoiceUtil(Context context, String[] nameArr, String[] idArr,
            NameIdChoiceInterface nameIdChoiceInterface) {
        this.context = context;
        this.nameArr = nameArr;
        this.idArr = idArr;
        this.nameIdChoiceInterface = nameIdChoiceInterface;
    }

    /**
     * The selection lists are left as they are; showMultiDia later drops confirmed ids that are
     * missing from the new idArr.
     */
    public void setData(String[] nameArr, String[] idArr) {
        this.nameArr = nameArr;
        this.idArr = idArr;
    }

    // 单选
    public void showSingleDia(String title) {
        // The pending list is emptied so the pick replaces earlier choices instead of adding to
        // them. The first confirmed id only decides which row is highlighted, and -1 highlights
        // none.
        clearSelect();
        int checkedItem = -1;
        if (confirmSelectIdList.size() > 0) {
            checkedItem = getSelectIdPosition(confirmSelectIdList.get(0));
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(nameArr, checkedItem, new SingleChoiceListener())
                .setNegativeButton(R.string.cancel, null).show();
    }

    // 多选

    public void showMultiDia(String title) {
        // 选定confirmSelectIdList 中的item
        boolean[] checkedItems = new boolean[nameArr.length];
        // Walks backwards so that removing a stale id does not shift entries not yet visited.
        // Example: confirmed ["b","x"] with idArr {"a","b"} gives checkedItems {false,true} and
        // confirmed ["b"].
        for (int i = confirmSelectIdList.size() - 1; i > -1; i--) {
            String idStr = confirmSelectIdList.get(i);
            int position = getSelectIdPosition(idStr);
            if (position == -1) {
                confirmSelectIdList.remove(idStr);
            } else {
                checkedItems[position] = true;
            }
        }
        // The pending list starts as a copy of the confirmed one, so boxes toggled before Cancel
        // never reach confirmSelectIdList.
        selectIdList = new ArrayList<String>(confirmSelectIdList);
        new AlertDialog.Builder(context).setTitle(title)
                .setMultiChoiceItems(nameArr, checkedItems, new MultiChoiceListener())
                .setPositiveButton(R.string.confirm, new MultiDiaOkListener())
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 获取已选的id列表
     * 
     * @return
     */
    public List<String> getSelectedIdList() {
        // Returns the live list, not a copy: clearAllSelect empties it in place, while a later
        // confirm swaps in a new list that an old reference won't see.
        return confirmSelectIdList;
    }

    /**
     * 获取id列表对应的名称
     * 
     * @param idList
     * @return
     */
    public String getNameById(List<String> idList) {
        // Every id in idList must be in idArr, since indexOf's -1 would be used as an array index.
        // Example: ids {"1","2"}, names {"A","B"} and idList ["2","1"] give "B、A".
        List<String> allIdList = Arrays.asList(idArr);
        StringBuffer nameSb = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            int index = allIdList.indexOf(idList.get(i));
            nameSb.append(nameArr[index]);
            if (i != idList.size() - 1) {
                nameSb.append("\u3001");
            }
        }
        return nameSb.toString();
    }

    /**
     * 获取所选的项目名称
     * 
     * @param defValue 若未选任一项，则返回此值
     * @return
     */
    public String getSelectedName(String defValue) {
        // defValue is also returned when nothing is confirmed. Confirmed ids no longer in idArr
        // have no name and are skipped.
        if (idArr == null) {
            return defValue;
        }
        List<String> allIdList = Arrays.asList(idArr);
        StringBuffer nameSb = new StringBuffer();
        for (int i = 0; i < confirmSelectIdList.size(); i++) {
            int index = allIdList.indexOf(confirmSelectIdList.get(i));
            if (index == -1) {
                continue;
            }
            // The separator goes before every kept name except the first, so skipped ids leave no
            // stray separators.
            if (nameSb.length() > 0) {
                nameSb.append("\u3001");
            }
            nameSb.append(nameArr[index]);
        }
        if (nameSb.length() == 0) {
            nameSb.append(defValue);
        }
        return nameSb.toString();
    }

    /**
     * 添加已选定的id
     * 
     * @param selectedId
     */
    public void addSelectId(String selectedId) {
        // Confirms at once, so selection made in code takes effect without a dialog. Adding an id
        // that is already present stores it twice. Starts from the confirmed list, so edits left
        // pending by a cancelled dialog are dropped.
        selectIdList = new ArrayList<String>(confirmSelectIdList);
        selectIdList.add(selectedId);
        confirmSelect();
    }

    /**
     * 根据名称添加已选定的id
     * 
     * @param selectedName
     */
    public void addSelectName(String selectedName) {
        // Names not in nameArr are ignored; with duplicate names the first match wins.
        int index = Arrays.asList(nameArr).indexOf(selectedName);
        if (index != -1) {
            this.addSelectId(idArr[index]);
        }
    }

    /**
     * 根据idArr的下标添加已选定的id
     * 
     * @param position
     */
    private void addSelectIdByPosition(int position) {
        // A position outside idArr is caught and printed, and the pending list stays unchanged.
        try {
            selectIdList.add(idArr[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认选择
     */
    private void confirmSelect() {
        // 复制一份，使之后对 selectIdList 的修改不影响已确认的列表
        confirmSelectIdList = new ArrayList<String>(selectIdList);
    }

    /**
     * 取消已选定的id <br />
     * <b>说明：</b>未选定该id时返回false
     * 
     * @param selectedId
     */
    public boolean removeSelectId(String selectedId) {
        // Changes only the pending list; it takes effect on the next confirm (dialog OK).
        return selectIdList.remove(selectedId);
    }

    /**
     * 根据idArr下标取消已选定的id <br />
     * <b>说明：</b>异常时返回false
     * 
     * @param position
     */
    private boolean removeSelectIdByPosition(int position) {
        // False both when the id was not pending and when the position is outside idArr.
        boolean removeSelectId = false;
        try {
            removeSelectId = this.removeSelectId(idArr[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return removeSelectId;
    }

    /**
     * 清除已选定的id
     */
    private void clearSelect() {
        // Touches only the pending list; the confirmed selection survives.
        selectIdList.clear();
    }

    /**
     * 清除所有已选定的id
     */
    public void clearAllSelect() {
        clearSelect();
        // Cleared in place, so a list obtained earlier from getSelectedIdList becomes empty too.
        confirmSelectIdList.clear();
    }

    /**
     * 获取所选项目id在id数组中的下标 <br />
     * <b>说明：</b>未找到时返回-1
     * 
     * @param id
     * @return
     */
    public int getSelectIdPosition(String id) {
        // Linear search; with duplicate ids the first index is returned.
        return Arrays.asList(idArr).indexOf(id);
    }

    /**
     * 获取显示名称数组
     * 
     * @return
     */
    public String[] getNameArr() {
        return nameArr;
    }

    /**
     * 设定显示名称数组
     * 
     * @param nameArr
     */
    public void setNameArr(String[] nameArr) {
        this.nameArr = nameArr;
    }

    /**
     * 获取id数组
     * 
     * @return
     */
    public String[] getIdArr() {
        return idArr;
    }

    /**
     * 设定id数组
     * 
     * @param idArr id数组
     */
    public void setIdArr(String[] idArr) {
        this.idArr = idArr;
    }

    /**
     * The dialog and query methods read these fields, so they must not be called after this.
     */
    public void onDestroy() {
        try {
            context = null;
            nameArr = null;
            idArr = null;
            selectIdList = null;
            confirmSelectIdList = null;
        } catch (Exception e) {}
    }

    /**
     * Each toggle only edits the pending list; nothing is confirmed until MultiDiaOkListener runs.
     */
    private class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            if (isChecked) {
                addSelectIdByPosition(which);
            } else {
                removeSelectIdByPosition(which);
            }
        }
    }

    private class MultiDiaOkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The copy is made before the callback so that confirmClicked already sees the new
            // selection.
            confirmSelect();
            nameIdChoiceInterface.confirmClicked();
        }
    }

    private class SingleChoiceListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // showSingleDia emptied the pending list, so after this it holds just the tapped id.
            // The dialog is closed here because the single-choice dialog has no OK button.
            addSelectIdByPosition(which);
            confirmSelect();
            nameIdChoiceInterface.confirmClicked();
            dialog.dismiss();
        }
    }
}
