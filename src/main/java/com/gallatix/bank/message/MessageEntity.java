/*
 * Serializable data holder passed to the UI refresh path: RefreshUiReceiver pulls one out of a
 * broadcast and matches its activityId against the foreground activity before handing it over.
 * Apart from the constructor, every member is a plain getter or setter with no checks, so any
 * field may be null or left at its default.
 */
package com.gallatix.bank.message;

import com.gallatix.bank.entity.BaseEntity;
import com.gallatix.bank.error2.ErrorInfo;

public class MessageEntity extends BaseEntity {

    /**
     * The fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so an unset status is null rather than 0.
     */
    private Integer status;
    private Object payload;
    private String title;
    private String detail;
    /**
     * RefreshUiReceiver compares this with the foreground activity's saved id, and a null value
     * never matches.
     */
    private String activityId;
    private Object extra;
    /**
     * The primitive flags here and below default to false.
     */
    private boolean deleted;
    
    private boolean notify;
    private boolean sticky;
    private boolean needsRefresh;
    private ErrorInfo body;


    public MessageEntity() {
        super();
    }



    public boolean isNeedsRefresh() {
		return needsRefresh;
	}



	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}



	public boolean isNotify() {
		return notify;
	}



	public void setNotify(boolean notify) {
		this.notify = notify;
	}



	public boolean isSticky() {
		return sticky;
	}



	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}



	public ErrorInfo getBody() {
		return body;
	}



	public void setBody(ErrorInfo body) {
		this.body = body;
	}



	public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
