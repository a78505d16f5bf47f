/*
 * Looks up a single group member by member id and role id through the given greenDAO session.
 */
package com.brivinex.eke.activity.common.db;

import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.db.dao.GroupMemberDao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;

/**群成员数据库操作类
 */
public final class GroupMemberTableHelper {

    /**根据类型和userId获取群成员信息
     * @param session
     * @param id
     * @return
     */
    public static GroupMember getGroupMember(AbstractDaoSession session, long id ,int type){
        GroupMember groupMember = null ;
        // Returns null without querying for a missing session or an id of zero or below.
        if(null == session || id <= 0){
            return groupMember ;
        }

        QueryBuilder<GroupMember> builder = session.queryBuilder(GroupMember.class)
                .where(GroupMemberDao.Properties.MemberId.eq(id), GroupMemberDao.Properties.RoleId.eq(type));
        // unique() expects at most one row per member and role.
        groupMember = builder.unique() ;

        return groupMember ;
    }

}
