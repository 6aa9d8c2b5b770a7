/*
 * Holds the settings of one live session: push URL, room name, room ID, user ID and an integer
 * screen orientation. It has a full constructor and a getter and setter for each field, and it
 * does not check any values.
 */
package taltator.plugin.qiniu.streaming;

class QnLiveBean {
    private String PushUrl;
    private String LiveRoomName;
    private String LiveRoomID;
    private String UserId;
    /**
     * Kept as an int, whereas QnLive forwards ScreenOrientation as a string extra.
     */
    private int ScreenOrientation;

    /**
     * Leaves every string null and ScreenOrientation 0 until the setters run.
     */
    public QnLiveBean() {
    }

    public QnLiveBean(String pushUrl, String liveRoomName, String liveRoomID, String userId, int screenOrientation) {
        this.PushUrl = pushUrl;
        this.LiveRoomName = liveRoomName;
        this.LiveRoomID = liveRoomID;
        this.UserId = userId;
        this.ScreenOrientation = screenOrientation;
    }

    public String getPushUrl() {
        return PushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.PushUrl = pushUrl;
    }

    public String getLiveRoomName() {
        return LiveRoomName;
    }

    public void setLiveRoomName(String liveRoomName) {
        this.LiveRoomName = liveRoomName;
    }

    public String getLiveRoomID() {
        return LiveRoomID;
    }

    public void setLiveRoomID(String liveRoomID) {
        this.LiveRoomID = liveRoomID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public int getScreenOrientation() {
        return ScreenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.ScreenOrientation = screenOrientation;
    }
}
