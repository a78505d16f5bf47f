/*
 * Shows customers in a safety-check list. Each row has a status tag derived from dotype, then the
 * name with its code, the phone number and the quarter/address, on the recycler_bg background.
 */
package com.fennefen.kfapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennefen.kfapp.R;

import java.util.List;

import my.bravito.greendao.SecurityCheckInfo;

/**
 * 功能：安检信息
 */
public class SafeCheckCustAdapter extends BaseQuickAdapter<SecurityCheckInfo, BaseViewHolder> {
    public SafeCheckCustAdapter(int layoutResId, List<SecurityCheckInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SecurityCheckInfo securityCheckInfo) {
        String type = securityCheckInfo.getDotype();
        // Codes "01" to "04" each map to a status label, and "04" also needs ajcs: "04" with ajcs
        // 2 reads "到访不遇2次". Any other code, null, or "04" without ajcs hides the tag. Hiding is
        // needed because a reused row may still show an earlier label.
        if (type != null && type.equals("01")){
            baseViewHolder.setText(R.id.tv_type,"不合格");
            baseViewHolder.setVisible(R.id.tv_type,true);
        }else if (type != null && type.equals("02")){
            baseViewHolder.setText(R.id.tv_type,"拒检");
            baseViewHolder.setVisible(R.id.tv_type,true);
        }else if (type != null && type.equals("03")){
            baseViewHolder.setText(R.id.tv_type,"无人住");
            baseViewHolder.setVisible(R.id.tv_type,true);
        }else if (type != null && type.equals("04") && securityCheckInfo.getAjcs() != null){
            baseViewHolder.setText(R.id.tv_type,"到访不遇" + securityCheckInfo.getAjcs() + "次");
            baseViewHolder.setVisible(R.id.tv_type,true);
        }else {
            baseViewHolder.setVisible(R.id.tv_type, false);
        }
        // The name line reads "name  [code]", and the address line joins the quarter number and
        // address with "/"; string concatenation prints any null part as "null".
        baseViewHolder.setText(R.id.tv_cust_name, securityCheckInfo.getCustname() + "  [" + securityCheckInfo.getCustcode() + "]")
                .setText(R.id.tv_cust_tel, securityCheckInfo.getLxdh())
                .setText(R.id.tv_cust_add, securityCheckInfo.getQuarterno() + "/" + securityCheckInfo.getAddr());
        baseViewHolder.getConvertView().setBackgroundResource(R.drawable.recycler_bg);
    }
}
