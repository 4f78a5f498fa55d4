/*
 * Colleague entry for a medal application, holding name, department, position and sex; the fields
 * are write-only and are filled by the caller before the entry goes into ParamsBean's colleague
 * list.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalapply;

public class ColleagueListBean {

    private String name;
    private String department;
    private String position;
    private String sex;

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
