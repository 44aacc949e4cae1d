/*
 * Plain holder of three strings, with a getter and setter for each; nothing is checked or
 * converted, so each field stays null until set.
 */
package com.lantalio.models;

/**
 * One stored comment: its row id, the retailer name it was written under and its text. The id is
 * kept as the string the database cursor returns.
 */
public class CommentModel {

    private String comid, comusername, comments;

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getComusername() {
        return comusername;
    }

    public void setComusername(String comusername) {
        this.comusername = comusername;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
