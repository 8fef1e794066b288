/*
 * A plain holder of one notification's six string fields, filled through its setters and read by
 * NotificationAdapter when a row is bound. No field is checked or converted, so each getter
 * returns null until its setter has run.
 */
package com.belvilix.appscode1;

/** One admin notification as notifications.php sends it. */
public class NotificationItem {
    /**
     * Every field is a string, including date and time, which the adapter joins as text.
     */
    private String id, title, content, image, timeNoti, dateNoti;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTimeNoti() {
        return timeNoti;
    }

    public void setTimeNoti(String timeNoti) {
        this.timeNoti = timeNoti;
    }

    public String getDateNoti() {
        return dateNoti;
    }

    public void setDateNoti(String dateNoti) {
        this.dateNoti = dateNoti;
    }
}
