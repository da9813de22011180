/*
 * Holds one announcement's fields. Every value, the creation time included, is kept as a String
 * with a plain getter and setter that store whatever they are given, null included.
 */
package com.vellalor.driver.entity;

/**
 * An announcement; is_readed is "0" until this driver has read it.
 */
public class Announcement {
    private String id;
    private String title;
    private String content;
    private String content_url;
    private String created_at;
    /**
     * The value is text: a caller that checks for unread must compare it with the string "0", not
     * the number, and a null value is not equal to "0".
     */
    private String is_readed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIs_readed() {
        return is_readed;
    }

    public void setIs_readed(String is_readed) {
        this.is_readed = is_readed;
    }
}
