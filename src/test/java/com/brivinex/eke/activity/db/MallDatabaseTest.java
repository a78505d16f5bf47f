/*
 * Exercises the app's greenDAO database under Robolectric, opening sessions through
 * DaoMaster.DevOpenHelper on named files in the test application's context. One test stores a
 * customer and notify counts through the table helpers and reads them back per owner. Two others
 * first write a file at schema version 6 or 7 whose cart table lacks LIMIT_DELIVERY. They then
 * reopen it through DaoMaster and check that a row can be stored and found by that column. Each
 * test uses its own file name, so their files do not mix.
 */
package com.brivinex.eke.activity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.brivinex.eke.activity.common.db.CustomerBeanTableHelper;
import com.brivinex.eke.activity.common.db.NotifyCategoryTableHelper;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerBeanDao;
import com.brivinex.eke.activity.db.dao.DaoMaster;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.db.dao.NotifyCategory;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The mall's local database: DaoMaster's schema, its step migrations, and the table helpers. */
@RunWith(RobolectricTestRunner.class)
public class MallDatabaseTest {

    /**
     * The Robolectric application context, under which every database file here is created.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private DaoSession openSession(String name) {
        // As GuideAppLike.initializeDaoMaster opens it.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, name, null);
        return new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @Test
    public void customersAndNotifyCountsAreKeptPerOwner() {
        DaoSession session = openSession("new-fennonix-db.db");
        CustomerVo vo = new CustomerVo();
        vo.setId(31L);
        vo.setName("王芳");
        CustomerBean bean = new CustomerBean();
        bean.setId(31L);
        bean.setOwnId(7L);
        bean.setCustomerVo(vo);
        bean.setUpdateTime(100L);
        CustomerBeanTableHelper.addCustomerBean(session, bean);
        // The comment is set by customer id after the insert and is read back below as the
        // CustomerVo's name comment.
        CustomerBeanTableHelper.updateCustomerComment(session, 31L, "老客户");

        assertTrue(CustomerBeanTableHelper.isMyCustomer(session, 7L, 31L));
        // Ownership follows OwnId: customer 31 belongs to owner 7, not to owner 8.
        assertFalse(CustomerBeanTableHelper.isMyCustomer(session, 8L, 31L));
        // Clearing the session's entity cache makes the next read go to the database rather than
        // return the bean already held in memory.
        session.clear();
        List<CustomerBean> page = CustomerBeanTableHelper.loadDataFromDatabase(session, 0, 20,
                CustomerBeanDao.Properties.UpdateTime, 7L);
        assertEquals(1, page.size());
        assertEquals("老客户", page.get(0).getCustomerVo().getNameComment());

        // The bean's update time of 100 is below 200, so the bean is deleted.
        CustomerBeanTableHelper.deleteOutTime(session, 200L);
        session.clear();
        assertNull(session.getCustomerBeanDao().load(31L));

        NotifyCategory category = new NotifyCategory(5L, 7L, 6, 1, "订单支付完成通知", 10L);
        NotifyCategoryTableHelper.updateNotifyCategory(session, category);
        // A second update with the same leading values, an empty text and 11 in place of 10 brings
        // owner 7's count to 2.
        NotifyCategoryTableHelper.updateNotifyCategory(session, new NotifyCategory(5L, 7L, 6, 1, "", 11L));
        assertEquals(2, NotifyCategoryTableHelper.getNewNotifyCount(session, 7L));
        NotifyCategoryTableHelper.setNewNotifyCount(session, 7L, 6, 5);
        // After setNewNotifyCount for owner 7 with 6 and 5, owner 7 reads 0, and owner 8, never
        // given a category, also reads 0.
        assertEquals(0, NotifyCategoryTableHelper.getNewNotifyCount(session, 7L));
        assertEquals(0, NotifyCategoryTableHelper.getNewNotifyCount(session, 8L));
    }

    @Test
    public void aVersion7FileGetsTheLimitDeliveryColumn() {
        String name = "v7.db";
        // The cart table in this file lacks LIMIT_DELIVERY until openSession reopens it through
        // DaoMaster's helper.
        cartFileWithoutLimitDelivery(name, 7);

        DaoSession session = openSession(name);
        FittingRoomDetail cart = new FittingRoomDetail(null, 7L, 3L, 11L, 12L, 9.9, "羊毛衫", "", "红", "M",
                "颜色", "尺码", 2, false, 0, 1);
        session.insert(cart);
        // Filtering on LimitDelivery and SalesId works only if the reopened cart table now has
        // that column; the one row inserted is the one match.
        List<FittingRoomDetail> limited = session.queryBuilder(FittingRoomDetail.class)
                .where(FittingRoomDetailDao.Properties.LimitDelivery.eq(1),
                        FittingRoomDetailDao.Properties.SalesId.eq(7L)).list();
        assertEquals(1, limited.size());
        assertEquals("红", limited.get(0).getColor());
    }

    @Test
    public void aVersion6FileGetsTheLimitDeliveryColumn() {
        String name = "v6.db";
        // Schema 6 already has TagCount; its cart table is schema 7's.
        cartFileWithoutLimitDelivery(name, 6);

        DaoSession session = openSession(name);
        session.insert(new FittingRoomDetail(null, 7L, 3L, 11L, 12L, 9.9, "羊毛衫", "", "红", "M",
                "颜色", "尺码", 2, false, 0, 1));
        assertEquals(1, session.queryBuilder(FittingRoomDetail.class)
                .where(FittingRoomDetailDao.Properties.LimitDelivery.eq(1)).list().size());
    }

    /** A file at the given schema version whose cart table, as schema 6 and 7 had it, has no LIMIT_DELIVERY yet. */
    private void cartFileWithoutLimitDelivery(String name, int version) {
        // A plain SQLiteOpenHelper stamps the new file with the given version and runs onCreate;
        // onUpgrade has no work because only creation is used here.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DaoMaster.createAllTables(db, false);
                // Every current table is made first; then the cart table alone is dropped and
                // remade without LIMIT_DELIVERY, so the other tables match DaoMaster's
                // definitions.
                FittingRoomDetailDao.dropTable(db, false);
                db.execSQL("CREATE TABLE 'FITTING_ROOM_DETAIL' ('_id' INTEGER PRIMARY KEY, 'SALES_ID' INTEGER,"
                        + " 'STORE_ID' INTEGER, 'STOCK_ID' INTEGER, 'SKU_ID' INTEGER, 'MARKET_PRICE' REAL,"
                        + " 'PRODUCT_NAME' TEXT, 'PRODUCT_PIC_URL' TEXT, 'COLOR' TEXT, 'SIZE' TEXT,"
                        + " 'NORMS1_NAME' TEXT, 'NORMS2_NAME' TEXT, 'SHOPPING_COUNT' INTEGER,"
                        + " 'STATUS' INTEGER, 'TYPE' INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing runs onCreate; closing both the database and the helper lets
        // openSession reopen the same file afterwards.
        old.getWritableDatabase().close();
        old.close();
    }
}
