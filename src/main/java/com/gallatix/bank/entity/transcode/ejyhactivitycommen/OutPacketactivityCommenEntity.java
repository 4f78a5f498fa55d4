/*
 * Request body for the activityCommen call: a mutable holder for a description, province, city,
 * member code and activity number. Each value starts as null until a caller sets it, and
 * getFunctionName returns the fixed function name from the final field.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitycommen;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 埋点地址数据上送接口
 *
 */
public class OutPacketactivityCommenEntity extends Requestbody {

    /**
     * Final and set once here, so every instance reports the same function name through
     * getFunctionName.
     */
    private final String functionName="activityCommen";
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them without the setters.
     */
    String commenDesc ;
    String province;
    String city ;
    String memberCode;
    String activityNo ;


    public String getCommenDesc() {
        return commenDesc;
    }

    public void setCommenDesc(String commenDesc) {
        this.commenDesc = commenDesc;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
