/*
 * Supplies presenters to the app's activities and fragments by building one graph of Dagger
 * providers and members injectors when the component is constructed. Data flows one way: a
 * RestClient taken from a DataRepositoryComponent feeds a BaseService provider, that provider and
 * a BaseView provider feed one presenter factory per presenter type, and each presenter provider
 * feeds the members injector of one or more screens. The Builder must receive both a BaseModule
 * and a DataRepositoryComponent before build, and the constructor then fills every field through
 * initialize followed by initialize2. After that, each inject overload only hands its argument to
 * a members injector made earlier. Several screens share one presenter provider, so a screen's
 * presenter type cannot be assumed from its own name.
 */
package com.fennefen.manager.common;

import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.RestClient;
import com.fennefen.manager.presenter.AboutUsActivityPresenter;
import com.fennefen.manager.presenter.AboutUsActivityPresenter_Factory;
import com.fennefen.manager.presenter.AboutUsActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.AchieveActivityPresenter;
import com.fennefen.manager.presenter.AchieveActivityPresenter_Factory;
import com.fennefen.manager.presenter.AchieveActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.AchieveListActivityPresenter;
import com.fennefen.manager.presenter.AchieveListActivityPresenter_Factory;
import com.fennefen.manager.presenter.AchieveListActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.BillCheckActivityPresenter;
import com.fennefen.manager.presenter.BillCheckActivityPresenter_Factory;
import com.fennefen.manager.presenter.CustFileActivityPresenter;
import com.fennefen.manager.presenter.CustFileActivityPresenter_Factory;
import com.fennefen.manager.presenter.ExpectFragmentPresenter;
import com.fennefen.manager.presenter.ExpectFragmentPresenter_Factory;
import com.fennefen.manager.presenter.ExpectFragmentPresenter_MembersInjector;
import com.fennefen.manager.presenter.ICGasActivityPresenter;
import com.fennefen.manager.presenter.ICGasActivityPresenter_Factory;
import com.fennefen.manager.presenter.ICGasActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.LoginPageActivityPresenter;
import com.fennefen.manager.presenter.LoginPageActivityPresenter_Factory;
import com.fennefen.manager.presenter.LoginPageActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.ModifyPhoneActivityPresenter;
import com.fennefen.manager.presenter.ModifyPhoneActivityPresenter_Factory;
import com.fennefen.manager.presenter.ModifyPhoneActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.ModifyPwdActivityPresenter;
import com.fennefen.manager.presenter.ModifyPwdActivityPresenter_Factory;
import com.fennefen.manager.presenter.ModifyPwdActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.MoreMeterActivityPresenter;
import com.fennefen.manager.presenter.MoreMeterActivityPresenter_Factory;
import com.fennefen.manager.presenter.MyCommissionActivityPresenter;
import com.fennefen.manager.presenter.MyCommissionActivityPresenter_Factory;
import com.fennefen.manager.presenter.MyContactsActivityPresenter;
import com.fennefen.manager.presenter.MyContactsActivityPresenter_Factory;
import com.fennefen.manager.presenter.MyPaymentActivityPresenter;
import com.fennefen.manager.presenter.MyPaymentActivityPresenter_Factory;
import com.fennefen.manager.presenter.PayStatusActivityPresenter;
import com.fennefen.manager.presenter.PayStatusActivityPresenter_Factory;
import com.fennefen.manager.presenter.PaymentActivityPresenter;
import com.fennefen.manager.presenter.PaymentActivityPresenter_Factory;
import com.fennefen.manager.presenter.PaymentActivityPresenter_MembersInjector;
import com.fennefen.manager.presenter.PersonPageActivityPresenter;
import com.fennefen.manager.presenter.PersonPageActivityPresenter_Factory;
import com.fennefen.manager.presenter.PurchaseGasActivityPresenter;
import com.fennefen.manager.presenter.PurchaseGasActivityPresenter_Factory;
import com.fennefen.manager.presenter.QRCodePayActivityPresenter;
import com.fennefen.manager.presenter.QRCodePayActivityPresenter_Factory;
import com.fennefen.manager.presenter.QualCheckActivityPresenter;
import com.fennefen.manager.presenter.QualCheckActivityPresenter_Factory;
import com.fennefen.manager.presenter.QualListActivityPresenter;
import com.fennefen.manager.presenter.QualListActivityPresenter_Factory;
import com.fennefen.manager.presenter.QuerySerialActivityPresenter;
import com.fennefen.manager.presenter.QuerySerialActivityPresenter_Factory;
import com.fennefen.manager.presenter.SalesFragmentPresenter;
import com.fennefen.manager.presenter.SalesFragmentPresenter_Factory;
import com.fennefen.manager.presenter.SalesFragmentPresenter_MembersInjector;
import com.fennefen.manager.presenter.SearchActivityPresenter;
import com.fennefen.manager.presenter.SearchActivityPresenter_Factory;
import com.fennefen.manager.presenter.SearchResultActivityPresenter;
import com.fennefen.manager.presenter.SearchResultActivityPresenter_Factory;
import com.fennefen.manager.presenter.SplashActivityPresenter;
import com.fennefen.manager.presenter.SplashActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.BillCheckActivity;
import com.fennefen.manager.ui.activity.BillCheckActivity_MembersInjector;
import com.fennefen.manager.ui.activity.CustFileActivity;
import com.fennefen.manager.ui.activity.CustFileActivity_MembersInjector;
import com.fennefen.manager.ui.activity.CustInfoListActivity;
import com.fennefen.manager.ui.activity.CustInfoListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.ICGasActivity_MembersInjector;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ui.activity.LoginPageActivity_MembersInjector;
import com.fennefen.manager.ui.activity.MoreMeterActivity;
import com.fennefen.manager.ui.activity.MoreMeterActivity_MembersInjector;
import com.fennefen.manager.ui.activity.PayStatusActivity;
import com.fennefen.manager.ui.activity.PayStatusActivity_MembersInjector;
import com.fennefen.manager.ui.activity.PaymentActivity;
import com.fennefen.manager.ui.activity.PaymentActivity_MembersInjector;
import com.fennefen.manager.ui.activity.PurchaseGasActivity;
import com.fennefen.manager.ui.activity.PurchaseGasActivity_MembersInjector;
import com.fennefen.manager.ui.activity.QRCodePayActivity;
import com.fennefen.manager.ui.activity.QRCodePayActivity_MembersInjector;
import com.fennefen.manager.ui.activity.QuerySerialActivity;
import com.fennefen.manager.ui.activity.QuerySerialActivity_MembersInjector;
import com.fennefen.manager.ui.activity.SearchActivity;
import com.fennefen.manager.ui.activity.SearchActivity_MembersInjector;
import com.fennefen.manager.ui.activity.SearchResultActivity;
import com.fennefen.manager.ui.activity.SearchResultActivity_MembersInjector;
import com.fennefen.manager.ui.activity.SplashActivity;
import com.fennefen.manager.ui.activity.SplashActivity_MembersInjector;
import com.fennefen.manager.ui.activity.card.LeIssueActivity;
import com.fennefen.manager.ui.activity.card.LeIssueActivity_MembersInjector;
import com.fennefen.manager.ui.activity.card.TRMLIssueActivity;
import com.fennefen.manager.ui.activity.card.TRMLIssueActivity_MembersInjector;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivity;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivityPresenter;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivity_MembersInjector;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivityPresenter;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivity_MembersInjector;
import com.fennefen.manager.ui.activity.lpg.LpgOrderDetailActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderDetailActivityPresenter;
import com.fennefen.manager.ui.activity.lpg.LpgOrderDetailActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.lpg.LpgOrderDetailActivity_MembersInjector;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivity;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivityPresenter;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivity_MembersInjector;
import com.fennefen.manager.ui.activity.lpg.StoreListActivity;
import com.fennefen.manager.ui.activity.lpg.StoreListActivityPresenter;
import com.fennefen.manager.ui.activity.lpg.StoreListActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.lpg.StoreListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.AboutUsActivity;
import com.fennefen.manager.ui.activity.mine.AboutUsActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.AchieveActivity;
import com.fennefen.manager.ui.activity.mine.AchieveActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.AchieveListActivity;
import com.fennefen.manager.ui.activity.mine.AchieveListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.ModifyPhoneActivity;
import com.fennefen.manager.ui.activity.mine.ModifyPhoneActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.ModifyPwdActivity;
import com.fennefen.manager.ui.activity.mine.ModifyPwdActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.MyCommissionActivity;
import com.fennefen.manager.ui.activity.mine.MyCommissionActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.MyContactsActivity;
import com.fennefen.manager.ui.activity.mine.MyContactsActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.MyPaymentRecordActivity;
import com.fennefen.manager.ui.activity.mine.MyPaymentRecordActivity_MembersInjector;
import com.fennefen.manager.ui.activity.mine.PersonPageActivity;
import com.fennefen.manager.ui.activity.mine.PersonPageActivity_MembersInjector;
import com.fennefen.manager.ui.activity.order.DisposeOrderActivity;
import com.fennefen.manager.ui.activity.order.DisposeOrderActivityPresenter;
import com.fennefen.manager.ui.activity.order.DisposeOrderActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.order.DisposeOrderActivity_MembersInjector;
import com.fennefen.manager.ui.activity.order.OrderDetailActivity;
import com.fennefen.manager.ui.activity.order.OrderDetailActivity_MembersInjector;
import com.fennefen.manager.ui.activity.order.OrderSumActivity;
import com.fennefen.manager.ui.activity.order.OrderSumActivityPresenter;
import com.fennefen.manager.ui.activity.order.OrderSumActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.order.OrderSumActivity_MembersInjector;
import com.fennefen.manager.ui.activity.order.OrderTabFragment;
import com.fennefen.manager.ui.activity.order.OrderTabFragment_MembersInjector;
import com.fennefen.manager.ui.activity.order.PayCodeActivity;
import com.fennefen.manager.ui.activity.order.PayCodeActivityPresenter;
import com.fennefen.manager.ui.activity.order.PayCodeActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.order.PayCodeActivity_MembersInjector;
import com.fennefen.manager.ui.activity.order.PayItemListActivity;
import com.fennefen.manager.ui.activity.order.PayItemListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.order.TaskDetailActivity;
import com.fennefen.manager.ui.activity.order.TaskDetailActivityPresenter;
import com.fennefen.manager.ui.activity.order.TaskDetailActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.order.TaskDetailActivity_MembersInjector;
import com.fennefen.manager.ui.activity.qualification.QualCheckActivity;
import com.fennefen.manager.ui.activity.qualification.QualCheckActivity_MembersInjector;
import com.fennefen.manager.ui.activity.qualification.QualListActivity;
import com.fennefen.manager.ui.activity.qualification.QualListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.sale.AddItemActivityPresenter;
import com.fennefen.manager.ui.activity.sale.AddItemActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.sale.AddItemActivityPresenter_MembersInjector;
import com.fennefen.manager.ui.activity.sale.FollowAddActivity;
import com.fennefen.manager.ui.activity.sale.FollowAddActivity_MembersInjector;
import com.fennefen.manager.ui.activity.sale.FollowListActivity;
import com.fennefen.manager.ui.activity.sale.FollowListActivityPresenter;
import com.fennefen.manager.ui.activity.sale.FollowListActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.sale.FollowListActivityPresenter_MembersInjector;
import com.fennefen.manager.ui.activity.sale.FollowListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.sale.HistoryAddActivity;
import com.fennefen.manager.ui.activity.sale.HistoryAddActivity_MembersInjector;
import com.fennefen.manager.ui.activity.sale.IntentAddActivity;
import com.fennefen.manager.ui.activity.sale.IntentAddActivity_MembersInjector;
import com.fennefen.manager.ui.activity.sale.NewAddActivity;
import com.fennefen.manager.ui.activity.sale.NewAddActivity_MembersInjector;
import com.fennefen.manager.ui.activity.sale.SaleItemActivity;
import com.fennefen.manager.ui.activity.sale.SaleListActivity;
import com.fennefen.manager.ui.activity.sale.SaleListActivityPresenter;
import com.fennefen.manager.ui.activity.sale.SaleListActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.sale.SaleListActivityPresenter_MembersInjector;
import com.fennefen.manager.ui.activity.sale.SaleListActivity_MembersInjector;
import com.fennefen.manager.ui.activity.staff.MarketFeeActivity;
import com.fennefen.manager.ui.activity.staff.MarketFeeActivityPresenter;
import com.fennefen.manager.ui.activity.staff.MarketFeeActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.staff.MarketFeeActivity_MembersInjector;
import com.fennefen.manager.ui.activity.staff.MoneyMeterActivity;
import com.fennefen.manager.ui.activity.staff.MoneyMeterActivityPresenter;
import com.fennefen.manager.ui.activity.staff.MoneyMeterActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.staff.MoneyMeterActivity_MembersInjector;
import com.fennefen.manager.ui.activity.staff.PayStaffActivity;
import com.fennefen.manager.ui.activity.staff.PayStaffActivityPresenter;
import com.fennefen.manager.ui.activity.staff.PayStaffActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.staff.PayStaffActivity_MembersInjector;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivity;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivityPresenter;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivity_MembersInjector;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivityPresenter;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity_MembersInjector;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivity;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivityPresenter;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivityPresenter_Factory;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivity_MembersInjector;
import com.fennefen.manager.ui.fragment.ExpectFragment;
import com.fennefen.manager.ui.fragment.ExpectFragment_MembersInjector;
import com.fennefen.manager.ui.fragment.HomeFragment;
import com.fennefen.manager.ui.fragment.HomeFragment_MembersInjector;
import com.fennefen.manager.ui.fragment.MineFragment;
import com.fennefen.manager.ui.fragment.SalesFragment;
import com.fennefen.manager.ui.fragment.SalesFragment_MembersInjector;
import com.fennefen.xls.wxapi.WXBindActivity;
import com.fennefen.xls.wxapi.WXBindActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBaseComponent implements BaseComponent {
  /**
   * Bridge into the upstream DataRepositoryComponent. It is the only source of RestClient here and
   * is read solely by provideServiceProvider, so every presenter depends on it indirectly.
   */
  private Provider<RestClient> getRestClientProvider;

  /**
   * Built from the builder's BaseModule and getRestClientProvider. It is the first argument to
   * every presenter factory in this class, so a change to how BaseService is made reaches all
   * screens at once.
   */
  private Provider<BaseService> provideServiceProvider;

  /**
   * Depends only on the BaseModule, not on the RestClient chain. It is the last argument to every
   * presenter factory here, so all presenters draw their view from the same module-supplied
   * provider.
   */
  private Provider<BaseView> provideViewProvider;

  /**
   * Presenter providers such as this one are built from just the service and view providers. Only
   * payStatusActivityMembersInjector reads this one.
   */
  private Provider<PayStatusActivityPresenter> payStatusActivityPresenterProvider;

  private MembersInjector<PayStatusActivity> payStatusActivityMembersInjector;

  private Provider<SplashActivityPresenter> splashActivityPresenterProvider;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  private Provider<SearchActivityPresenter> searchActivityPresenterProvider;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  /**
   * Presenter-side members injector, created with no arguments. It is passed into the matching
   * presenter factory together with the service and view providers, which separates presenters
   * that have their own injected members from those built from service and view alone.
   */
  private MembersInjector<ICGasActivityPresenter> iCGasActivityPresenterMembersInjector;

  private Provider<ICGasActivityPresenter> iCGasActivityPresenterProvider;

  private MembersInjector<ICGasActivity> iCGasActivityMembersInjector;

  private Provider<QuerySerialActivityPresenter> querySerialActivityPresenterProvider;

  private MembersInjector<QuerySerialActivity> querySerialActivityMembersInjector;

  private MembersInjector<LoginPageActivityPresenter> loginPageActivityPresenterMembersInjector;

  /**
   * Read by two injectors: the LoginPageActivity injector and the WXBindActivity injector, so both
   * screens receive the same presenter type.
   */
  private Provider<LoginPageActivityPresenter> loginPageActivityPresenterProvider;

  private MembersInjector<LoginPageActivity> loginPageActivityMembersInjector;

  private MembersInjector<PaymentActivityPresenter> paymentActivityPresenterMembersInjector;

  private Provider<PaymentActivityPresenter> paymentActivityPresenterProvider;

  private MembersInjector<PaymentActivity> paymentActivityMembersInjector;

  private Provider<SearchResultActivityPresenter> searchResultActivityPresenterProvider;

  private MembersInjector<SearchResultActivity> searchResultActivityMembersInjector;

  private Provider<PurchaseGasActivityPresenter> purchaseGasActivityPresenterProvider;

  private MembersInjector<PurchaseGasActivity> purchaseGasActivityMembersInjector;

  private MembersInjector<AboutUsActivityPresenter> aboutUsActivityPresenterMembersInjector;

  /**
   * Feeds both homeFragmentMembersInjector and aboutUsActivityMembersInjector; no presenter
   * provider named after HomeFragment exists in this component.
   */
  private Provider<AboutUsActivityPresenter> aboutUsActivityPresenterProvider;

  /**
   * Receives aboutUsActivityPresenterProvider, not a provider named after the home screen, so
   * HomeFragment's presenter is an AboutUsActivityPresenter.
   */
  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private Provider<QRCodePayActivityPresenter> qRCodePayActivityPresenterProvider;

  private MembersInjector<QRCodePayActivity> qRCodePayActivityMembersInjector;

  private Provider<PersonPageActivityPresenter> personPageActivityPresenterProvider;

  private MembersInjector<PersonPageActivity> personPageActivityMembersInjector;

  private MembersInjector<ModifyPhoneActivityPresenter> modifyPhoneActivityPresenterMembersInjector;

  private Provider<ModifyPhoneActivityPresenter> modifyPhoneActivityPresenterProvider;

  private MembersInjector<ModifyPhoneActivity> modifyPhoneActivityMembersInjector;

  private MembersInjector<ModifyPwdActivityPresenter> modifyPwdActivityPresenterMembersInjector;

  private Provider<ModifyPwdActivityPresenter> modifyPwdActivityPresenterProvider;

  private MembersInjector<ModifyPwdActivity> modifyPwdActivityMembersInjector;

  private Provider<QueryCodeActivityPresenter> queryCodeActivityPresenterProvider;

  private MembersInjector<QueryCodeActivity> queryCodeActivityMembersInjector;

  private Provider<PayStaffActivityPresenter> payStaffActivityPresenterProvider;

  private MembersInjector<PayStaffActivity> payStaffActivityMembersInjector;

  private Provider<QRCodeStaffActivityPresenter> qRCodeStaffActivityPresenterProvider;

  private MembersInjector<QRCodeStaffActivity> qRCodeStaffActivityMembersInjector;

  /**
   * Shared by three injectors: TradeInfoActivity, TRMLIssueActivity and LeIssueActivity all
   * receive this presenter type.
   */
  private Provider<TradeInfoActivityPresenter> tradeInfoActivityPresenterProvider;

  private MembersInjector<TradeInfoActivity> tradeInfoActivityMembersInjector;

  private Provider<StoreListActivityPresenter> storeListActivityPresenterProvider;

  private MembersInjector<StoreListActivity> storeListActivityMembersInjector;

  private Provider<BottleGasActivityPresenter> bottleGasActivityPresenterProvider;

  private MembersInjector<BottleGasActivity> bottleGasActivityMembersInjector;

  private Provider<LpgQRCodeActivityPresenter> lpgQRCodeActivityPresenterProvider;

  private MembersInjector<LpgQRCodeActivity> lpgQRCodeActivityMembersInjector;

  private Provider<LpgOrderActivityPresenter> lpgOrderActivityPresenterProvider;

  private MembersInjector<LpgOrderActivity> lpgOrderActivityMembersInjector;

  private Provider<MoneyMeterActivityPresenter> moneyMeterActivityPresenterProvider;

  private MembersInjector<MoneyMeterActivity> moneyMeterActivityMembersInjector;

  /**
   * Shared by OrderSumActivity and OrderTabFragment.
   */
  private Provider<OrderSumActivityPresenter> orderSumActivityPresenterProvider;

  private MembersInjector<OrderSumActivity> orderSumActivityMembersInjector;

  /**
   * Reuses orderSumActivityPresenterProvider, so the tab fragment gets the same presenter type as
   * the order summary screen.
   */
  private MembersInjector<OrderTabFragment> orderTabFragmentMembersInjector;

  /**
   * Shared by TaskDetailActivity and OrderDetailActivity.
   */
  private Provider<TaskDetailActivityPresenter> taskDetailActivityPresenterProvider;

  private MembersInjector<TaskDetailActivity> taskDetailActivityMembersInjector;

  /**
   * Built from taskDetailActivityPresenterProvider; OrderDetailActivity has no presenter provider
   * of its own.
   */
  private MembersInjector<OrderDetailActivity> orderDetailActivityMembersInjector;

  private Provider<BillCheckActivityPresenter> billCheckActivityPresenterProvider;

  private MembersInjector<BillCheckActivity> billCheckActivityMembersInjector;

  private Provider<MyContactsActivityPresenter> myContactsActivityPresenterProvider;

  private MembersInjector<MyContactsActivity> myContactsActivityMembersInjector;

  /**
   * The presenter's name differs from its screen: it feeds myPaymentRecordActivityMembersInjector.
   */
  private Provider<MyPaymentActivityPresenter> myPaymentActivityPresenterProvider;

  private MembersInjector<MyPaymentRecordActivity> myPaymentRecordActivityMembersInjector;

  private Provider<LpgOrderDetailActivityPresenter> lpgOrderDetailActivityPresenterProvider;

  private MembersInjector<LpgOrderDetailActivity> lpgOrderDetailActivityMembersInjector;

  private Provider<MoreMeterActivityPresenter> moreMeterActivityPresenterProvider;

  private MembersInjector<MoreMeterActivity> moreMeterActivityMembersInjector;

  /**
   * Shared by DisposeOrderActivity and PayItemListActivity.
   */
  private Provider<DisposeOrderActivityPresenter> disposeOrderActivityPresenterProvider;

  private MembersInjector<DisposeOrderActivity> disposeOrderActivityMembersInjector;

  /**
   * Built from disposeOrderActivityPresenterProvider, so the pay item list receives the
   * dispose-order presenter type.
   */
  private MembersInjector<PayItemListActivity> payItemListActivityMembersInjector;

  private Provider<PayCodeActivityPresenter> payCodeActivityPresenterProvider;

  private MembersInjector<PayCodeActivity> payCodeActivityMembersInjector;

  /**
   * The WeChat binding screen sits in another package but is wired to
   * loginPageActivityPresenterProvider, the same presenter type the login page gets.
   */
  private MembersInjector<WXBindActivity> wXBindActivityMembersInjector;

  /**
   * Built in initialize, after aboutUsActivityPresenterProvider, which it shares with
   * homeFragmentMembersInjector.
   */
  private MembersInjector<AboutUsActivity> aboutUsActivityMembersInjector;

  /**
   * Built from tradeInfoActivityPresenterProvider, like leIssueActivityMembersInjector below.
   */
  private MembersInjector<TRMLIssueActivity> tRMLIssueActivityMembersInjector;

  private MembersInjector<LeIssueActivity> leIssueActivityMembersInjector;

  private Provider<MyCommissionActivityPresenter> myCommissionActivityPresenterProvider;

  private MembersInjector<MyCommissionActivity> myCommissionActivityMembersInjector;

  private Provider<MarketFeeActivityPresenter> marketFeeActivityPresenterProvider;

  private MembersInjector<MarketFeeActivity> marketFeeActivityMembersInjector;

  private MembersInjector<AchieveActivityPresenter> achieveActivityPresenterMembersInjector;

  private Provider<AchieveActivityPresenter> achieveActivityPresenterProvider;

  private MembersInjector<AchieveActivity> achieveActivityMembersInjector;

  private MembersInjector<SalesFragmentPresenter> salesFragmentPresenterMembersInjector;

  private Provider<SalesFragmentPresenter> salesFragmentPresenterProvider;

  private MembersInjector<SalesFragment> salesFragmentMembersInjector;

  private MembersInjector<ExpectFragmentPresenter> expectFragmentPresenterMembersInjector;

  private Provider<ExpectFragmentPresenter> expectFragmentPresenterProvider;

  private MembersInjector<ExpectFragment> expectFragmentMembersInjector;

  private MembersInjector<AchieveListActivityPresenter> achieveListActivityPresenterMembersInjector;

  private Provider<AchieveListActivityPresenter> achieveListActivityPresenterProvider;

  private MembersInjector<AchieveListActivity> achieveListActivityMembersInjector;

  private MembersInjector<FollowListActivityPresenter> followListActivityPresenterMembersInjector;

  /**
   * Shared by FollowListActivity and FollowAddActivity.
   */
  private Provider<FollowListActivityPresenter> followListActivityPresenterProvider;

  private MembersInjector<FollowListActivity> followListActivityMembersInjector;

  /**
   * Reads followListActivityPresenterProvider; FollowAddActivity has no presenter of its own.
   */
  private MembersInjector<FollowAddActivity> followAddActivityMembersInjector;

  private MembersInjector<SaleListActivityPresenter> saleListActivityPresenterMembersInjector;

  private Provider<SaleListActivityPresenter> saleListActivityPresenterProvider;

  private MembersInjector<SaleListActivity> saleListActivityMembersInjector;

  private MembersInjector<AddItemActivityPresenter> addItemActivityPresenterMembersInjector;

  /**
   * Shared by three screens, none named after it: IntentAddActivity, HistoryAddActivity and
   * NewAddActivity.
   */
  private Provider<AddItemActivityPresenter> addItemActivityPresenterProvider;

  private MembersInjector<IntentAddActivity> intentAddActivityMembersInjector;

  private MembersInjector<HistoryAddActivity> historyAddActivityMembersInjector;

  private MembersInjector<NewAddActivity> newAddActivityMembersInjector;

  /**
   * Shared by CustFileActivity and CustInfoListActivity.
   */
  private Provider<CustFileActivityPresenter> custFileActivityPresenterProvider;

  private MembersInjector<CustFileActivity> custFileActivityMembersInjector;

  /**
   * Built from custFileActivityPresenterProvider in initialize2.
   */
  private MembersInjector<CustInfoListActivity> custInfoListActivityMembersInjector;

  private Provider<QualListActivityPresenter> qualListActivityPresenterProvider;

  private MembersInjector<QualListActivity> qualListActivityMembersInjector;

  private Provider<QualCheckActivityPresenter> qualCheckActivityPresenterProvider;

  private MembersInjector<QualCheckActivity> qualCheckActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both inputs
   * are set.
   */
  private DaggerBaseComponent(Builder builder) {
    // Java assertions run only when enabled on the JVM; normally this line does nothing, and build
    // never passes null anyway.
    assert builder != null;
    // Must run before initialize2: the second half reads provideServiceProvider and
    // provideViewProvider, which only initialize assigns. In the other order every factory created
    // in initialize2 would be handed fields that are still null.
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Entry point for callers; it returns an empty Builder that still needs baseModule and
   * dataRepositoryComponent before build succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fills the first part of the fields. Order inside matters: each create call copies the current
   * value of the fields it is given, so a provider must be assigned before any factory or injector
   * that takes it. Moving a line above its dependency would capture null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Adapts the upstream component to the Provider interface so the service factory can depend on
    // it like any other provider.
    this.getRestClientProvider = new Factory<RestClient>() {
      // Captured once, when the component is constructed. Setting a different
      // DataRepositoryComponent on the same Builder afterwards does not affect this component,
      // only components built later.
      private final DataRepositoryComponent dataRepositoryComponent = builder.dataRepositoryComponent;
      @Override
      public RestClient get() {
        // Runs on every get(). If the upstream method returns null, Preconditions.checkNotNull
        // throws a NullPointerException carrying this message, so the failure appears when a
        // RestClient is requested and not later inside a service or presenter.
        return Preconditions.checkNotNull(
            dataRepositoryComponent.getRestClient(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // Takes the RestClient provider itself, not a RestClient, so the upstream component is not
    // asked for one while this line runs. This factory class is used without an import, so it
    // lives in this package.
    this.provideServiceProvider = BaseModule_ProvideServiceFactory.create(builder.baseModule, getRestClientProvider);

    // Needs only the module, so it may be created before or after the RestClient chain; it is
    // placed here because every presenter factory below reads it.
    this.provideViewProvider = BaseModule_ProvideViewFactory.create(builder.baseModule);

    // Two-argument form: the presenter is built from service and view alone. Its provider must
    // exist before the next line, which passes it to the activity injector.
    this.payStatusActivityPresenterProvider = PayStatusActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    // Screen injectors take only a presenter provider, so changing which presenter a screen gets
    // means changing this one argument.
    this.payStatusActivityMembersInjector = PayStatusActivity_MembersInjector.create(payStatusActivityPresenterProvider);

    this.splashActivityPresenterProvider = SplashActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.splashActivityMembersInjector = SplashActivity_MembersInjector.create(splashActivityPresenterProvider);

    this.searchActivityPresenterProvider = SearchActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.searchActivityMembersInjector = SearchActivity_MembersInjector.create(searchActivityPresenterProvider);

    // Presenters with their own members injector come in three steps: injector, then a factory
    // that receives it, then the screen injector. The same pattern repeats for the login, payment,
    // about-us, modify-phone, modify-password, achieve, sales, expect, achieve-list, follow-list,
    // sale-list and add-item presenters.
    this.iCGasActivityPresenterMembersInjector = ICGasActivityPresenter_MembersInjector.create();

    // Three-argument form: the presenter's members injector comes first, then the shared service
    // and view providers, so the injector on the line above must already be assigned.
    this.iCGasActivityPresenterProvider = ICGasActivityPresenter_Factory.create(iCGasActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.iCGasActivityMembersInjector = ICGasActivity_MembersInjector.create(iCGasActivityPresenterProvider);

    this.querySerialActivityPresenterProvider = QuerySerialActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.querySerialActivityMembersInjector = QuerySerialActivity_MembersInjector.create(querySerialActivityPresenterProvider);

    // Assigned before both loginPageActivityPresenterProvider and, later,
    // wXBindActivityMembersInjector, which depends on that provider.
    this.loginPageActivityPresenterMembersInjector = LoginPageActivityPresenter_MembersInjector.create();

    this.loginPageActivityPresenterProvider = LoginPageActivityPresenter_Factory.create(loginPageActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.loginPageActivityMembersInjector = LoginPageActivity_MembersInjector.create(loginPageActivityPresenterProvider);

    this.paymentActivityPresenterMembersInjector = PaymentActivityPresenter_MembersInjector.create();

    this.paymentActivityPresenterProvider = PaymentActivityPresenter_Factory.create(paymentActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.paymentActivityMembersInjector = PaymentActivity_MembersInjector.create(paymentActivityPresenterProvider);

    this.searchResultActivityPresenterProvider = SearchResultActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.searchResultActivityMembersInjector = SearchResultActivity_MembersInjector.create(searchResultActivityPresenterProvider);

    this.purchaseGasActivityPresenterProvider = PurchaseGasActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.purchaseGasActivityMembersInjector = PurchaseGasActivity_MembersInjector.create(purchaseGasActivityPresenterProvider);

    this.aboutUsActivityPresenterMembersInjector = AboutUsActivityPresenter_MembersInjector.create();

    // The about-us presenter provider is created here so the home fragment injector on the next
    // line can use it; aboutUsActivityMembersInjector is built much later in this method from the
    // same provider.
    this.aboutUsActivityPresenterProvider = AboutUsActivityPresenter_Factory.create(aboutUsActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    // The home screen takes the about-us presenter provider.
    this.homeFragmentMembersInjector = HomeFragment_MembersInjector.create(aboutUsActivityPresenterProvider);

    this.qRCodePayActivityPresenterProvider = QRCodePayActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.qRCodePayActivityMembersInjector = QRCodePayActivity_MembersInjector.create(qRCodePayActivityPresenterProvider);

    this.personPageActivityPresenterProvider = PersonPageActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.personPageActivityMembersInjector = PersonPageActivity_MembersInjector.create(personPageActivityPresenterProvider);

    this.modifyPhoneActivityPresenterMembersInjector = ModifyPhoneActivityPresenter_MembersInjector.create();

    this.modifyPhoneActivityPresenterProvider = ModifyPhoneActivityPresenter_Factory.create(modifyPhoneActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.modifyPhoneActivityMembersInjector = ModifyPhoneActivity_MembersInjector.create(modifyPhoneActivityPresenterProvider);

    this.modifyPwdActivityPresenterMembersInjector = ModifyPwdActivityPresenter_MembersInjector.create();

    this.modifyPwdActivityPresenterProvider = ModifyPwdActivityPresenter_Factory.create(modifyPwdActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.modifyPwdActivityMembersInjector = ModifyPwdActivity_MembersInjector.create(modifyPwdActivityPresenterProvider);

    this.queryCodeActivityPresenterProvider = QueryCodeActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.queryCodeActivityMembersInjector = QueryCodeActivity_MembersInjector.create(queryCodeActivityPresenterProvider);

    this.payStaffActivityPresenterProvider = PayStaffActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.payStaffActivityMembersInjector = PayStaffActivity_MembersInjector.create(payStaffActivityPresenterProvider);

    this.qRCodeStaffActivityPresenterProvider = QRCodeStaffActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.qRCodeStaffActivityMembersInjector = QRCodeStaffActivity_MembersInjector.create(qRCodeStaffActivityPresenterProvider);

    this.tradeInfoActivityPresenterProvider = TradeInfoActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.tradeInfoActivityMembersInjector = TradeInfoActivity_MembersInjector.create(tradeInfoActivityPresenterProvider);

    this.storeListActivityPresenterProvider = StoreListActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.storeListActivityMembersInjector = StoreListActivity_MembersInjector.create(storeListActivityPresenterProvider);

    this.bottleGasActivityPresenterProvider = BottleGasActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.bottleGasActivityMembersInjector = BottleGasActivity_MembersInjector.create(bottleGasActivityPresenterProvider);

    this.lpgQRCodeActivityPresenterProvider = LpgQRCodeActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.lpgQRCodeActivityMembersInjector = LpgQRCodeActivity_MembersInjector.create(lpgQRCodeActivityPresenterProvider);

    this.lpgOrderActivityPresenterProvider = LpgOrderActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.lpgOrderActivityMembersInjector = LpgOrderActivity_MembersInjector.create(lpgOrderActivityPresenterProvider);

    this.moneyMeterActivityPresenterProvider = MoneyMeterActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.moneyMeterActivityMembersInjector = MoneyMeterActivity_MembersInjector.create(moneyMeterActivityPresenterProvider);

    this.orderSumActivityPresenterProvider = OrderSumActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.orderSumActivityMembersInjector = OrderSumActivity_MembersInjector.create(orderSumActivityPresenterProvider);

    // Second consumer of orderSumActivityPresenterProvider; it must follow the line that creates
    // that provider.
    this.orderTabFragmentMembersInjector = OrderTabFragment_MembersInjector.create(orderSumActivityPresenterProvider);

    this.taskDetailActivityPresenterProvider = TaskDetailActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.taskDetailActivityMembersInjector = TaskDetailActivity_MembersInjector.create(taskDetailActivityPresenterProvider);

    // Uses the task detail presenter provider created two lines above.
    this.orderDetailActivityMembersInjector = OrderDetailActivity_MembersInjector.create(taskDetailActivityPresenterProvider);

    this.billCheckActivityPresenterProvider = BillCheckActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.billCheckActivityMembersInjector = BillCheckActivity_MembersInjector.create(billCheckActivityPresenterProvider);

    this.myContactsActivityPresenterProvider = MyContactsActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.myContactsActivityMembersInjector = MyContactsActivity_MembersInjector.create(myContactsActivityPresenterProvider);

    this.myPaymentActivityPresenterProvider = MyPaymentActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    // Field names differ here: the payment-record screen gets myPaymentActivityPresenterProvider.
    this.myPaymentRecordActivityMembersInjector = MyPaymentRecordActivity_MembersInjector.create(myPaymentActivityPresenterProvider);

    this.lpgOrderDetailActivityPresenterProvider = LpgOrderDetailActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.lpgOrderDetailActivityMembersInjector = LpgOrderDetailActivity_MembersInjector.create(lpgOrderDetailActivityPresenterProvider);

    this.moreMeterActivityPresenterProvider = MoreMeterActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.moreMeterActivityMembersInjector = MoreMeterActivity_MembersInjector.create(moreMeterActivityPresenterProvider);

    this.disposeOrderActivityPresenterProvider = DisposeOrderActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.disposeOrderActivityMembersInjector = DisposeOrderActivity_MembersInjector.create(disposeOrderActivityPresenterProvider);

    // Second consumer of disposeOrderActivityPresenterProvider.
    this.payItemListActivityMembersInjector = PayItemListActivity_MembersInjector.create(disposeOrderActivityPresenterProvider);

    this.payCodeActivityPresenterProvider = PayCodeActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.payCodeActivityMembersInjector = PayCodeActivity_MembersInjector.create(payCodeActivityPresenterProvider);

    // Depends on loginPageActivityPresenterProvider from earlier in this method, so it cannot move
    // above that assignment.
    this.wXBindActivityMembersInjector = WXBindActivity_MembersInjector.create(loginPageActivityPresenterProvider);

    // Placed after aboutUsActivityPresenterProvider; both this injector and
    // homeFragmentMembersInjector read that provider.
    this.aboutUsActivityMembersInjector = AboutUsActivity_MembersInjector.create(aboutUsActivityPresenterProvider);

    // TRMLIssueActivity and the LeIssueActivity line below both reuse
    // tradeInfoActivityPresenterProvider instead of a card-specific presenter.
    this.tRMLIssueActivityMembersInjector = TRMLIssueActivity_MembersInjector.create(tradeInfoActivityPresenterProvider);

    this.leIssueActivityMembersInjector = LeIssueActivity_MembersInjector.create(tradeInfoActivityPresenterProvider);

    this.myCommissionActivityPresenterProvider = MyCommissionActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.myCommissionActivityMembersInjector = MyCommissionActivity_MembersInjector.create(myCommissionActivityPresenterProvider);

    this.marketFeeActivityPresenterProvider = MarketFeeActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.marketFeeActivityMembersInjector = MarketFeeActivity_MembersInjector.create(marketFeeActivityPresenterProvider);

    this.achieveActivityPresenterMembersInjector = AchieveActivityPresenter_MembersInjector.create();

    this.achieveActivityPresenterProvider = AchieveActivityPresenter_Factory.create(achieveActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.achieveActivityMembersInjector = AchieveActivity_MembersInjector.create(achieveActivityPresenterProvider);

    this.salesFragmentPresenterMembersInjector = SalesFragmentPresenter_MembersInjector.create();

    this.salesFragmentPresenterProvider = SalesFragmentPresenter_Factory.create(salesFragmentPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.salesFragmentMembersInjector = SalesFragment_MembersInjector.create(salesFragmentPresenterProvider);

    this.expectFragmentPresenterMembersInjector = ExpectFragmentPresenter_MembersInjector.create();

    this.expectFragmentPresenterProvider = ExpectFragmentPresenter_Factory.create(expectFragmentPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.expectFragmentMembersInjector = ExpectFragment_MembersInjector.create(expectFragmentPresenterProvider);

    this.achieveListActivityPresenterMembersInjector = AchieveListActivityPresenter_MembersInjector.create();

    this.achieveListActivityPresenterProvider = AchieveListActivityPresenter_Factory.create(achieveListActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.achieveListActivityMembersInjector = AchieveListActivity_MembersInjector.create(achieveListActivityPresenterProvider);

    this.followListActivityPresenterMembersInjector = FollowListActivityPresenter_MembersInjector.create();

    this.followListActivityPresenterProvider = FollowListActivityPresenter_Factory.create(followListActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.followListActivityMembersInjector = FollowListActivity_MembersInjector.create(followListActivityPresenterProvider);

    // Last line of the first half; followListActivityPresenterProvider is now shared by the follow
    // list and follow add screens.
    this.followAddActivityMembersInjector = FollowAddActivity_MembersInjector.create(followListActivityPresenterProvider);
  }

  /**
   * Second part of the setup. It reuses provideServiceProvider and provideViewProvider from
   * initialize and so depends on running after it, as the constructor does.
   */
  @SuppressWarnings("unchecked")
  private void initialize2(final Builder builder) {
    // Sale list presenter follows the three-step pattern: injector with no arguments, factory that
    // takes it, screen injector.
    this.saleListActivityPresenterMembersInjector = SaleListActivityPresenter_MembersInjector.create();

    this.saleListActivityPresenterProvider = SaleListActivityPresenter_Factory.create(saleListActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    this.saleListActivityMembersInjector = SaleListActivity_MembersInjector.create(saleListActivityPresenterProvider);

    this.addItemActivityPresenterMembersInjector = AddItemActivityPresenter_MembersInjector.create();

    // One presenter provider, then three screen injectors that all read it.
    this.addItemActivityPresenterProvider = AddItemActivityPresenter_Factory.create(addItemActivityPresenterMembersInjector, provideServiceProvider, provideViewProvider);

    // IntentAddActivity, HistoryAddActivity and NewAddActivity have no presenters of their own;
    // all three are wired to the add-item presenter provider.
    this.intentAddActivityMembersInjector = IntentAddActivity_MembersInjector.create(addItemActivityPresenterProvider);

    this.historyAddActivityMembersInjector = HistoryAddActivity_MembersInjector.create(addItemActivityPresenterProvider);

    this.newAddActivityMembersInjector = NewAddActivity_MembersInjector.create(addItemActivityPresenterProvider);

    // Created before both customer screen injectors that follow, since each takes this provider.
    this.custFileActivityPresenterProvider = CustFileActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.custFileActivityMembersInjector = CustFileActivity_MembersInjector.create(custFileActivityPresenterProvider);

    // The customer info list reuses custFileActivityPresenterProvider.
    this.custInfoListActivityMembersInjector = CustInfoListActivity_MembersInjector.create(custFileActivityPresenterProvider);

    this.qualListActivityPresenterProvider = QualListActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    this.qualListActivityMembersInjector = QualListActivity_MembersInjector.create(qualListActivityPresenterProvider);

    this.qualCheckActivityPresenterProvider = QualCheckActivityPresenter_Factory.create(provideServiceProvider, provideViewProvider);

    // Last assignment. Once the constructor returns, every injector field read by the inject
    // methods below has been set.
    this.qualCheckActivityMembersInjector = QualCheckActivity_MembersInjector.create(qualCheckActivityPresenterProvider);
  }

  /**
   * Each inject overload passes its argument to one members injector made in the constructor. The
   * argument's static type picks the overload, so a subclass passed through a base-class reference
   * gets the base-class injector.
   */
  @Override
  public void inject(PayStatusActivity payStatusActivity) {
    payStatusActivityMembersInjector.injectMembers(payStatusActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    splashActivityMembersInjector.injectMembers(splashActivity);
  }

  @Override
  public void inject(SearchActivity searchActivity) {
    searchActivityMembersInjector.injectMembers(searchActivity);
  }

  @Override
  public void inject(ICGasActivity icGasActivity) {
    iCGasActivityMembersInjector.injectMembers(icGasActivity);
  }

  @Override
  public void inject(QuerySerialActivity querySerialActivity) {
    querySerialActivityMembersInjector.injectMembers(querySerialActivity);
  }

  /**
   * The parameter name mentions login, but the injector is the LoginPageActivity one, which
   * supplies the login page presenter.
   */
  @Override
  public void inject(LoginPageActivity loginActivity) {
    loginPageActivityMembersInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(PaymentActivity paymentActivity) {
    paymentActivityMembersInjector.injectMembers(paymentActivity);
  }

  /**
   * Overload for SearchResultActivity, even though the parameter is named like the search screen;
   * it uses the search-result injector, not searchActivityMembersInjector.
   */
  @Override
  public void inject(SearchResultActivity searchActivity) {
    searchResultActivityMembersInjector.injectMembers(searchActivity);
  }

  @Override
  public void inject(PurchaseGasActivity purchaseGasActivity) {
    purchaseGasActivityMembersInjector.injectMembers(purchaseGasActivity);
  }

  /**
   * MineFragment has no injector field; the no-op injector from MembersInjectors leaves the
   * fragment as it is, so calling this is harmless and sets no fields.
   */
  @Override
  public void inject(MineFragment mineFragment) {
    MembersInjectors.<MineFragment>noOp().injectMembers(mineFragment);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    // Supplies an AboutUsActivityPresenter, through homeFragmentMembersInjector.
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }

  @Override
  public void inject(QRCodePayActivity qrCodePayActivity) {
    qRCodePayActivityMembersInjector.injectMembers(qrCodePayActivity);
  }

  @Override
  public void inject(PersonPageActivity personPageActivity) {
    personPageActivityMembersInjector.injectMembers(personPageActivity);
  }

  @Override
  public void inject(ModifyPhoneActivity modifyPhoneActivity) {
    modifyPhoneActivityMembersInjector.injectMembers(modifyPhoneActivity);
  }

  @Override
  public void inject(ModifyPwdActivity modifyPwdActivity) {
    modifyPwdActivityMembersInjector.injectMembers(modifyPwdActivity);
  }

  @Override
  public void inject(QueryCodeActivity queryCodeActivity) {
    queryCodeActivityMembersInjector.injectMembers(queryCodeActivity);
  }

  @Override
  public void inject(PayStaffActivity payStaffActivity) {
    payStaffActivityMembersInjector.injectMembers(payStaffActivity);
  }

  @Override
  public void inject(QRCodeStaffActivity qrCodeStaffActivity) {
    qRCodeStaffActivityMembersInjector.injectMembers(qrCodeStaffActivity);
  }

  @Override
  public void inject(TradeInfoActivity tradeInfoActivity) {
    tradeInfoActivityMembersInjector.injectMembers(tradeInfoActivity);
  }

  @Override
  public void inject(StoreListActivity storeListActivity) {
    storeListActivityMembersInjector.injectMembers(storeListActivity);
  }

  @Override
  public void inject(BottleGasActivity bottleGasActivity) {
    bottleGasActivityMembersInjector.injectMembers(bottleGasActivity);
  }

  @Override
  public void inject(LpgQRCodeActivity lpgQRCodeActivity) {
    lpgQRCodeActivityMembersInjector.injectMembers(lpgQRCodeActivity);
  }

  @Override
  public void inject(LpgOrderActivity lpgOrderActivity) {
    lpgOrderActivityMembersInjector.injectMembers(lpgOrderActivity);
  }

  @Override
  public void inject(MoneyMeterActivity moneyMeterActivity) {
    moneyMeterActivityMembersInjector.injectMembers(moneyMeterActivity);
  }

  @Override
  public void inject(OrderSumActivity orderSumActivity) {
    orderSumActivityMembersInjector.injectMembers(orderSumActivity);
  }

  @Override
  public void inject(OrderTabFragment orderTabFragment) {
    // Gives the fragment the order summary presenter type, the same one OrderSumActivity receives.
    orderTabFragmentMembersInjector.injectMembers(orderTabFragment);
  }

  @Override
  public void inject(TaskDetailActivity taskDetailActivity) {
    taskDetailActivityMembersInjector.injectMembers(taskDetailActivity);
  }

  @Override
  public void inject(OrderDetailActivity orderDetailActivity) {
    // Injects the task detail presenter type; no order-detail presenter exists.
    orderDetailActivityMembersInjector.injectMembers(orderDetailActivity);
  }

  @Override
  public void inject(BillCheckActivity billCheckActivity) {
    billCheckActivityMembersInjector.injectMembers(billCheckActivity);
  }

  @Override
  public void inject(MyContactsActivity myContactsActivity) {
    myContactsActivityMembersInjector.injectMembers(myContactsActivity);
  }

  @Override
  public void inject(MyPaymentRecordActivity myPaymentRecordActivity) {
    // Uses the injector built from myPaymentActivityPresenterProvider.
    myPaymentRecordActivityMembersInjector.injectMembers(myPaymentRecordActivity);
  }

  @Override
  public void inject(LpgOrderDetailActivity lpgOrderDetailActivity) {
    lpgOrderDetailActivityMembersInjector.injectMembers(lpgOrderDetailActivity);
  }

  @Override
  public void inject(MoreMeterActivity moreMeterActivity) {
    moreMeterActivityMembersInjector.injectMembers(moreMeterActivity);
  }

  @Override
  public void inject(DisposeOrderActivity disposeOrderActivity) {
    disposeOrderActivityMembersInjector.injectMembers(disposeOrderActivity);
  }

  @Override
  public void inject(PayItemListActivity payItemListActivity) {
    // Injects the dispose-order presenter type.
    payItemListActivityMembersInjector.injectMembers(payItemListActivity);
  }

  @Override
  public void inject(PayCodeActivity payCodeActivity) {
    payCodeActivityMembersInjector.injectMembers(payCodeActivity);
  }

  @Override
  public void inject(WXBindActivity xlsWXBindActivity) {
    // The WeChat binding screen receives the login page presenter type through
    // wXBindActivityMembersInjector.
    wXBindActivityMembersInjector.injectMembers(xlsWXBindActivity);
  }

  @Override
  public void inject(AboutUsActivity aboutUsActivity) {
    aboutUsActivityMembersInjector.injectMembers(aboutUsActivity);
  }

  @Override
  public void inject(TRMLIssueActivity mActivity) {
    // TRMLIssueActivity and LeIssueActivity below both end up with the trade info presenter type.
    tRMLIssueActivityMembersInjector.injectMembers(mActivity);
  }

  @Override
  public void inject(LeIssueActivity mActivity) {
    leIssueActivityMembersInjector.injectMembers(mActivity);
  }

  @Override
  public void inject(MyCommissionActivity myCommissionActivity) {
    myCommissionActivityMembersInjector.injectMembers(myCommissionActivity);
  }

  @Override
  public void inject(MarketFeeActivity marketFeeActivity) {
    marketFeeActivityMembersInjector.injectMembers(marketFeeActivity);
  }

  @Override
  public void inject(AchieveActivity achieveActivity) {
    achieveActivityMembersInjector.injectMembers(achieveActivity);
  }

  @Override
  public void inject(SalesFragment salesFragment) {
    salesFragmentMembersInjector.injectMembers(salesFragment);
  }

  @Override
  public void inject(ExpectFragment expectFragment) {
    expectFragmentMembersInjector.injectMembers(expectFragment);
  }

  @Override
  public void inject(AchieveListActivity achieveListActivity) {
    achieveListActivityMembersInjector.injectMembers(achieveListActivity);
  }

  @Override
  public void inject(FollowListActivity followListActivity) {
    followListActivityMembersInjector.injectMembers(followListActivity);
  }

  @Override
  public void inject(FollowAddActivity followAddActivity) {
    // Injects the follow list presenter type into the add screen.
    followAddActivityMembersInjector.injectMembers(followAddActivity);
  }

  @Override
  public void inject(SaleListActivity saleListActivity) {
    saleListActivityMembersInjector.injectMembers(saleListActivity);
  }

  @Override
  public void inject(IntentAddActivity intentAddActivity) {
    // This overload and the next two draw from the same addItemActivityPresenterProvider.
    intentAddActivityMembersInjector.injectMembers(intentAddActivity);
  }

  @Override
  public void inject(HistoryAddActivity historyAddActivity) {
    historyAddActivityMembersInjector.injectMembers(historyAddActivity);
  }

  @Override
  public void inject(NewAddActivity newAddActivity) {
    newAddActivityMembersInjector.injectMembers(newAddActivity);
  }

  @Override
  public void inject(SaleItemActivity saleItemActivity) {
    // Like MineFragment, SaleItemActivity has no injector field and gets the no-op injector, so
    // nothing is set on it.
    MembersInjectors.<SaleItemActivity>noOp().injectMembers(saleItemActivity);
  }

  @Override
  public void inject(CustFileActivity custFileActivity) {
    custFileActivityMembersInjector.injectMembers(custFileActivity);
  }

  @Override
  public void inject(CustInfoListActivity custListActivity) {
    // Injects the customer file presenter type into the customer info list.
    custInfoListActivityMembersInjector.injectMembers(custListActivity);
  }

  @Override
  public void inject(QualListActivity qualListActivity) {
    qualListActivityMembersInjector.injectMembers(qualListActivity);
  }

  @Override
  public void inject(QualCheckActivity qualCheckActivity) {
    qualCheckActivityMembersInjector.injectMembers(qualCheckActivity);
  }

  /**
   * Collects the two inputs the graph needs. Each setter rejects null at once; build rejects any
   * input still unset. Because the setters only store references, the same Builder can build
   * several components, each with its own separate set of providers.
   */
  public static final class Builder {
    /**
     * Source of the BaseService and BaseView providers; required by build.
     */
    private BaseModule baseModule;

    /**
     * Supplies the RestClient at the root of the provider chain; required by build.
     */
    private DataRepositoryComponent dataRepositoryComponent;

    /**
     * Private so that DaggerBaseComponent.builder() is the only way to get a Builder.
     */
    private Builder() {
    }

    /**
     * Returns the BaseComponent interface, not the concrete class, so callers can only use the
     * inject methods. Each call creates a new component.
     */
    public BaseComponent build() {
      // Checks in declaration order, so with both inputs missing the message names BaseModule. The
      // message uses the class's canonical name, which identifies the input that is missing.
      if (baseModule == null) {
        throw new IllegalStateException(BaseModule.class.getCanonicalName() + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(DataRepositoryComponent.class.getCanonicalName() + " must be set");
      }
      // The constructor reads both fields: baseModule for the service and view factories, and
      // dataRepositoryComponent inside the RestClient provider.
      return new DaggerBaseComponent(this);
    }

    public Builder baseModule(BaseModule baseModule) {
      // Preconditions.checkNotNull throws a NullPointerException for a null argument, so a null
      // never gets stored and build's IllegalStateException only ever means the setter was not
      // called. A second call replaces the first value.
      this.baseModule = Preconditions.checkNotNull(baseModule);
      return this;
    }

    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      // Same null rule as baseModule. The value is read only when build constructs the component,
      // so the last value set before build is the one used.
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}
