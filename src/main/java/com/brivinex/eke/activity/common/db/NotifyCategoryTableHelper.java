/*
 * Keeps per-owner notification categories with an unread counter and edits single notification
 * detail rows. Each category row is found by its type and owner: updateNotifyCategory raises the
 * stored counter by one, setNewNotifyCount lowers or clears it, and getNewNotifyCount sums the
 * counters over all of an owner's categories. The detail methods change or delete a row only when
 * its id and owner both match.
 */
package com.brivinex.eke.activity.common.db;

import com.brivinex.eke.activity.db.dao.NotifyCategory;
import com.brivinex.eke.activity.db.dao.NotifyCategoryDao;
import com.brivinex.eke.activity.db.dao.NotifyDetail;
import com.brivinex.eke.activity.db.dao.NotifyDetailDao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**解析通知类型的数据库操作类
 */
public class NotifyCategoryTableHelper {
    /**更新查找到通知消息
     * @param session
     * @param category
     */
    public static void updateNotifyCategory(AbstractDaoSession session, NotifyCategory category){
        if(null == session || null == category){
            return ;
        }

        QueryBuilder<NotifyCategory> builder = session.queryBuilder(NotifyCategory.class);
        NotifyCategory entity = builder.where(NotifyCategoryDao.Properties.Type.eq(category.getType()),
                NotifyCategoryDao.Properties.OwnId.eq(category.getOwnId())).unique();
        if(null != entity) {
            // The stored count plus one replaces whatever count the incoming category carried; a
            // category with no stored row is saved with its own count.
            category.setNewCount(entity.getNewCount().intValue() + 1);
            category.setId(entity.getId());
        }
        // An existing row of the same type and owner is replaced through its key.
        session.insertOrReplace(category);
    }

    /**获取所有类型
     * @param session
     * @param ownerId
     * @return
     */
    public static List<NotifyCategory> getAllNotifyCategory(AbstractDaoSession session, long ownerId){
        if(null == session){
            return null;
        }

        QueryBuilder<NotifyCategory> builder = session.queryBuilder(NotifyCategory.class)
                .where(NotifyCategoryDao.Properties.OwnId.eq(ownerId));
        // Newest categories come first by creation time; a null session gives null instead of a
        // list.
        List<NotifyCategory> list = builder.orderDesc(NotifyCategoryDao.Properties.CreateTime).list();

        return list;
    }

    /**获取新的消息通知数目
     * @param session
     * @param ownerId
     * @return
     */
    public static int getNewNotifyCount(AbstractDaoSession session, long ownerId){
        int count =0 ;
        List<NotifyCategory> list = getAllNotifyCategory(session, ownerId);
        if(null != list && list.size() > 0){
            for(NotifyCategory item:list){
                // Sums every category's counter, so an owner with no categories gives 0.
                count += item.getNewCount() ;
            }
        }
        return count;
    }

    /**设置消息通知数目
     * @param session
     * @param ownerId
     * @param notifyType
     */
    public static void setNewNotifyCount(AbstractDaoSession session, long ownerId, int notifyType, int newItemSize) {
        if(null == session){
            return ;
        }

        QueryBuilder<NotifyCategory> builder = session.queryBuilder(NotifyCategory.class);
        NotifyCategory entity = builder.where(NotifyCategoryDao.Properties.Type.eq(notifyType),
                NotifyCategoryDao.Properties.OwnId.eq(ownerId)).unique();
        if(null != entity){
            // Lowers the count but not below zero: 5 with newItemSize 3 gives 2, with 7 gives 0; a
            // size of zero or less clears it.
            if(newItemSize > 0){
                entity.setNewCount(entity.getNewCount() - newItemSize > 0? entity.getNewCount() - newItemSize: 0);
            } else {
                entity.setNewCount(0) ;
            }
            // Nothing is written when no category of that type exists for the owner.
            session.insertOrReplace(entity);
        }
    }

    /**更新新特权内容信息
     * @param session
     * @param ownId
     * @param updateId
     * @param updateContent
     */
    public static void updatePrivilegeContent(AbstractDaoSession session, long ownId, long updateId, String updateContent){
        NotifyDetail entity = session.queryBuilder(NotifyDetail.class).where(NotifyDetailDao.Properties.Id.eq(updateId),
                NotifyDetailDao.Properties.OwnId.eq(ownId)).unique();
        if(null != entity){
            entity.setContent(updateContent);
            // Only an existing detail row for that owner is updated; no row is inserted.
            session.update(entity);
        }
    }


    /**删除特权消息数据
     * @param session
     * @param ownId
     * @param deleteId
     */
    public static void deletePrivilegeItem(AbstractDaoSession session, long ownId, long deleteId){
        NotifyDetail entity = session.queryBuilder(NotifyDetail.class).where(NotifyDetailDao.Properties.Id.eq(deleteId),
                NotifyDetailDao.Properties.OwnId.eq(ownId)).unique();

        if(null != entity){
            // A missing id, or one stored under another owner, leaves the table unchanged.
            session.delete(entity);
        }
    }
}
