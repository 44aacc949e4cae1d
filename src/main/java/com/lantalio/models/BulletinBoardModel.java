/*
 * Plain holder with a getter and setter for each of two strings; nothing is checked, so either
 * stays null until set.
 */
package com.lantalio.models;

/**
 * A bulletin board message: its subject and text, stored exactly as set.
 */
public class BulletinBoardModel {

    private String subject, msgDesc;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }
}
