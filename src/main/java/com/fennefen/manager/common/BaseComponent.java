/*
 * Dagger component that fills the @Inject members of each listed screen, using BaseModule for the
 * view and BaseService and taking other bindings from DataRepositoryComponent.
 * BaseActivity.getBaseComponent and BaseFragment.initBaseComponent build a fresh one per view, and
 * the screen then passes itself to the inject method for its own type.
 */
package com.fennefen.manager.common;

import com.fennefen.manager.ui.activity.BillCheckActivity;
import com.fennefen.manager.ui.activity.CustFileActivity;
import com.fennefen.manager.ui.activity.CustInfoListActivity;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ui.activity.MoreMeterActivity;
import com.fennefen.manager.ui.activity.PayStatusActivity;
import com.fennefen.manager.ui.activity.PaymentActivity;
import com.fennefen.manager.ui.activity.PurchaseGasActivity;
import com.fennefen.manager.ui.activity.QRCodePayActivity;
import com.fennefen.manager.ui.activity.QuerySerialActivity;
import com.fennefen.manager.ui.activity.SearchActivity;
import com.fennefen.manager.ui.activity.SearchResultActivity;
import com.fennefen.manager.ui.activity.SplashActivity;
import com.fennefen.manager.ui.activity.card.LeIssueActivity;
import com.fennefen.manager.ui.activity.card.TRMLIssueActivity;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderDetailActivity;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivity;
import com.fennefen.manager.ui.activity.lpg.StoreListActivity;
import com.fennefen.manager.ui.activity.mine.AboutUsActivity;
import com.fennefen.manager.ui.activity.mine.AchieveActivity;
import com.fennefen.manager.ui.activity.mine.AchieveListActivity;
import com.fennefen.manager.ui.activity.mine.ModifyPhoneActivity;
import com.fennefen.manager.ui.activity.mine.ModifyPwdActivity;
import com.fennefen.manager.ui.activity.mine.MyCommissionActivity;
import com.fennefen.manager.ui.activity.mine.MyContactsActivity;
import com.fennefen.manager.ui.activity.mine.MyPaymentRecordActivity;
import com.fennefen.manager.ui.activity.mine.PersonPageActivity;
import com.fennefen.manager.ui.activity.order.DisposeOrderActivity;
import com.fennefen.manager.ui.activity.order.OrderDetailActivity;
import com.fennefen.manager.ui.activity.order.OrderSumActivity;
import com.fennefen.manager.ui.activity.order.OrderTabFragment;
import com.fennefen.manager.ui.activity.order.PayCodeActivity;
import com.fennefen.manager.ui.activity.order.PayItemListActivity;
import com.fennefen.manager.ui.activity.order.TaskDetailActivity;
import com.fennefen.manager.ui.activity.qualification.QualCheckActivity;
import com.fennefen.manager.ui.activity.qualification.QualListActivity;
import com.fennefen.manager.ui.activity.sale.FollowAddActivity;
import com.fennefen.manager.ui.activity.sale.FollowListActivity;
import com.fennefen.manager.ui.activity.sale.HistoryAddActivity;
import com.fennefen.manager.ui.activity.sale.IntentAddActivity;
import com.fennefen.manager.ui.activity.sale.NewAddActivity;
import com.fennefen.manager.ui.activity.sale.SaleItemActivity;
import com.fennefen.manager.ui.activity.sale.SaleListActivity;
import com.fennefen.manager.ui.activity.staff.MarketFeeActivity;
import com.fennefen.manager.ui.activity.staff.MoneyMeterActivity;
import com.fennefen.manager.ui.activity.staff.PayStaffActivity;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivity;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivity;
import com.fennefen.manager.ui.fragment.ExpectFragment;
import com.fennefen.manager.ui.fragment.HomeFragment;
import com.fennefen.manager.ui.fragment.MineFragment;
import com.fennefen.manager.ui.fragment.SalesFragment;
import com.fennefen.xls.wxapi.WXBindActivity;

import dagger.Component;

/**
 * With both scope annotations, one component serves activities and fragments; a binding scoped
 * with either is created once per built component.
 */
@ActivityScope
@FragmentScope
@Component(dependencies = { DataRepositoryComponent.class }, modules = BaseModule.class)

public interface BaseComponent {

    // Dagger injects by the declared parameter type, so each screen needs its own method; passing
    // a subclass to a parent's method fills only the parent's and its ancestors' fields.
    void inject(LoginPageActivity pageActivity);

    // Fragment entries; for fragments derived from BaseFragment, the component comes from
    // initBaseComponent, called during initInject.
    void inject(HomeFragment fragment);

    void inject(ExpectFragment fragment);

    void inject(SalesFragment fragment);

    void inject(MineFragment fragment);

    void inject(OrderTabFragment fragment);

    // Removing a method here breaks compilation of any inject call that passes that screen's type.
    void inject(SplashActivity activity);

    void inject(OrderSumActivity activity);

    // Parameter names have no effect on injection; only the parameter types matter.
    void inject(OrderDetailActivity OrderDetailActivity);

    void inject(CustInfoListActivity activity);

    void inject(PaymentActivity activity);

    void inject(CustFileActivity activity);

    // WXBindActivity lives outside the manager package tree yet shares these bindings, including
    // the BaseService built from BaseModule.
    void inject(WXBindActivity wxBindActivity);

    void inject(SearchActivity activity);

    void inject(SearchResultActivity activity);

    void inject(ICGasActivity activity);

    void inject(PayStatusActivity activity);

    void inject(QuerySerialActivity activity);

    void inject(QRCodePayActivity activity);

    void inject(BillCheckActivity activity);

    void inject(PurchaseGasActivity activity);

    void inject(MoreMeterActivity activity);

    void inject(LeIssueActivity activity);

    void inject(TRMLIssueActivity activity);

    // Sale screens; like every entry, each call mutates the passed instance and returns nothing.
    void inject(SaleItemActivity activity);

    void inject(SaleListActivity activity);

    void inject(NewAddActivity activity);

    void inject(FollowAddActivity activity);

    void inject(FollowListActivity activity);

    void inject(HistoryAddActivity activity);

    void inject(IntentAddActivity activity);

    void inject(QualListActivity activity);

    void inject(QualCheckActivity activity);

    // The LPG screens draw on the same BaseModule, so each receives the BaseView given when its
    // component was built.
    void inject(LpgOrderActivity activity);

    void inject(LpgQRCodeActivity activity);

    void inject(BottleGasActivity activity);

    void inject(StoreListActivity activity);

    void inject(LpgOrderDetailActivity activity);

    void inject(MyContactsActivity activity);

    void inject(MyPaymentRecordActivity myPaymentRecordActivity);

    void inject(AchieveListActivity achieveListActivity);

    void inject(PayCodeActivity activity);

    void inject(ModifyPwdActivity activity);

    void inject(AboutUsActivity activity);

    void inject(PersonPageActivity personPageActivity);

    void inject(ModifyPhoneActivity modifyPhoneActivity);

    void inject(TaskDetailActivity taskDetailActivity);

    void inject(DisposeOrderActivity disposeOrderActivity);

    // Staff screens; the component fills only fields marked @Inject, and any other fields keep
    // whatever the screen set.
    void inject(MarketFeeActivity marketFeeActivity);

    void inject(TradeInfoActivity tradeInfoActivity);

    void inject(QueryCodeActivity queryCodeActivity);

    void inject(PayStaffActivity payStaffActivity);

    void inject(QRCodeStaffActivity qrCodeStaffActivity);

    void inject(MoneyMeterActivity moneyMeterActivity);

    void inject(MyCommissionActivity commissionActivity);

    void inject(AchieveActivity achieveActivity);

    // A component keeps the BaseView it was built with, so injecting a second instance through it
    // would hand that instance the first view.
    void inject(PayItemListActivity payItemListActivity);

}
