/*
 * Static greenDAO helpers for the customer table: each method takes the caller's session, builds a
 * query on CustomerBean and then reads, inserts or replaces, or deletes rows. Most reads filter by
 * owner id, which keeps one user's customers apart from another's. The id-string lookups split a
 * comma-separated list into ids and query them in one IN clause, and the value-object variant maps
 * each returned bean through getCustomerVo.
 */
package com.brivinex.eke.activity.common.db;

import android.text.TextUtils;

import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerBeanDao;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public final class CustomerBeanTableHelper {

    public final static int MAX_SEARCH_PAGE_SIZE = 100;

    /**
     * 清表操作
     *
     * @param session
     */
    public static void deleteAll(AbstractDaoSession session) {
        session.deleteAll(CustomerBean.class);
    }
    /**删除更新时间早于指定时间的客户
     * @param session
     */
    public static void deleteOutTime(AbstractDaoSession session, Long time) {
        // Selects every customer whose update time is strictly less than time, so a row stamped
        // exactly at time survives.
        QueryBuilder<CustomerBean> customerBeanQueryBuilder = session.queryBuilder(CustomerBean.class)
                .where(CustomerBeanDao.Properties.UpdateTime.lt(time));
        DeleteQuery<CustomerBean> customerBeanDeleteQuery = customerBeanQueryBuilder.buildDelete();
        // Runs as one SQL delete built from the query rather than loading and deleting each
        // entity.
        customerBeanDeleteQuery.executeDeleteWithoutDetachingEntities();

    }
    /**
     * 加载数据
     */
    public static List<CustomerBean> loadDataFromDatabase(AbstractDaoSession session, int page, int pageSize, Property property, Long ownerId) {
        QueryBuilder<CustomerBean> builder = session.queryBuilder(CustomerBean.class);
        // page is zero-based and scaled by pageSize: page 2 with pageSize 20 skips 40 rows and
        // returns up to 20 of this owner's rows, highest first by the given property.
        builder.where(CustomerBeanDao.Properties.OwnId.eq(ownerId))
                .orderDesc(property)
                .offset(page * pageSize)
                .limit(pageSize);
        return builder.list();
    }

    /**
     * 灵活加载数据
     *
     * @param session
     * @param page    起始位置
     * @param pageSize 数量
     */
    public static List<CustomerBean> loadDataFromDatabaseFlexible(AbstractDaoSession session, int page, int pageSize, Property property, Long ownerId) {
        QueryBuilder<CustomerBean> builder = session.queryBuilder(CustomerBean.class);
        // Unlike loadDataFromDatabase, page here is a raw row offset: page 40 with pageSize 20
        // returns rows 41 to 60 in the same descending order.
        builder.where(CustomerBeanDao.Properties.OwnId.eq(ownerId))
                .orderDesc(property)
                .offset(page)
                .limit(pageSize);
        List<CustomerBean> customerList = builder.list();

        return customerList;
    }

    /**
     * 判断某个用户是否是当前用户的客户
     *
     * @param day
     * @param ownerId
     * @param customerId
     * @return
     */
    public static boolean isMyCustomer(AbstractDaoSession day, long ownerId, long customerId) {

        QueryBuilder<CustomerBean> builder = day.queryBuilder(CustomerBean.class);
        // Matches on both the customer id and the owner, so an id stored under another owner gives
        // false; unique() expects at most one such row.
        CustomerBean entity = builder.where(CustomerBeanDao.Properties.Id.eq(customerId), CustomerBeanDao.Properties.OwnId.eq(ownerId)).unique();
        if (null != entity) {
            return true;
        }
        return false;
    }

    /**
     * 插入客户
     *
     * @param day
     * @param customer
     */
    public static void addCustomerBean(AbstractDaoSession day, CustomerBean customer) {
        if (null == day || null == customer) {
            return;
        }
        // Replaces any row with the same key, so re-adding a known customer overwrites it.
        day.insertOrReplace(customer);
    }

    /**
     * 删除当前用户指定的客户
     *
     * @param day
     * @param id
     */
    public static void removeCustomerBean(AbstractDaoSession day, long id) {
        if (null == day) {
            return;
        }
        QueryBuilder<CustomerBean> builder = day.queryBuilder(CustomerBean.class);
        // Filters only by id, so the row is deleted whichever owner it belongs to.
        builder.where(CustomerBeanDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据拼接的customerId串查询数据库有对应的联系人
     *
     * @param day
     * @param sourceCustomerId
     * @return
     */
    public static List<CustomerBean> getCustomerBeanListByIdStr(
            AbstractDaoSession day, long ownerId, String sourceCustomerId) {
        if (null == day || TextUtils.isEmpty(sourceCustomerId)) {
            return null;
        }
        String[] customerIdArray = sourceCustomerId.split(",");
        // Needed because a string of only commas, such as ",", splits into an empty array.
        if (null == customerIdArray || customerIdArray.length <= 0) {
            return null;
        }

        List<Long> customerIdList = new ArrayList<>();
        for (String customerIdStr : customerIdArray) {
            // Each piece must parse as a long; an empty or non-numeric piece, as in "1,,2", throws
            // NumberFormatException.
            customerIdList.add(Long.valueOf(customerIdStr));
        }
        QueryBuilder<CustomerBean> builder = day.queryBuilder(CustomerBean.class);
        // Ids not stored for this owner are simply absent, so the result may be shorter than the
        // input list.
        List<CustomerBean> entittyList = builder.where(CustomerBeanDao.Properties.Id.in(customerIdList),
                CustomerBeanDao.Properties.OwnId.eq(ownerId)).list();

        return entittyList;
    }

    /**
     * 根据拼接的customerId串查询数据库有对应的联系人
     *
     * @param day
     * @param sourceCustomerId
     * @return
     */
    public static List<CustomerVo> getCustomerListByIdStr(
            AbstractDaoSession day, long ownerId, String sourceCustomerId) {

        List<CustomerBean> entittyList = getCustomerBeanListByIdStr(day, ownerId, sourceCustomerId);
        List<CustomerVo> customerList = null;
        // Returns null, not an empty list, when the lookup fails or finds nothing.
        if (null != entittyList && entittyList.size() > 0) {
            customerList = new ArrayList<>();
            for (CustomerBean customer : entittyList) {
                customerList.add(customer.getCustomerVo());
            }
        }

        return customerList;
    }

    /**
     * 更新用户的备注
     *
     * @param day
     * @param id
     * @param comment
     */
    public static void updateCustomerComment(AbstractDaoSession day, long id, String comment) {

        QueryBuilder<CustomerBean> builder = day.queryBuilder(CustomerBean.class);
        // Looks up by id alone and returns silently when the row or its customer object is
        // missing.
        CustomerBean customerBean = builder.where(CustomerBeanDao.Properties.Id.eq(id)).unique();

        if (customerBean == null || customerBean.getCustomerVo() == null) {
            return;
        }

        customerBean.getCustomerVo().setNameComment(comment);

        // Writes the bean back through insertOrReplace, replacing the row with the same key.
        day.insertOrReplace(customerBean);
    }

}
