/*
 * Multi-fragment host for picking up goods, opening with PickUpCodeFragment. Of the HTTP responses
 * the base class does not claim, it handles two order actions. A successful scan whose JSON
 * carries an "orderVo" opens OrderDetailFragment. A successful pick-up order opens
 * HandoverGoodsFragment. Both events go to onActivityResult first, whatever their outcome.
 */
package com.brivinex.eke.activity.controller.business;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.view.fragment.PickUpGoods.HandoverGoodsFragment;
import com.brivinex.eke.activity.view.fragment.PickUpGoods.OrderDetailFragment;
import com.brivinex.eke.activity.view.fragment.PickUpGoods.PickUpCodeFragment;
import com.brivinex.eke.activity.view.widget.onemulti.activity.BaseOneMultiActivity;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickUpGoodsControlActivity extends BaseOneMultiActivity<GuideAppLike> {
    @Override
    protected Class getDefaultFragment() {
        return PickUpCodeFragment.class;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        boolean ret = super.onReceiveHttpResponseEvent(msg);
        if (!ret) {
            if (OrderHttpAction.PICK_UP_SCAN.equals(msg.actionEnum)) {
                dealWithPickUpScanEvent(msg);
            }else if(OrderHttpAction.PICK_UP_ORDER.equals(msg.actionEnum)){
                dealWithPickUpOrderEvent(msg);
            }
        }

        // Returns true for every event, even ones matched by neither branch.
        return true;
    }

    private void dealWithPickUpScanEvent(HttpResponseEventMessage msg) {
        // Called for every outcome, before the success check.
        onActivityResult(msg);
        if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // On success, msg.obj must be a String holding a JSON object.
            JSONObject jsonObj = JSONObject.parseObject((String) msg.obj);
            // A missing "orderVo" key, or a value that maps to null such as {"orderVo":null},
            // shows the scan error toast and opens no fragment.
            if (jsonObj != null && jsonObj.containsKey("orderVo")) {
                OrderListVo orderListVo = jsonObj.getObject("orderVo", OrderListVo.class);
                if (orderListVo != null) {
                    BaseIntent intent = new BaseIntent(this, OrderDetailFragment.class);
                    intent.putExtra("data", orderListVo);
                    startFragment(intent);
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_pick_up_scan_code_error);
                }
            } else {
                ToastUtil.showToast(mContext, R.string.tip_pick_up_scan_code_error);
            }
        }
    }
    private void dealWithPickUpOrderEvent(HttpResponseEventMessage msg) {
        onActivityResult(msg);
        if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            BaseIntent intent = new BaseIntent(this,HandoverGoodsFragment.class);
            // The serializable under "data" in the event's bundle is passed on unchecked.
            intent.putExtra("data", msg.getData().getSerializable("data"));
            startFragment(intent);
        }
    }
}
