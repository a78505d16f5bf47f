/*
 * A serializable bean for a group notice: its content, the boss name, the creator, the role and a
 * time. The setters store values unchecked.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A group notice message.
 */
public class ChatNotice implements Serializable {
    private String content;
    private String bossName;
    /**
     * creatorId and updateCreate are primitive longs, and roleId is an int. So unset values read
     * as 0, unlike the String fields, which start null.
     */
    private long creatorId;
    private int roleId;
    private long updateCreate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public long getUpdateCreate() {
        return updateCreate;
    }

    public void setUpdateCreate(long updateCreate) {
        this.updateCreate = updateCreate;
    }
}
