/*
 * Firebase-mapped record that EventStore pushes: text holds the packed event, comment the tag
 * passed in, device the sync id. The empty constructor, getters and setters let Firebase map the
 * class, and @Keep stops shrinking from removing them.
 */
package com.jalbemex.lnl.data;

import android.support.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;

@Keep
public class SyncMsg {

    private HashMap<String, Object> timestampCreated;
    private String text;
    private String comment;
    private String device;

    public SyncMsg() { }

    public SyncMsg(String aText, String aComment, String aDevice) {
        text = aText;
        comment = aComment;
        device = aDevice;
        HashMap<String, Object> created = new HashMap<>();
        // placeholder that the server replaces with its own time on write
        created.put("timestamp", ServerValue.TIMESTAMP);
        timestampCreated = created;
    }

    @Exclude
    public long getTimestampCreatedLong() { return (long)timestampCreated.get("timestamp"); }

    public String getComment() { return comment; }

    public String getDevice() { return device; }

    public String getText() { return text; }

    public HashMap<String, Object> getTimestampCreated() { return timestampCreated; }

    public void setComment(String aComment) { comment = aComment; }

    public void setDevice(String aDevice) { device = aDevice; }

    public void setText(String aText) { text = aText; }

    public void setTimestampCreated(HashMap<String, Object> aTimestampCreated) { timestampCreated = aTimestampCreated; }
}
