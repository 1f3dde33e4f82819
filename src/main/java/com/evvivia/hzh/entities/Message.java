/*
 * Holds one message's fields, all strings, with getters for all nine and setters for every field
 * except remark. It does not implement Serializable, so Java serialization cannot write it. Each
 * value is stored exactly as given, with no parsing or checks.
 */
package com.evvivia.hzh.entities;

public class Message  {

    private String docno;
    private String msgid;
    private String title;
    /**
     * Kept as a String rather than a boolean; the class does not interpret it.
     */
    private String blRead;
    private String msgdate;
    /**
     * Has a getter but no setter, so it stays null unless set by reflection.
     */
    private String remark;
    private String type;
    private String content;
    private String contentdesc;

    public String getBlRead() {
        return blRead;
    }

    public String getContent() {
        return content;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public String getDocno() {
        return docno;
    }

    public String getMsgdate() {
        return msgdate;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBlRead(String blRead) {
        this.blRead = blRead;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public void setMsgdate(String msgdate) {
        this.msgdate = msgdate;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
