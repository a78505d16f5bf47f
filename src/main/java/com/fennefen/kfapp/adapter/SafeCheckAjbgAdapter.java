/*
 * Builds the inspection report row for each checked device: the device name, then either a single
 * pass line or a sentence assembled from the recorded answers.
 */
package com.fennefen.kfapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennefen.kfapp.R;

import java.util.List;

import my.bravito.greendao.SecurityCheckEquip;

public class SafeCheckAjbgAdapter extends BaseQuickAdapter<SecurityCheckEquip,BaseViewHolder> {
 
    public SafeCheckAjbgAdapter(int layoutResId, List<SecurityCheckEquip> data){
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SecurityCheckEquip equip) {
        baseViewHolder.setText(R.id.item_tv_name_ajbg, equip.getSbmc());
        String content = equip.getSyqk();
        String yfdj = equip.getYfdj();
        // A pass needs both conditions. First, syqk must equal "正常" once every "|" is removed, so
        // "正常|" counts. Second, yfdj must be empty or contain "无隐患". Anything else gets the
        // detailed text.
        if (content.replace("|","").equals("正常") && (TextUtils.isEmpty(yfdj) || yfdj.contains("无隐患"))){
            baseViewHolder.setText(R.id.item_tv_content_ajbg,"安检结果：合格");
        } else {
            StringBuffer resultText = new StringBuffer("安检结果：");
            if (!equip.getSyqk().equals("")){
                // Each "|" in syqk becomes a Chinese comma, so "A|B" reads "A，B".
                resultText.append(equip.getSyqk().replace("|","，"));
                resultText.append("    隐患内容：");
            }
            // Each answer is matched against its exact option labels; a value that matches none,
            // such as an empty one, adds nothing.
            if (equip.getYwzydg().equals("有")){
                resultText.append("有重物搭挂，");
            }else if (equip.getYwzydg().equals("无")){
                resultText.append("无重物搭挂，");
            }
            if (equip.getYwgj().equals("无")){
                resultText.append("无管夹，");
            }else if (equip.getYwgj().equals("有")){
                resultText.append("有管夹，");
            }
            if (equip.getQmx().equals("正常")){
                resultText.append("气密性正常，");
            }else if (equip.getQmx().equals("漏气")){
                resultText.append("漏气，");
                // The leak location is added only when qmx is "漏气"; in the same way, the damage
                // location follows only when sfwh is "否".
                resultText.append("漏气部位：" + equip.getLqbw() + "，");
            }
            if (equip.getYwyd().equals("无")){
                resultText.append("无烟道，");
            }else if (equip.getYwyd().equals("有")){
                resultText.append("有烟道，");
            }
            if (!equip.getWajsm().equals("")){
                resultText.append("未安检说明：" + equip.getWajsm() + "，");
            }
            if (equip.getSfwh().equals("否")){
                resultText.append("有损坏，");
                resultText.append("损坏部位：" + equip.getShbw() + "，");
            }
            if (!equip.getOtheryh().equals("")){
                resultText.append(equip.getOtheryh() + "，");
            }
            // Without a note, a trailing "，" is swapped for "。", so "安检结果：有管夹，" becomes
            // "安检结果：有管夹。". If nothing was appended, the text ends in "：" and is left as it is.
            if (!equip.getBz().equals("")){
                resultText.append("备注：" + equip.getBz() + "。");
            }else {
                if (resultText.charAt(resultText.length() - 1) == '，'){
                    resultText.deleteCharAt(resultText.length() - 1);
                    resultText.append("。");
                }
            }

            baseViewHolder.setText(R.id.item_tv_content_ajbg,resultText);
        }
    }

}
