package com.fennonix.lib.manager.im.protocol;

/**
 * One IM message on the wire (JSON after a 4-byte length): its MessageType, content (a JSON
 * object or text), content type, id (acknowledged with a type 15 message) and the roles.
 */
public class MessageTemplate {
    private short type;
    private Object content;
    private Short contentType;
    private Long msgId;
    private short fromRole;
    private short toRole;

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Short getContentType() {
        return contentType;
    }

    public void setContentType(Short contentType) {
        this.contentType = contentType;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public short getFromRole() {
        return fromRole;
    }

    public void setFromRole(short fromRole) {
        this.fromRole = fromRole;
    }

    public short getToRole() {
        return toRole;
    }

    public void setToRole(short toRole) {
        this.toRole = toRole;
    }
}
